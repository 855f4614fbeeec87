/*
 * Shows a list of WebAccount entries in a RecyclerView, one row per entry with its website name
 * and the same web-accounts icon on every row. Tapping a row opens AddEditWebAccountDetailActivity
 * for that entry and waits for a result in the hosting activity. setData swaps in a new list and
 * redraws every row.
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

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.wallet.AddEditWebAccountDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.WebAccount;

import java.util.List;

public class WebAccountListAdapter extends RecyclerView.Adapter<WebAccountListAdapter.WebAccountListViewHolder> {

    /**
     * Not final, so setData can replace it. The adapter holds the reference it was given, so any
     * later changes to that list appear only after a notify call.
     */
    private List<WebAccount> webAccountList;

    /**
     * Must be an Activity, because the row click casts it to call startActivityForResult; any
     * other Context throws ClassCastException on the first tap.
     */
    private final Context context;

    public WebAccountListAdapter(List<WebAccount> webAccountList, Context context) {
        this.webAccountList = webAccountList;
        this.context = context;
    }
    @Override
    public WebAccountListViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType)
    {
        // Inflating against parent with attachToRoot false applies the parent's layout params but
        // leaves attaching the row to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallet_item_layout, parent, false);
        return new WebAccountListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WebAccountListViewHolder holder,
                                 int position)
    {
        final WebAccount webAccount = webAccountList.get(position);

        // A new listener is set on every bind because holders are recycled, so it must capture the
        // entry now at this position, not the one the holder showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,AddEditWebAccountDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_web_account_detail",webAccount);
                intent.putExtra("action_getid_web_account",webAccount.getId());
                ((Activity)context).startActivityForResult(intent,1202);

            }
        });

        // Set the data to the views here
        holder.textViewTitle.setText(webAccount.websiteName);
        holder.imageItem.setImageResource(R.mipmap.web_accounts);

    }

    @Override
    public int getItemCount()
    {

        return webAccountList.size();
    }

    /**
     * Replaces the whole list and redraws all rows at once, with no per-item change animations.
     */
    public void setData(List<WebAccount> webAccountList) {
        this.webAccountList = webAccountList;
        notifyDataSetChanged();
    }

    public static class WebAccountListViewHolder extends RecyclerView.ViewHolder {
        public final TextView textViewTitle;
        public final ImageView imageItem;

        public WebAccountListViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
