/*
 * Presents HealthandHygiene records as RecyclerView rows, each with the record's card title and a
 * fixed health icon. The adapter's list reference is its only data, read on every size and bind
 * request, and setData swaps it and redraws all rows. Tapping a row opens
 * AddEditHealthAndHygieneDetailActivity for a result with request code 1502, passing the record
 * and its id under two extra keys.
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
import com.fenlavia.safefolder.vault.wallet.AddEditHealthAndHygieneDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.HealthandHygiene;

import java.util.List;

public class HealthAndHygieneListAdapter extends RecyclerView.Adapter<HealthAndHygieneListAdapter.HealthAndHygieneListViewHolder> {

    private List<HealthandHygiene> healthAndHygieneList;
    /**
     * Used for the Intent and cast to Activity to call startActivityForResult, so the adapter must
     * be given an Activity.
     */
    private final Context context;

    public HealthAndHygieneListAdapter(List<HealthandHygiene> healthAndHygieneList, Context context)
    {
        this.healthAndHygieneList = healthAndHygieneList;
        this.context = context;
    }

    @NonNull
    @Override
    public HealthAndHygieneListAdapter.HealthAndHygieneListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        HealthAndHygieneListAdapter.HealthAndHygieneListViewHolder viewHolder = new HealthAndHygieneListAdapter.HealthAndHygieneListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HealthAndHygieneListAdapter.HealthAndHygieneListViewHolder holder, int position) {
        final HealthandHygiene healthAndHygiene = healthAndHygieneList.get(position);

        // A new listener on each bind captures the record at this position, since a recycled
        // holder may have shown a different record before.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditHealthAndHygieneDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_health-and_hygiene_detail", healthAndHygiene);
                // The detail screen finds these extras by their exact key strings, so the two keys
                // here must stay in step with the ones it reads.
                intent.putExtra("action_getid_health_hygiene", healthAndHygiene.getId());
                ((Activity) context).startActivityForResult(intent,1502);
            }
        });
        holder.textViewTitle.setText(healthAndHygiene.cardTitle);
        holder.imageItem.setImageResource(R.mipmap.health_and_hygiene);
    }

    @Override
    public int getItemCount() {
        return healthAndHygieneList.size();
    }

    /**
     * Keeps the caller's list rather than a copy and redraws every row.
     */
    public void setData(List<HealthandHygiene> healthAndHygieneList) {
        this.healthAndHygieneList = healthAndHygieneList;
        notifyDataSetChanged();
    }

   public static class HealthAndHygieneListViewHolder extends RecyclerView.ViewHolder{
       public final TextView textViewTitle;
       public final ImageView imageItem;

        public HealthAndHygieneListViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
