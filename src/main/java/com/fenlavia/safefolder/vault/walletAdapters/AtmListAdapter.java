/*
 * Fills grid cells from the wallet_item_layout with ATM records. Each cell shows the record's
 * cardName and the fixed ATM icon. Tapping a cell plays a shrink effect and opens
 * AddEditAtmDetailsActivity with the record and its id. It is started for result with request code
 * 102 on the hosting activity. setData swaps in a new list and redraws every cell.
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
import com.fenlavia.safefolder.vault.wallet.AddEditAtmDetailsActivity;
import com.fenlavia.safefolder.vault.walletModels.ATM;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.List;

public class AtmListAdapter extends RecyclerView.Adapter<AtmListAdapter.AtmListViewHolders> {

    private final Context context;
    /**
     * This is not final because setData replaces it. The adapter holds the caller's list
     * reference.
     */
    private List<ATM> atmList;

    /**
     * The context must be an Activity, because the click handler casts it to Activity to start the
     * edit screen for result.
     */
    public AtmListAdapter(List<ATM> atmList, Context context) {
        this.atmList = atmList;
        this.context = context;
    }

    @Override
    public AtmListViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent as root, not attached, the layout_* attributes on the item layout's root
        // are kept.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        return new AtmListViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final AtmListViewHolders itemHolder, int position) {
        final ATM atm = atmList.get(position);
        // A new listener is set on each bind and captures that position's record, so a recycled
        // cell opens the record it currently shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickShrinkUtils.applyClickShrink(itemHolder.itemView);
                Intent intent = new Intent(context, AddEditAtmDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_atm_detail", atm);
                // The id is sent as its own extra next to the whole record.
                intent.putExtra("action_getid_atm", atm.getId());
                ((Activity) context).startActivityForResult(intent, 102);
            }
        });
        itemHolder.textViewTitle.setText(atmList.get(position).cardName);
        itemHolder.imageItem.setImageResource(R.mipmap.atm);
    }

    @Override
    public int getItemCount() {
        return this.atmList.size();
    }


    public static class AtmListViewHolders extends RecyclerView.ViewHolder{
        public final TextView textViewTitle;
        public final ImageView imageItem;

        public AtmListViewHolders(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
    /**
     * notifyDataSetChanged rebinds every visible cell, with no per-item change tracking.
     */
    public void setData (List<ATM> list){
        this.atmList = list;
        notifyDataSetChanged();
    }
}
