/*
 * Shows EmailAccount records in a RecyclerView, one row each with the account title and a fixed
 * email icon. The adapter reads the list it was given whenever RecyclerView asks for a size or a
 * bound row, and setData replaces that list wholesale. A tap opens
 * AddEditEmailAccountDetailActivity for a result with request code 802, passing the account and
 * its id.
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
import com.fenlavia.safefolder.vault.wallet.AddEditEmailAccountDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.EmailAccount;

import java.util.List;

public class EmailAccountListAdapter extends RecyclerView.Adapter<EmailAccountListAdapter.EmailAccountListViewHolder>  {

    private List<EmailAccount> emailAccountList;
    /**
     * Starts the detail screen through a cast to Activity, so it must be an Activity for
     * startActivityForResult to be reached.
     */
    private final Context context;

    public EmailAccountListAdapter(List<EmailAccount> emailAccountList, Context context)
    {
        this.emailAccountList = emailAccountList;
        this.context = context;
    }

    @NonNull
    @Override
    public EmailAccountListAdapter.EmailAccountListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        EmailAccountListAdapter.EmailAccountListViewHolder viewHolder = new EmailAccountListAdapter.EmailAccountListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EmailAccountListAdapter.EmailAccountListViewHolder holder, int position) {
        final EmailAccount emailAccount = emailAccountList.get(position);

        // Holders are reused as the list scrolls, so the listener is replaced on each bind to
        // capture the account now shown in this row.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditEmailAccountDetailActivity.class);
                // Keeps the current screen from getting onUserLeaveHint while the detail screen
                // comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_email_account_detail", emailAccount);
                intent.putExtra("action_getid_email_account", emailAccount.getId());
                ((Activity) context).startActivityForResult(intent,802);
            }
        });
        holder.textViewTitle.setText(emailAccount.title);
        holder.imageItem.setImageResource(R.mipmap.email_accounts);
    }

    @Override
    public int getItemCount() {
        return emailAccountList.size();
    }

    /**
     * Stores the new list by reference and asks RecyclerView to rebind every visible row.
     */
    public void setData(List<EmailAccount> emailAccountList) {
        this.emailAccountList = emailAccountList;
        notifyDataSetChanged();
    }

   public static class EmailAccountListViewHolder extends RecyclerView.ViewHolder{
       public final TextView textViewTitle;
       public final ImageView imageItem;

        public EmailAccountListViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
