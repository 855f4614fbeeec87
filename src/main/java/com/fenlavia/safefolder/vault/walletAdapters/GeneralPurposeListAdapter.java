/*
 * Lists GeneralPurpose records in a RecyclerView, showing each record's title next to a fixed
 * general-purpose icon. Each row is inflated once into a holder that keeps its views, then filled
 * from the list entry at its position on every bind. Tapping starts
 * AddEditGeneralPurposeDetailActivity for a result with request code 1402, carrying the record and
 * its id; setData swaps the list and refreshes all rows.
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
import com.fenlavia.safefolder.vault.wallet.AddEditGeneralPurposeDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.GeneralPurpose;

import java.util.List;

public class GeneralPurposeListAdapter extends RecyclerView.Adapter<GeneralPurposeListAdapter.GeneralPurposeListViewHolder> {

    private List<GeneralPurpose> generalPurposeList;
    private final Context context;

    public GeneralPurposeListAdapter(List<GeneralPurpose> generalPurposeList, Context context)
    {
        this.generalPurposeList = generalPurposeList;
        this.context = context;
    }

    @NonNull
    @Override
    public GeneralPurposeListAdapter.GeneralPurposeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        GeneralPurposeListAdapter.GeneralPurposeListViewHolder viewHolder = new GeneralPurposeListAdapter.GeneralPurposeListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralPurposeListAdapter.GeneralPurposeListViewHolder holder, int position) {
        final GeneralPurpose generalPurpose = generalPurposeList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditGeneralPurposeDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Passing the whole record needs GeneralPurpose to be Parcelable or Serializable
                // for this overload to compile; the id goes under a key of its own.
                intent.putExtra("action_get_general_purpose_detail", generalPurpose);
                intent.putExtra("action_getid_general_purpose", generalPurpose.getId());
                ((Activity) context).startActivityForResult(intent,1402);
            }
        });
        holder.textViewTitle.setText(generalPurpose.title);
        holder.imageItem.setImageResource(R.mipmap.general_purpose);
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list: an empty list yields no rows and no
        // onBindViewHolder calls.
        return generalPurposeList.size();
    }

    public void setData(List<GeneralPurpose> generalPurposeList) {
        this.generalPurposeList = generalPurposeList;
        notifyDataSetChanged();
    }

   /**
    * Finds the title and icon views once per inflated row, so each bind only sets their content.
    */
   public static class GeneralPurposeListViewHolder extends RecyclerView.ViewHolder{
       public final TextView textViewTitle;
       public final ImageView imageItem;

        public GeneralPurposeListViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
