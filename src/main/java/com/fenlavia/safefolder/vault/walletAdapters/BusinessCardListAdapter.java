/*
 * Fills grid cells from the wallet_item_layout with business card records. Each cell shows the
 * record's name and the fixed business-card icon. Tapping a cell opens
 * AddEditBusinessCardDetailsActivity with the record and its id. It is started for result with
 * request code 1002 on the hosting activity. Unlike the ATM and bank account adapters, no shrink
 * effect is played on tap. setData swaps the list and redraws everything.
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
import com.fenlavia.safefolder.vault.wallet.AddEditBusinessCardDetailsActivity;
import com.fenlavia.safefolder.vault.walletModels.BusinessCard;

import java.util.List;

public class BusinessCardListAdapter extends RecyclerView.Adapter<BusinessCardListAdapter.BusinessCardListViewHolder> {
    private final Context context;
    /**
     * This is not final because setData replaces it. The adapter keeps the caller's list
     * reference.
     */
    private List<BusinessCard> businessCardList;
    /**
     * The context must be an Activity, because the click handler casts it to Activity to start the
     * edit screen for result.
     */
    public BusinessCardListAdapter(List<BusinessCard> businessCardList, Context context) {
        this.businessCardList = businessCardList;
        this.context = context;
    }
    @Override
    public BusinessCardListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent as root, not attached, the layout_* attributes on the item layout's root
        // are kept.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        return new BusinessCardListViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(BusinessCardListViewHolder holder, int position) {
        final BusinessCard businessCard = businessCardList.get(position);
        // The listener captures only businessCard and not the holder, so holder needs no final
        // modifier. Each bind replaces the listener, so a recycled cell opens its current record.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddEditBusinessCardDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_business_card_detail", businessCard);
                // The id is passed as its own extra next to the whole record.
                intent.putExtra("action_getid_business_card", businessCard.getId());
                ((Activity) context).startActivityForResult(intent , 1002);
            }
        });
        holder.textViewTitle.setText(businessCard.name);
        holder.imageItem.setImageResource(R.mipmap.business_card);
    }

    @Override
    public int getItemCount() {
        return this.businessCardList.size();
    }

    public static class BusinessCardListViewHolder extends RecyclerView.ViewHolder {
        public final TextView textViewTitle;
        public final ImageView imageItem;

        public BusinessCardListViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
    /**
     * notifyDataSetChanged rebinds all visible cells, with no per-item change tracking.
     */
    public void setData (List<BusinessCard> list){
        this.businessCardList = list;
        notifyDataSetChanged();
    }
}
