/*
 * Shows the wallet categories as RecyclerView rows, each with the name and icon of a WalletTypes
 * entry. Tapping a row first builds a "Wallet Click" analytics record naming the category. It then
 * starts that category's detail screen for a result. The screen and label are chosen only by row
 * position, 0 through 14, not by the entry's contents. The list passed in must therefore be
 * ordered to match the switch, or rows would open screens that differ from their labels. Every
 * launch casts the stored context to Activity.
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
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.wallet.ViewAtmDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewBankAccountDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewBusinessCardDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewBusinessInfoDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewCreditCardDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewEcommerceDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewEmailAccountDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewGeneralPurposeDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewHealthAndHygieneDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewIdCardDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewInsuranceDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewLicenseDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewPassportDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewSocialNetworkDetailActivity;
import com.fenlavia.safefolder.vault.wallet.ViewWebAccountDetailActivity;
import com.fenlavia.safefolder.vault.walletModels.WalletTypes;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class WalletCategoryListAdapter extends RecyclerView.Adapter<WalletCategoryListAdapter.CategoryViewHolders> {

    /**
     * Final, with no method to replace it, so the row count follows this list as the caller holds
     * it.
     */
    private final List<WalletTypes> walletTypesList;
    /**
     * Cast to Activity for every launch, so it must be an Activity or a tap throws
     * ClassCastException.
     */
    private final Context context;

    public WalletCategoryListAdapter(Context context, List<WalletTypes> walletTypesList) {
        this.walletTypesList = walletTypesList;
        this.context = context;
    }

    @NonNull
    @Override
    public CategoryViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView;
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_category_item_layout, parent, false);
        return new CategoryViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolders holders, final int position) {
        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps row index to category. For example, a tap on row 4 labels the event
                // "License" and opens ViewLicenseDetailActivity with request code 1005. A position
                // above 14 matches no case, so such a row builds no event and opens nothing.
                switch (position) {
                    case 0:
                        createWalletClickEvent("ATMCard");
                        Intent i = new Intent(context, ViewAtmDetailActivity.class);
                        // This platform flag keeps onUserLeaveHint from being called on the host
                        // activity when the detail screen covers it. Every case sets it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // Request codes run from 1002 upward as listed in each case. They come
                        // back with the result in the host activity's onActivityResult.
                        launchForResult((Activity) context, i,1002);
                        break;
                    case 1:
                        createWalletClickEvent("BankAccount");
                        Intent i1 = new Intent(v.getContext(), ViewBankAccountDetailActivity.class);
                        i1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i1,1003);
                        break;
                    case 2:
                        createWalletClickEvent("CreditCard");
                        Intent i2 = new Intent(v.getContext(), ViewCreditCardDetailActivity.class);
                        i2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i2,1003);
                        break;
                    case 3:
                        createWalletClickEvent("IdCard");
                        Intent i3 = new Intent(v.getContext(), ViewIdCardDetailActivity.class);
                        i3.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i3,1004);
                        break;
                    case 4:
                        createWalletClickEvent("License");
                        Intent i4 = new Intent(v.getContext(), ViewLicenseDetailActivity.class);
                        i4.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i4,1005);
                        break;
                    case 5:
                        createWalletClickEvent("Passport");
                        Intent i5 = new Intent(v.getContext(), ViewPassportDetailActivity.class);
                        i5.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i5,1006);
                        break;
                    case 6:
                        createWalletClickEvent("Insurance");
                        Intent i6 = new Intent(v.getContext(), ViewInsuranceDetailActivity.class);
                        i6.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i6,1007);
                        break;
                    case 7:
                        createWalletClickEvent("EmailAccount");
                        Intent i7 = new Intent(v.getContext(), ViewEmailAccountDetailActivity.class);
                        i7.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i7,1008);
                        break;
                    case 8:
                        createWalletClickEvent("SocialNetwork");
                        Intent i8 = new Intent(v.getContext(), ViewSocialNetworkDetailActivity.class);
                        i8.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i8,1009);
                        break;
                    case 9:
                        createWalletClickEvent("BusinessCard");
                        Intent i9 = new Intent(v.getContext(), ViewBusinessCardDetailActivity.class);
                        i9.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i9,1010);
                        break;
                    case 10:
                        createWalletClickEvent("EcommerceDetail");
                        Intent i10 = new Intent(v.getContext(), ViewEcommerceDetailActivity.class);
                        i10.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i10,1011);
                        break;
                    case 11:
                        createWalletClickEvent("WebAccount");
                        Intent i11 = new Intent(v.getContext(), ViewWebAccountDetailActivity.class);
                        i11.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i11,1012);
                        break;
                    case 12:
                        createWalletClickEvent("BusinessInfo");
                        Intent i12 = new Intent(v.getContext(), ViewBusinessInfoDetailActivity.class);
                        i12.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i12,1014);
                        break;
                    case 13:
                        createWalletClickEvent("GeneralPurpose");
                        Intent i13 = new Intent(v.getContext(), ViewGeneralPurposeDetailActivity.class);
                        i13.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i13,1015);
                        break;
                    case 14:
                        createWalletClickEvent("HealthHygiene");
                        Intent i14 = new Intent(v.getContext(), ViewHealthAndHygieneDetailActivity.class);
                        i14.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        launchForResult((Activity) context, i14,1016);
                        break;
                }
            }
        });

        // Name and icon both come from the list entry at this position. walletIcon is passed as a
        // drawable resource id, so it has to hold one.
        holders.WalletName.setText(walletTypesList.get(position).walletName);
        holders.WalletIcon.setImageResource(walletTypesList.get(position).walletIcon);
    }

    // Logs the call and starts the activity unless the intent is null
    private static void launchForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // Reached only for non-null intents, and each case always passes a freshly built one.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getItemCount() {
        // This sets how many rows exist. Rows past index 14 would still show their name and icon
        // but do nothing on tap.
        return this.walletTypesList.size();
    }

    /**
     * Finds the name and icon views once per holder, using the category layout's own view ids
     * rather than the ones the entry adapters use.
     */
    public static class CategoryViewHolders extends RecyclerView.ViewHolder {
        public final TextView WalletName;
        public final ImageView WalletIcon;

        public CategoryViewHolders(View itemView) {
            super(itemView);
            WalletName = itemView.findViewById(R.id.txt_category);
            WalletIcon = itemView.findViewById(R.id.img_category);
        }
    }

    /**
     * Builds one tracking record with category "Wallet", event name "Wallet Click" and one
     * property mapping "Wallet" to the given label, for example "Passport" for row 5. The record
     * is handed to the AnalyticsTrackerManager constructor along with the context, and the
     * instance is not kept. It runs before each Intent is built, so the hand-off happens even if
     * the launch then fails.
     */
    public void createWalletClickEvent(String wallet) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Wallet");
        trackerModel.setEvent_names("Wallet Click");
        // A new map per call, so properties from one click never carry into the next record.
        HashMap<String, String> p = new HashMap<>();
        p.put("Wallet", wallet);
        trackerModel.setEvent_properties(p);
        AnalyticsTrackerManager analyticsTrackerManager = new AnalyticsTrackerManager(context, trackerModel);

    }
}
