/*
 * Shows IdCard records in a RecyclerView, one row per card with its name and a fixed ID-card icon.
 * Rows are inflated into holders that keep their views, and each bind fills one from the list
 * entry at its position. A tap starts AddEditIdCardDetailActivity for a result with request code
 * 402, sending the card and its id. setData swaps the list and refreshes all rows.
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
import com.fenlavia.safefolder.vault.wallet.AddEditIdCardDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.IdCard;

import java.util.List;

public class IdCardListAdapter extends RecyclerView.Adapter<IdCardListAdapter.IdCardListViewHolder> {

    private List<IdCard> idCardList;
    private final Context context;

    public IdCardListAdapter(List<IdCard> idCardList, Context context)
    {
        this.idCardList = idCardList;
        this.context = context;
    }

    @NonNull
    @Override
    public IdCardListAdapter.IdCardListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        IdCardListAdapter.IdCardListViewHolder viewHolder = new IdCardListAdapter.IdCardListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull IdCardListAdapter.IdCardListViewHolder holder, final int position) {
        // Position lies in 0 to getItemCount() - 1 and indexes the list directly: with two cards,
        // row 1 shows the second card.
        final IdCard idCard = idCardList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditIdCardDetailActivity.class);
                // Stops the current screen's onUserLeaveHint callback as the detail screen takes
                // the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_id_card_detail",  idCard);
                intent.putExtra("action_getid_id_card", idCard.getId());
                ((Activity) context).startActivityForResult(intent,402);
            }
        });
        holder.textViewTitle.setText(idCard.cardName);
        holder.imageItem.setImageResource(R.mipmap.id_card);
    }

    @Override
    public int getItemCount() {
        return idCardList.size();
    }

    /**
     * Replaces the list by reference, then redraws every row because no finer change is reported.
     */
    public void setData(List<IdCard> idCardList) {
        this.idCardList = idCardList;
        notifyDataSetChanged();
    }

   /**
    * Caches the title and icon views for one inflated row so binding need not search the layout
    * again.
    */
   public static class IdCardListViewHolder extends RecyclerView.ViewHolder{
       public final TextView textViewTitle;
       public final ImageView imageItem;

        public IdCardListViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
