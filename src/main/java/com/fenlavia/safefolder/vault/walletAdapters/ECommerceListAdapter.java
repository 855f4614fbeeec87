/*
 * Renders Ecommerce records as RecyclerView rows, each with the record's card name and a fixed
 * e-commerce icon. The adapter keeps the caller's list as its only data and answers size and bind
 * queries from it. Tapping a row sends the record and its id to AddEditEcommerceDetailActivity,
 * started for a result with request code 1102. setData swaps the list and redraws all rows.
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
import com.fenlavia.safefolder.vault.wallet.AddEditEcommerceDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.Ecommerce;

import java.util.List;

public class ECommerceListAdapter extends RecyclerView.Adapter<ECommerceListAdapter.ECommerceListViewHolder> {

    /**
     * Left non-final so setData can swap it; any change to this list must be followed by a notify
     * call or the rows shown go stale.
     */
    private List<Ecommerce> eCommerceList;
    private final Context context;

    public ECommerceListAdapter(List<Ecommerce> eCommerceList, Context context)
    {
        this.eCommerceList = eCommerceList;
        this.context = context;
    }

    @NonNull
    @Override
    public ECommerceListAdapter.ECommerceListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        ECommerceListAdapter.ECommerceListViewHolder viewHolder = new ECommerceListAdapter.ECommerceListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ECommerceListAdapter.ECommerceListViewHolder holder, int position) {
        // Position runs from 0 to getItemCount() - 1 and maps straight to a list index: with three
        // records, rows 0, 1 and 2 show entries 0, 1 and 2.
        final Ecommerce eCommerce = eCommerceList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditEcommerceDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_ecommerce_detail",  eCommerce);
                // The receiving screen reads extras by these exact key strings, so renaming one
                // here breaks the hand-off unless it is renamed there as well.
                intent.putExtra("action_getid_ecommerce", eCommerce.getId());
                ((Activity) context).startActivityForResult(intent,1102);
            }
        });
        holder.textViewTitle.setText(eCommerce.cardName);
        holder.imageItem.setImageResource(R.mipmap.e_commerce);
    }

    @Override
    public int getItemCount() {
        return eCommerceList.size();
    }

    public void setData(List<Ecommerce> eCommerceList) {
        this.eCommerceList = eCommerceList;
        // Redraws every row, since the new list may differ from the old one in any way.
        notifyDataSetChanged();
    }

    public static class ECommerceListViewHolder extends RecyclerView.ViewHolder{
       public final TextView textViewTitle;
       public final ImageView imageItem;

        public ECommerceListViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
