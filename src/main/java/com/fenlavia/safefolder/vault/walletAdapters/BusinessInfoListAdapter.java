/*
 * Shows BusinessInfo records in a RecyclerView, one row per record with its company name and a
 * fixed business icon. The adapter reads the caller's list directly for every size query and bind,
 * and setData swaps in a new list and redraws everything. Tapping a row opens
 * AddEditBusinessInfoDetailActivity with that record and its id, started for a result under
 * request code 1302 so the hosting screen can tell this return apart from its other requests.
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
import com.fenlavia.safefolder.vault.wallet.AddEditBusinessInfoDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.BusinessInfo;

import java.util.List;

public class BusinessInfoListAdapter extends RecyclerView.Adapter<BusinessInfoListAdapter.BusinessInfoListViewHolder> {

    private List<BusinessInfo> businessInfoList;
    /**
     * Builds the Intent and is cast to Activity to start it for a result, so the adapter must be
     * created with an Activity, not an application context.
     */
    private final Context context;

    public BusinessInfoListAdapter(List<BusinessInfo> businessInfoList, Context context)
    {
        this.businessInfoList = businessInfoList;
        this.context = context;
    }

    @NonNull
    @Override
    public BusinessInfoListAdapter.BusinessInfoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        BusinessInfoListAdapter.BusinessInfoListViewHolder viewHolder = new BusinessInfoListAdapter.BusinessInfoListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BusinessInfoListAdapter.BusinessInfoListViewHolder holder, int position) {
        final BusinessInfo businessInfo = businessInfoList.get(position);

        // Set again on every bind because holders are recycled, so a tap always opens the record
        // shown in this row now, not one bound to it earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditBusinessInfoDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The record travels whole as an extra, so BusinessInfo must be Parcelable or
                // Serializable for this overload to compile.
                intent.putExtra("action_get_business_info_detail",  businessInfo);
                intent.putExtra("action_getid_business_info", businessInfo.getId());
                ((Activity) context).startActivityForResult(intent,1302);
            }
        });
        holder.textViewTitle.setText(businessInfo.companyName);
        holder.imageItem.setImageResource(R.mipmap.business_info);
    }

    @Override
    public int getItemCount() {
        return businessInfoList.size();
    }

    /**
     * Holds the given list instead of copying it, and redraws all rows because no finer change is
     * reported.
     */
    public void setData(List<BusinessInfo> businessInfoList) {
        this.businessInfoList = businessInfoList;
        notifyDataSetChanged();
    }

   public static class BusinessInfoListViewHolder extends RecyclerView.ViewHolder{
       public final TextView textViewTitle;
       public final ImageView imageItem;

        public BusinessInfoListViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
