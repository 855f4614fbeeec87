/*
 * Displays social network entries in a RecyclerView, one row per entry with its title and a fixed
 * social networks icon. The constructor takes the list and a context that must be an Activity, and
 * setData replaces the list and refreshes every row. Tapping a row packs that entry and its id
 * into an Intent. It then starts AddEditSocialNetworkDetailActivity for a result with request code
 * 902, which the host activity gets back in onActivityResult.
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
import com.fenlavia.safefolder.vault.wallet.AddEditSocialNetworkDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.SocialNetwork;
import com.safedk.android.utils.Logger;

import java.util.List;

public class SocialNetworkListAdapter extends RecyclerView.Adapter<SocialNetworkListAdapter.SocialNetworkListViewHolder> {
    /**
     * Kept as the caller's own list object and reassigned only by setData. It must be non-null
     * because getItemCount reads its size.
     */
    private List<SocialNetwork> socialNetworkList;
    final private Context context;

    public SocialNetworkListAdapter(List<SocialNetwork> socialNetworkList, Context context){
        this.socialNetworkList = socialNetworkList;
        this.context = context;
    }

    @NonNull
    @Override
    public SocialNetworkListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView;
        // attachToRoot is false because RecyclerView attaches rows itself. Passing parent still
        // gives the row layout params that fit the parent.
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout,parent, false);
        SocialNetworkListViewHolder rcv = new SocialNetworkListViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(@NonNull SocialNetworkListViewHolder holder, int position) {
        final SocialNetwork socialNetwork = socialNetworkList.get(position);

        // Reassigned on every bind since holders are recycled across positions. This ties each tap
        // to the entry currently shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddEditSocialNetworkDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The whole entry and its id travel as separate extras, under key strings the
                // receiving activity must read exactly as written here.
                intent.putExtra("action_get_social_nework_detail",socialNetwork);
                intent.putExtra("action_getid_social_network", socialNetwork.getId());
                launchForResult((Activity)context, intent, 902);
            }
        });

        holder.textViewTitle.setText(socialNetwork.title);
        holder.imageItem.setImageResource(R.mipmap.social_networks);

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
        return this.socialNetworkList.size();
    }

    public static class SocialNetworkListViewHolder extends RecyclerView.ViewHolder{
        public final TextView textViewTitle;
        public final ImageView imageItem;
        /**
         * The title and icon views are found once per holder, so each bind only sets their values.
         */
        public SocialNetworkListViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so all visible rows rebind. An empty list
     * shows nothing.
     */
    public void setData(List<SocialNetwork> socialNetworkList){
        this.socialNetworkList = socialNetworkList;
        notifyDataSetChanged();
    }

}
