/*
 * Shows the app-lock list in a RecyclerView, with a switch on each row that locks or unlocks that
 * package. A LoaderClass task reads the rows through the ORMLite DAO off the main thread and
 * groups them under four header rows by priority. Its onPostExecute then publishes them to mItems,
 * sorts them and keeps a copy in applistInfos. Outside filter mode one extra ad row sits at
 * adPosition, so getItemViewType, getItemCount and getRealPosition all shift around it. filter
 * rebuilds mItems from the applistInfos copy, drops the ad row and draws each match as an app row,
 * and flipping a switch updates islocked in the database and restarts AppListService.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.adsload.PreferenceUtils;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.appLock.AppListService;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.AppListInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DatabaseHelper dbHelper = null;
    Dao<AppListInfo, Integer> appListInfoDao;
    public static final int APP_VIEW = 0;
    public static final int SEPERATOR_VIEW = 1;
    public static final int AD_VIEW = 2;
    private Context context;
    /**
     * Rows as returned by queryForAll in loadAppListInfo; if that query fails, this keeps its
     * previous value, which on the first load is the empty list from the constructor.
     */
    private List<AppListInfo> mInitialItems;
    /**
     * Rows the adapter shows, indexed through getRealPosition; replaced by loadedItems after each
     * load, and cleared and refilled by filter.
     */
    private ArrayList<AppListInfo> mItems;
    /**
     * Full grouped list copied after each load, so filter can restore it after clearing mItems; it
     * stays empty until the first load ends, so a search before then shows nothing.
     */
    private ArrayList<AppListInfo> applistInfos = new ArrayList<>();
    /**
     * Header rows in display order; each header's priority is one above the priority of the rows
     * grouped under it.
     */
    private ArrayList<AppListInfo> appCategories;
    /**
     * Last state reported to the listener; notifyDirtyStateChanged calls back only when this
     * changes.
     */
    private boolean mDirtyState;
    private OnEventListener mListener;
    private LayoutInflater layoutInflater;
    private PackageManager packageManager;
    /**
     * Background results are held here rather than in mItems, so the list the view reads changes
     * only in onPostExecute on the main thread.
     */
    private ArrayList<AppListInfo> loadedItems = new ArrayList<AppListInfo>();
    private int loadedAdPosition;

    /**
     * Adapter position of the single ad row; it is 0 until a load finds a header named Apps.
     */
    int adPosition;
    /**
     * True while a non-empty search is shown; then there is no ad row and positions map straight
     * to mItems indices.
     */
    boolean isFilter;
    PreferenceUtils prefUtils;
    MaxUtil adsUtil;

    public AppListInfoAdapter(Context context, OnEventListener listener, DatabaseHelper dbHelper) {
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = this.context.getPackageManager();
        mInitialItems = new ArrayList<AppListInfo>();
        mItems = new ArrayList<AppListInfo>();
        appCategories = new ArrayList<AppListInfo>();


        this.dbHelper = dbHelper;

        if (mItems != null) {
            // Priorities 8, 6, 4 and 2 collect rows of priority 7, 5, 3 and 1 in loadAppListInfo,
            // and the headers appear in this order.
            appCategories.add(new AppListInfo("Switch Lock", 8, false));
            appCategories.add(new AppListInfo(context.getString(R.string.applist_tit_important), 6, false));
            appCategories.add(new AppListInfo(context.getString(R.string.applist_tit_system), 4, false));
            appCategories.add(new AppListInfo(context.getString(R.string.applist_tit_apps), 2, false));
        }

        mListener = listener;
        // The loader builds the rows off the main thread and its onPostExecute puts them in
        // mItems. Until then, mItems is empty but getItemCount still reports the one ad slot.
        new LoaderClass().execute();
        prefUtils = new PreferenceUtils(context);
        adsUtil = new MaxUtil(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == APP_VIEW) {
            view = layoutInflater.inflate(R.layout.applist_item, parent, false);
            return new AppViewHolder(view);
        } else if (viewType == SEPERATOR_VIEW) {
            view = layoutInflater.inflate(R.layout.applist_item_category, parent, false);
            return new CategoryViewHolder(view);
        } else if (viewType == AD_VIEW) {
            view = layoutInflater.inflate(R.layout.applist_ad, parent, false);
            return new AdViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Before the first load ends, the only row is the ad slot, and this return keeps it blank
        // because no ad is loaded.
        if (mItems.size() <= 0)
            return;

        // Uses the holder's current position rather than the position argument, the same way the
        // switch listener looks up its row.
        int viewType = getItemViewType(holder.getBindingAdapterPosition());

        try {
            if (viewType == APP_VIEW) {

                Log.v("TAG", "Position==>" + holder.getBindingAdapterPosition() + "Real Position==>" + getRealPosition(holder.getBindingAdapterPosition()));
                AppListInfo appinfo = mItems.get(getRealPosition(holder.getBindingAdapterPosition()));
                AppViewHolder appViewHolder = ((AppViewHolder) holder);

                appViewHolder.lockAppSwitch.setText(appinfo.getAppName());
                // Hidden first because a recycled holder may still show the previous row's icon;
                // the branches below show it again only when there is an icon.
                appViewHolder.app_icon.setVisibility(View.GONE);

                if (mItems.get(getRealPosition(holder.getBindingAdapterPosition())).isLocked) {
                    appViewHolder.lockAppSwitch.setChecked(true);
                } else {
                    appViewHolder.lockAppSwitch.setChecked(false);
                }

                ApplicationInfo info;
                //check setting condition
                if (appinfo.getPackageName().equals("setting.bluetooth") || appinfo.getPackageName().equals("setting.wifi")) {
                    // The Bluetooth and Wifi rows are not installed packages, so they use bundled
                    // drawables instead of a PackageManager lookup.
                    appViewHolder.app_icon.setVisibility(View.VISIBLE);
                    if (appinfo.getPackageName().equals("setting.bluetooth")) {
                        setBackgroundCompat(appViewHolder.app_icon, R.drawable.ic_btooth);
                    }
                    if (appinfo.getPackageName().equals("setting.wifi")) {
                        setBackgroundCompat(appViewHolder.app_icon, R.drawable.ic_network_wifi);
                    }
                } else {
                    // A package uninstalled since its row was stored throws NameNotFoundException
                    // here. It is caught below, and the row keeps its name and switch state with
                    // the icon hidden.
                    try {
                        info = packageManager.getApplicationInfo(mItems.get(getRealPosition(holder.getBindingAdapterPosition())).getPackageName(), 0);
                        Log.v("TAG", "Position LoadBackground==>" + holder.getBindingAdapterPosition() + "Real Position==>" + getRealPosition(holder.getBindingAdapterPosition()) + "\n Packagenem==>" + appinfo.getPackageName());
                        Drawable icon = info.loadIcon(packageManager);
                        if (icon == null) {
                            appViewHolder.app_icon.setVisibility(View.GONE);
                        } else {
                            // The icon is set as the view's background, not as its image.
                            setBackgroundCompat(appViewHolder.app_icon, icon);
                            appViewHolder.app_icon.setVisibility(View.VISIBLE);
                        }
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                }


                // Set again on every bind, replacing the previous row's listener; it finds its row
                // by the holder's position at tap time, so it changes whichever row is bound then.
                appViewHolder.lockAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                        // setChecked during binding can fire the listener left over from an
                        // earlier row; only a pressed switch counts as a user toggle, so only that
                        // writes to the database.
                        if (compoundButton.isPressed()) {
                            if (value) {
                                try {
                                    // The in-memory flag is set before the update, so the switch
                                    // keeps its new state on rebind even if the update fails.
                                    mItems.get(getRealPosition(holder.getBindingAdapterPosition())).isLocked = true;
                                    UpdateBuilder<AppListInfo, Integer> updateBuilder = dbHelper.getAppListInfoDao().updateBuilder();
                                    // set the criteria like you would a QueryBuilder
                                    updateBuilder.where().eq("package_name", mItems.get(getRealPosition(holder.getBindingAdapterPosition())).packageName);
                                    // update the value of your field(s)
                                    updateBuilder.updateColumnValue("islocked", true);
                                    // Sets islocked on every row with this package name, so all
                                    // rows of one package change together.
                                    updateBuilder.update();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mItems.get(getRealPosition(holder.getBindingAdapterPosition())).isLocked = false;
                                try {
                                    UpdateBuilder<AppListInfo, Integer> updateBuilder = dbHelper.getAppListInfoDao().updateBuilder();
                                    // set the criteria like you would a QueryBuilder
                                    updateBuilder.where().eq("package_name", mItems.get(getRealPosition(holder.getBindingAdapterPosition())).packageName);
                                    // update the value of your field(s)
                                    updateBuilder.updateColumnValue("islocked", false);
                                    updateBuilder.update();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after either branch, whether the update succeeded or failed.
                            AppListService.restart(context);
                        }
                    }
                });
            } else if (viewType == SEPERATOR_VIEW) {
                AppListInfo categoryinfo = mItems.get(getRealPosition(holder.getBindingAdapterPosition()));
                ((CategoryViewHolder) holder).listName.setText(categoryinfo.appName);
                Log.i("TAG", "onBindViewHolder: App name-->" + categoryinfo.appName);
            } else if (viewType == AD_VIEW) {
                // bind max view
                if (prefUtils.getBoolean(R.string.max_ad_enable, true)) {
                    // Fills the ad container only while the max_ad_enable preference is on, which
                    // defaults to true.
                    adsUtil.loadBannerAds(((AdViewHolder) holder).linear_ads_container, 0, 0);
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged, and the row stays as far as it got.
            e.printStackTrace();
        }
    }


    /**
     * Runs on the loader's background thread. Each call drops setting.autosync rows and adds
     * Bluetooth and Wifi at priority 7, the "Switch Lock" group. It then
     * reloads all rows and builds the list grouped under the headers, which onPostExecute moves
     * into mItems.
     */
    public void loadAppListInfo() {

        try {
            appListInfoDao = dbHelper.getAppListInfoDao();
            try {
                DeleteBuilder<AppListInfo, Integer> deleteBuilder = appListInfoDao.deleteBuilder();
                // only delete the auto sync setting rows
                deleteBuilder.where().eq("package_name", "setting.autosync");
                // delete the matching rows
                appListInfoDao.delete(deleteBuilder.prepare());
            } catch (SQLException e) {
                // A failed delete is only logged; the inserts and the query below still run.
                e.printStackTrace();
            }

            try {
                appListInfoDao = dbHelper.getAppListInfoDao();
                AppListInfo btoothAppInfo = new AppListInfo("setting.bluetooth", "Bluetooth", false, "1", "1", 7);
                appListInfoDao.create(btoothAppInfo);
                AppListInfo wifiAppInfo = new AppListInfo("setting.wifi", "Wifi", false, "1", "1", 7);
                appListInfoDao.create(wifiAppInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // If this query fails, the grouping below runs on the previous rows or, on the first
            // load, on none.
            mInitialItems = appListInfoDao.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        ArrayList<AppListInfo> items = new ArrayList<AppListInfo>();
        // Starts from the current ad position and moves only when a header named exactly Apps is
        // found, which puts the ad row just above that header. Example: with 2 Switch Lock rows, 1
        // important row and 3 system rows, the Apps header lands at index 1+2+1+1+1+3 = 9.
        int itemsAdPosition = adPosition;
        for (AppListInfo categoryinfo : appCategories) {
            if (categoryinfo.getAppName().equals("Apps")) {
                itemsAdPosition = items.size();
            }
            items.add(categoryinfo);
            for (AppListInfo info : mInitialItems) {
                // A row joins a header when its priority is one below the header's, as Bluetooth
                // at 7 joins Switch Lock at 8; rows with any other priority join no header and are
                // not shown.
                if (info.getPriority() == categoryinfo.getPriority() - 1) {
                    items.add(info);
                }
            }
        }
        loadedItems = items;
        loadedAdPosition = itemsAdPosition;
    }

    /**
     * Sorts by AppListInfo's natural order without recomputing adPosition, then reports a clean
     * state to the listener.
     */
    public void sort() {
        Collections.sort(mItems);
        notifyDataSetChanged();
        notifyDirtyStateChanged(false);
    }

    @Override
    public int getItemViewType(int position) {
        // In filter mode there is no ad row, and every row left by the filter is drawn as an app
        // row.
        if (isFilter)
            return APP_VIEW;
        else {
            if (position == adPosition)
                return AD_VIEW;
            else {
                // isApp decides between an app row and a header row.
                if (mItems.get(getRealPosition(position)).isApp()) {
                    return APP_VIEW;
                } else {
                    return SEPERATOR_VIEW;
                }
            }
        }
    }

    public void filter(String text) {
        // Clearing mItems leaves applistInfos intact because that list is a separate copy.
        mItems.clear();
        if (text.isEmpty()) {
            mItems.addAll(applistInfos);
            isFilter = false;
        } else {
            isFilter = true;
            // Matching is a case-insensitive substring test on the package name or the app name,
            // and rows with either field null are skipped. Example: WiFi becomes wifi and matches
            // the row setting.wifi.
            text = text.toLowerCase();
            for (AppListInfo item : applistInfos) {
                if (item.getPackageName() != null && item.getAppName() != null) {
                    if (item.getPackageName().toLowerCase().contains(text) || item.getAppName().toLowerCase().contains(text)) {
                        // contains uses AppListInfo.equals to skip repeats.
                        if (!mItems.contains(item)) {
                            mItems.add(item);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Calls the listener only when the value changes, so repeated sort calls report false once.
     */
    private void notifyDirtyStateChanged(boolean value) {
        if (mDirtyState != value) {
            mDirtyState = value;

            if (mListener != null) {
                mListener.onDirtyStateChanged(value);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the ad row when not filtering; for example, 20 rows give 21 positions.
        if (isFilter)
            return mItems.size();
        else
            return mItems.size() + 1;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat lockAppSwitch;
        ImageView app_icon;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            lockAppSwitch = itemView.findViewById(R.id.switchAppLock);
            app_icon = itemView.findViewById(R.id.app_icon);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView listName;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            listName = itemView.findViewById(R.id.listName);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linear_ads_container;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            linear_ads_container = itemView.findViewById(R.id.linear_ads_container);
        }
    }

    @SuppressLint("NewApi")
    private void setBackgroundCompat(View view, Drawable drawable) {
        final int sdk = Build.VERSION.SDK_INT;
        // setBackground is missing below Jelly Bean, so the older setBackgroundDrawable is used
        // there.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    @SuppressLint("NewApi")
    private void setBackgroundCompat(View view, @DrawableRes int resid) {
        final int sdk = Build.VERSION.SDK_INT;
        // Context.getDrawable needs Lollipop; older versions go through ResourcesCompat with no
        // theme.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(resid);
            view.setBackground(drawable);
        } else {
            Resources res = context.getResources();
            Drawable drawable = ResourcesCompat.getDrawable(res, resid, null);
            view.setBackground(drawable);
        }
    }

    // Maps an adapter position to an mItems index, skipping the ad slot
    private int getRealPosition(int position) {
        if (isFilter)
            return position;
        else {
            // With adPosition 9, positions 0 to 8 pass through unchanged and position 10 maps to
            // index 9. Position 9 is the ad, which getItemViewType catches before any lookup.
            if (position <= adPosition)
                return position;
            else
                return position - 1;
        }
    }

    public class LoaderClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the calling thread before the background work starts, so the listener can
            // show progress.
            mListener.startLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills only loadedItems and loadedAdPosition; nothing the view reads changes here.
            loadAppListInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Takes the background list as it is; sort then notifies the RecyclerView.
            mItems = loadedItems;
            adPosition = loadedAdPosition;
            sort();
            // Copy taken after sorting, so clearing a search restores the sorted order.
            applistInfos = new ArrayList<>(mItems);
            if (mListener != null)
                mListener.onLoadComplete();
        }
    }


}
