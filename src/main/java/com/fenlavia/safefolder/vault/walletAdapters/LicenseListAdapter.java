/*
 * Lists license entries in a RecyclerView, one row per entry showing its license name beside a
 * fixed license icon. The list and an Activity context come in through the constructor, and
 * setData can replace the list later. A tap on a row sends that license and its id to
 * AddEditLicenseDetailActivity. The activity is started for a result under request code 502, so
 * the host handles what it returns in onActivityResult.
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
import com.fenlavia.safefolder.vault.wallet.AddEditLicenseDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.License;
import com.safedk.android.utils.Logger;

import java.util.List;

public class LicenseListAdapter extends RecyclerView.Adapter<LicenseListAdapter.LicenseListViewHolder> {

    /**
     * Not copied, so later edits to the caller's list show only after a notify call. A null list
     * makes getItemCount throw.
     */
    private List<License> licenseList;
    final private Context context;

    public LicenseListAdapter(List<License> licenseList, Context context){
        this.licenseList = licenseList;
        this.context = context;
    }

    @NonNull
    @Override
    public LicenseListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView;
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout,parent, false);
        LicenseListViewHolder rcv = new LicenseListViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull LicenseListViewHolder holder, int position) {
        final License license = licenseList.get(position);
        // The click handler captures the License bound at this moment. Rebinding a recycled holder
        // replaces the handler, so a tap never opens an entry the row no longer displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddEditLicenseDetailActivity.class);
                // Stops the platform from calling onUserLeaveHint on the host activity as the
                // detail screen opens over it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_license_detail",license);
                intent.putExtra("action_getid_license", license.getId());
                launchForResult((Activity)context, intent, 502);
            }
        });
        holder.textViewTitle.setText(license.licenseName);
        holder.imageItem.setImageResource(R.mipmap.license);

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
        return this.licenseList.size();
    }

    public static class LicenseListViewHolder extends RecyclerView.ViewHolder{
        public final TextView textViewTitle;
        public final ImageView imageItem;
        public LicenseListViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }

    /**
     * Swaps the reference and calls notifyDataSetChanged, which makes RecyclerView ask
     * getItemCount again and rebind every visible row. An empty list leaves the view with no rows.
     */
    public void setData(List<License> licenseList){
        this.licenseList = licenseList;
        notifyDataSetChanged();
    }

}
