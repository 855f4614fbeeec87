/*
 * Lists CreditCard records in a RecyclerView, showing each card's name beside a fixed credit-card
 * icon. Rows are inflated once into holders that keep their views, and each bind fills a holder
 * from the list entry at its position. A tap starts AddEditCreditCardDetailActivity for a result
 * with request code 302, carrying the card and its id. setData replaces the list and refreshes
 * every row.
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
import com.fenlavia.safefolder.vault.wallet.AddEditCreditCardDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.CreditCard;

import java.util.List;

public class CreditCardListAdapter extends RecyclerView.Adapter<CreditCardListAdapter.CreditCardListViewHolder> {

    private List<CreditCard> creditCardList;
    private final Context context;

    public CreditCardListAdapter(List<CreditCard> creditCardList, Context context)
    {
        this.creditCardList = creditCardList;
        this.context = context;
    }

    @NonNull
    @Override
    public CreditCardListAdapter.CreditCardListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_item_layout, parent, false);
        CreditCardListAdapter.CreditCardListViewHolder viewHolder = new CreditCardListAdapter.CreditCardListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CreditCardListAdapter.CreditCardListViewHolder holder, int position) {
        final CreditCard creditCard = creditCardList.get(position);

        // Rebound holders get a fresh listener that captures this position's card, so a recycled
        // row never opens the card it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditCreditCardDetailActivity.class);
                // Stops the onUserLeaveHint callback on the current screen, so moving to the
                // detail screen is not reported as the user leaving it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_get_credit_card_detail",  creditCard);
                intent.putExtra("action_getid_credit_card", creditCard.getId());
                ((Activity) context).startActivityForResult(intent,302);
            }
        });
        holder.textViewTitle.setText(creditCard.cardName);
        holder.imageItem.setImageResource(R.mipmap.credit_cards);
    }

    @Override
    public int getItemCount() {
        return creditCardList.size();
    }

    public void setData(List<CreditCard> creditCardList) {
        this.creditCardList = creditCardList;
        notifyDataSetChanged();
    }

   /**
    * Looks up the title and icon views once per inflated row, so binding does not search the
    * layout tree again.
    */
   public static class CreditCardListViewHolder extends RecyclerView.ViewHolder{
       public final TextView textViewTitle;
       public final ImageView imageItem;

        public CreditCardListViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.text_view_title);
            imageItem = itemView.findViewById(R.id.image_item);
        }
    }
}
