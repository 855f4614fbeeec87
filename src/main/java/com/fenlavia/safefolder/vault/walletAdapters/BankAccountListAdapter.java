/*
 * Fills grid cells from the wallet_item_layout with bank account records. Each cell shows the
 * record's bankName and the fixed bank-account icon. Tapping a cell plays a shrink effect and
 * opens AddEditBankAccountDetailActivity with the record and its id. It is started for result with
 * request code 202 on the hosting activity. setData replaces the list and redraws all cells.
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
import com.fenlavia.safefolder.vault.wallet.AddEditBankAccountDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.BankAccount;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.List;

public class BankAccountListAdapter extends RecyclerView.Adapter<BankAccountListAdapter.BankAccountListViewHolders> {

    private final Context context;
    /**
     * This is not final because setData swaps it. The adapter keeps the caller's list reference.
     */
    private List<BankAccount> bankAccountList;

    /**
     * The context must be an Activity, because the click handler casts it to Activity to start the
     * edit screen for result.
     */
    public BankAccountListAdapter(List<BankAccount> bankAccountList, Context context) {
        this.bankAccountList = bankAccountList;
        this.context = context;
    }

    @Override
    public BankAccountListViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent as root, not attached, the layout_* attributes on the item layout's root
        // are kept.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        return new BankAccountListViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final BankAccountListViewHolders itemHolder, int position) {
        final BankAccount bankAccount = bankAccountList.get(position);
        // The listener is replaced on each bind and captures the record bound at this position, so
        // recycled cells open the record they currently display.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickShrinkUtils.applyClickShrink(itemHolder.itemView);
                Intent intent = new Intent(context, AddEditBankAccountDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_bank_account_detail", bankAccount);
                // The id travels as a separate extra alongside the full record.
                intent.putExtra("action_getid_bank_account", bankAccount.getId());
                ((Activity) context).startActivityForResult(intent, 202);
            }
        });
        // The title comes from the same record captured by the click listener.
        itemHolder.textViewTitle.setText(bankAccount.bankName);
        itemHolder.imageItem.setImageResource(R.mipmap.bank_account);
    }

    @Override
    public int getItemCount() {
        return this.bankAccountList.size();
    }


    public static class BankAccountListViewHolders extends RecyclerView.ViewHolder{
        public final TextView textViewTitle;
        public final ImageView imageItem;

        public BankAccountListViewHolders(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
    /**
     * Redraws every cell through notifyDataSetChanged, with no item-level diff.
     */
    public void setData (List<BankAccount> list){
        this.bankAccountList = list;
        notifyDataSetChanged();
    }
}
