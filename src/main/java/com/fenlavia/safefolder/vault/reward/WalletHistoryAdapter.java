/*
 * Binds a list of EarnMoneyModel to rows of the wallet_item layout, showing title, subtext, date
 * and the amount with a sign and color chosen by isAdd. Rows follow the list's order, so
 * WalletHistoryActivity reverses its list first to put the newest entry on top. The list reference
 * is stored as given, and each holder looks up its four text views once when its row is inflated.
 */
package com.fenlavia.safefolder.vault.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.EarnMoneyModel;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.CustomViewHolder> {
    private Context context;
    /**
     * Stored as passed, not copied; position i shows element i, and the count is the list's size.
     */
    private ArrayList<EarnMoneyModel> earnMoneyHistory;

    public WalletHistoryAdapter(Context mContext, ArrayList<EarnMoneyModel> historyMoneyModelList) {
        context = mContext;
        this.earnMoneyHistory = historyMoneyModelList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wallet_item, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {

        EarnMoneyModel earnMoneyModel = earnMoneyHistory.get(i);
        customViewHolder.txt_title.setText(earnMoneyModel.getTitle());
        customViewHolder.txt_subtext.setText(earnMoneyModel.getSubtext());
        // Added money gets the first color and a "+" prefix, anything else the second color and
        // "-"; the earn text is shown as stored, unformatted, so a withdrawal of "12" reads "-12".
        if (earnMoneyModel.isAdd()){
            customViewHolder.txt_money.setTextColor(Color.parseColor("#4CAF50"));
            customViewHolder.txt_money.setText("+"+earnMoneyModel.getEarn());
        } else {
            customViewHolder.txt_money.setTextColor(Color.parseColor("#FF5722"));
            customViewHolder.txt_money.setText("-"+earnMoneyModel.getEarn());
        }
        customViewHolder.txt_date.setText( earnMoneyModel.getCreateDate());

    }
    @Override
    public int getItemCount() {
        return earnMoneyHistory.size();
    }

    /**
     * Each row view's four text views are found once here, so binding only sets text and color.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title, txt_subtext, txt_money, txt_date ;

        public CustomViewHolder(View v) {
            super(v);
            txt_title = (TextView) v.findViewById(R.id.txt_title);
            txt_subtext = (TextView) v.findViewById(R.id.txt_subtext);
            txt_money = (TextView) v.findViewById(R.id.txt_money);
            txt_date = (TextView) v.findViewById(R.id.txt_date);
        }

    }


    private String getformatedduration(String duration) {
        try {
            StringTokenizer tk = new StringTokenizer(duration, ".");
            String t;
            if (tk.hasMoreTokens()) {
                t = tk.nextToken();
                return t;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
