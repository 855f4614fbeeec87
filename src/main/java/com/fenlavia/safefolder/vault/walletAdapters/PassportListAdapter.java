/*
 * Presents passport entries as RecyclerView rows, titled with each entry's given name and marked
 * with a fixed passport icon. Data arrives with the constructor or later through setData, which
 * replaces the list and redraws. Tapping a row places that passport and its id in an Intent. It
 * then opens AddEditPassportDetailActivity for a result with request code 602, which the host
 * activity receives in onActivityResult.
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
import com.fenlavia.safefolder.vault.wallet.AddEditPassportDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.Passport;
import com.safedk.android.utils.Logger;

import java.util.List;

public class PassportListAdapter extends RecyclerView.Adapter<PassportListAdapter.PassportListViewHolder> {

    private List<Passport> passportList;
    /**
     * Cast to Activity on each tap to call startActivityForResult, so a non-Activity context
     * throws ClassCastException there.
     */
    final private Context context;

    public PassportListAdapter(List<Passport> passportList, Context context){
        this.passportList = passportList;
        this.context = context;
    }

    @NonNull
    @Override
    public PassportListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView;
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout,parent, false);
        PassportListViewHolder rcv = new PassportListViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull PassportListViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() minus one. The lookup stays in
        // range only while list changes are followed by setData or another notify.
        final Passport passport = passportList.get(position);

        // The listener is rebuilt on each bind so the passport it captures always matches what the
        // recycled row displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddEditPassportDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_passport_detail",passport);
                intent.putExtra("action_getid_passport", passport.getId());
                launchForResult((Activity)context, intent, 602);
            }
        });

        // The row title is the given name, so entries with equal given names look the same in the
        // list.
        holder.textViewTitle.setText(passport.givenName);
        holder.imageItem.setImageResource(R.mipmap.passport_card);

    }

    // Logs the call and starts the activity unless the intent is null
    private static void launchForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // The result later reaches the host's onActivityResult carrying request code 602, which
        // was passed in from the click handler.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getItemCount() {
        return this.passportList.size();
    }

    public static class PassportListViewHolder extends RecyclerView.ViewHolder{
        public final TextView textViewTitle;
        public final ImageView imageItem;
        public PassportListViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }

    /**
     * Assigns the new list by reference and asks RecyclerView to rebind everything. Passing null
     * would make the next getItemCount throw.
     */
    public void setData(List<Passport> passportList){
        this.passportList = passportList;
        notifyDataSetChanged();
    }

}
