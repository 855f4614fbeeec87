/*
 * Shows a fixed grid of wallet categories and loads a banner ad unless the max_ad_enable
 * preference is off. onCreate builds the category list in getAllItemList, chooses the column count
 * from the screen density, hands the list to WalletCategoryListAdapter and then records a
 * screen-view analytics event. The options menu hides two of its items, opens an info dialog for
 * info_action and navigates up for the home button. Like the other wallet screens, it finishes its
 * task when the user leaves it or when Utility.screenOnOff returns true during pause.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.walletAdapters.WalletCategoryListAdapter;
import com.fenlavia.safefolder.vault.walletModels.WalletTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletCategoryActivity extends BaseActivity {
    Context mContext;
    /**
     * Created in onCreate and dropped in onDestroy.
     */
    MaxUtil adsUtil;
    PreferenceUtils prefs;
    LinearLayout linear_ads_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_category);

        mContext = this;
        prefs = new PreferenceUtils(mContext);
        adsUtil = new MaxUtil(mContext);

        linear_ads_container = findViewById(R.id.linear_ads_container);
        if (adsUtil != null) {
            // The preference defaults to true, so the banner loads unless the preference has been
            // set to false.
            if (prefs.getBoolean(R.string.max_ad_enable, true)) {
                adsUtil.loadBannerAds(linear_ads_container, 0,0);
            }
        }

        List<WalletTypes> walletTypes = getAllItemList();
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this ,R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_wallet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The categories never change while the screen is open, so no data refresh is wired to
        // this grid.
        RecyclerView list = findViewById(R.id.WalletRecycler);
        GridLayoutManager layoutManager;
        // Uses the application context for the density lookup. A result of "mdpi" gives three
        // columns; anything else, such as "xhdpi", gives two.
        String dpi_isDisplay = Utility.getDensityName(getApplicationContext());
        if (dpi_isDisplay.equals("mdpi")) {
            int spanCount = 3;
            layoutManager = new GridLayoutManager(WalletCategoryActivity.this, spanCount);
        } else {
            int spanCount = 2;
            layoutManager =  new GridLayoutManager(WalletCategoryActivity.this, spanCount);
        }
        list.setLayoutManager(layoutManager);
        list.setAdapter(new WalletCategoryListAdapter(this, walletTypes));
        // Runs each time onCreate runs, so a recreated activity logs another view.
        createAnalyticsEvent();
    }

    /**
     * Returns a new list on each call, holding 15 entries. The order of the add calls is the order
     * handed to the adapter, and each name is paired with its mipmap icon.
     */
    private List<WalletTypes> getAllItemList() {
        List<WalletTypes> walletTypesList = new ArrayList<>();
        walletTypesList.add(new WalletTypes("ATM", R.mipmap.atm));
        walletTypesList.add(new WalletTypes("BANK ACCOUNT", R.mipmap.bank_account));
        walletTypesList.add(new WalletTypes("CREDIT CARD", R.mipmap.credit_cards));
        walletTypesList.add(new WalletTypes("ID CARD", R.mipmap.id_card));
        walletTypesList.add(new WalletTypes("LICENSE", R.mipmap.license));
        walletTypesList.add(new WalletTypes("PASSPORT CARD", R.mipmap.passport_card));
        walletTypesList.add(new WalletTypes("INSURANCE", R.mipmap.insurance));
        walletTypesList.add(new WalletTypes("EMAIL ACCOUNT", R.mipmap.email_accounts));
        walletTypesList.add(new WalletTypes("SOCIAL NETWORK", R.mipmap.social_networks));
        walletTypesList.add(new WalletTypes("BUSINESS CARD", R.mipmap.business_card));
        walletTypesList.add(new WalletTypes("E-COMMERCE", R.mipmap.e_commerce));
        walletTypesList.add(new WalletTypes("WEB ACCOUNT", R.mipmap.web_accounts));
        walletTypesList.add(new WalletTypes("BUSINESS INFO", R.mipmap.business_info));
        walletTypesList.add(new WalletTypes("GENERAL PURPOSE", R.mipmap.general_purpose));
        walletTypesList.add(new WalletTypes("HEALTH AND HYGIENE", R.mipmap.health_and_hygiene));
        return walletTypesList;
    }
    /**
     * Only info_settings and appLock are hidden, so the other items in setting_info, such as
     * info_action, stay visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_info, menu);
        MenuItem infoSettings = menu.findItem(R.id.info_settings);
        MenuItem appLock = menu.findItem(R.id.appLock);
        appLock.setVisible(false);
        infoSettings.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so items this method does not handle are also reported as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.info_action){
            showWalletInfoDialog();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // navigateUpFromSameTask goes to the parent activity declared for this one in the
            // manifest.
            NavUtils.navigateUpFromSameTask(this);
        }
        return true;
    }
    /**
     * Because setCancelable is false, back presses and outside taps do not close the dialog; only
     * the OK button does.
     */
    private void showWalletInfoDialog() {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.faq)
                .setMessage(R.string.wallet_info)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(this)){
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only the field is cleared here; super.onDestroy still runs afterwards.
        if (adsUtil != null) {
            adsUtil = null;
        }
        super.onDestroy();
    }
    /**
     * Tags the event as a Screen view named after this class, with the property view=true. The
     * AnalyticsTrackerManager instance is not kept, so any sending happens during its
     * construction.
     */
    public void createAnalyticsEvent(){
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("WalletCategoryActivity");
        HashMap<String,String> properties = new HashMap<>();
        properties.put("view","true");
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, trackerModel);
    }
}
