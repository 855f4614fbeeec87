/*
 * Shows insurance entries as RecyclerView rows, each with the entry's card name and a fixed
 * insurance icon. The caller supplies the list and an Activity context, and setData later swaps in
 * a new list and redraws. Tapping a row puts that entry and its id into an Intent. It then starts
 * AddEditInsuranceDetailActivity for a result with request code 702, so the outcome comes back to
 * the host activity's onActivityResult.
 */
package com.fenlavia.safefolder.vault.walletAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.wallet.AddEditInsuranceDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.Insurance;
import com.safedk.android.utils.Logger;

import java.util.List;

public class InsuranceListAdapter extends RecyclerView.Adapter<InsuranceListAdapter.InsuranceListViewHolder> {

    /**
     * Held by reference and not final so setData can replace it. It must not be null, because
     * getItemCount calls size() on it.
     */
    private List<Insurance> insuranceList;
    /**
     * Used to build each Intent and, cast to Activity, to start it. It must therefore be an
     * Activity, or the first tap throws ClassCastException.
     */
    final private Context context;

    public InsuranceListAdapter(List<Insurance> insuranceAccountList, Context context){
        this.insuranceList = insuranceAccountList;
        this.context = context;
    }

    @NonNull
    @Override
    public InsuranceListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView;
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout,parent, false);
        InsuranceListViewHolder rcv = new InsuranceListViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull InsuranceListViewHolder holder, int position) {
        final Insurance insurance = insuranceList.get(position);

        // Set again on every bind because RecyclerView reuses holders for other positions. This
        // keeps a recycled row's tap tied to the entry it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddEditInsuranceDetailActivity.class);
                // This platform flag keeps onUserLeaveHint from being called on the host activity
                // when the detail screen covers it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_insurance_detail",insurance);
                intent.putExtra("action_getid_insurance", insurance.getId());
                launchForResult((Activity)context, intent, 702);
            }
        });

        holder.textViewTitle.setText(insurance.cardName);
        holder.imageItem.setImageResource(R.mipmap.insurance);

    }

    // Logs the call and starts the activity unless the intent is null
    private static void launchForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getItemCount() {
        return this.insuranceList.size();
    }

    public static class InsuranceListViewHolder extends RecyclerView.ViewHolder{
        public final TextView textViewTitle;
        public final ImageView imageItem;
        public InsuranceListViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }

    public void setData(List<Insurance> insuranceList){
        this.insuranceList = insuranceList;
        notifyDataSetChanged();
    }

}
