/*
 * Builds a checkbox list of installed apps, each backed by an ORMLite AppListInfo row that stores
 * a locked flag. The constructor starts LoaderClass. Off the main thread, it may first copy a
 * database file from external storage when no local one exists. It then calls loadAppsIntoList,
 * which drops rows of uninstalled packages, adds packages from the fixed lists through
 * addImportantAndSystemApps, and stores any new launcher app. Only fixed-list rows reach
 * loadedItems, which onPostExecute moves into items on the main thread. A user tap on a checkbox
 * writes the new flag to the row with the same package name.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.AppListInfo;
import com.fenlavia.safefolder.vault.util.PrefUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultAppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The four fixed lists decide which installed packages get a row in addImportantAndSystemApps,
     * and so which ones are shown; a package in none of them is never displayed. The lists share
     * no entries, so at most one of them matches a package.
     */
    final List<String> installer = Arrays.asList("com.android.packageinstaller", "com.google.android.packageinstaller");
    /**
     * Rows from this list and the next two take the app's own label, while installer packages take
     * a string resource as their label.
     */
    final List<String> important = Arrays.asList("com.android.vending", "com.android.ic_setting", "com.android.settings");
    final List<String> system = Arrays.asList("com.android.dialer");
    final List<String> normalApp = Arrays.asList("com.facebook.orca", "com.facebook.katana",
            "com.facebook.android", "com.google.android.gm", "com.whatsapp", "com.google.android.youtube",
            "com.instagram.android", "com.snapchat.android", "com.facebook.lite", "com.google.android.apps.plus",
            "com.android.chrome", "com.twitter.android");
    /**
     * Read once in the constructor and used only to create the table if it is missing.
     */
    ConnectionSource connectionSource;
    /**
     * Reassigned from dbHelper several times during loading; it is not set until loadAppsIntoList
     * runs.
     */
    Dao<AppListInfo, Integer> appListInfoDao;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnEventListener eventListener;
    private PackageManager packageManager;
    private DatabaseHelper dbHelper = null;
    /**
     * The rows bound to views, read and filled only on the main thread; a tap changes an element's
     * isLocked in place.
     */
    private ArrayList<AppListInfo> items = new ArrayList<>();
    /**
     * All stored rows, queried in the background. Its contains and indexOf calls rely on
     * AppListInfo's equality to decide whether a row already exists.
     */
    private ArrayList<AppListInfo> initialItems = new ArrayList<>();
    /**
     * Filled on the background thread, then drained into items and cleared in onPostExecute, so a
     * later load starts empty.
     */
    private final ArrayList<AppListInfo> loadedItems = new ArrayList<>();

    /**
     * dbHelper must be non-null because its connection source is read at once. execute() runs
     * onPreExecute on the calling thread, so eventListener must be non-null and gets startLoading
     * before the constructor returns.
     */
    public DefaultAppLockAdapter(Context context, OnEventListener eventListener, DatabaseHelper dbHelper){
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packageManager = this.context.getPackageManager();
        this.eventListener = eventListener;
        this.dbHelper = dbHelper;
        connectionSource = dbHelper.getConnectionSource();
        new LoaderClass().execute();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false takes layout params from viewGroup and leaves
        // attaching to RecyclerView.
        View rootView = layoutInflater.inflate(R.layout.default_applist_item, viewGroup, false);
        return new DefaultAppListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AppListInfo appListInfo = items.get(position);
        final DefaultAppListViewHolder myViewHolder = (DefaultAppListViewHolder) holder;
        myViewHolder.lockAppSwitch.setText(appListInfo.getAppName());
        // The checked state is set in both branches because a recycled holder may still show the
        // previous row's state.
        if (items.get(position).isLocked){
            myViewHolder.lockAppSwitch.setChecked(true);
        }else {
            myViewHolder.lockAppSwitch.setChecked(false);
        }

        // The icon is drawn as the view's background. If the package is gone, the background is
        // cleared so a recycled view does not keep another app's icon.
        try {
            ApplicationInfo info;
            info = this.packageManager.getApplicationInfo(appListInfo.getPackageName(), 0);
            info.loadIcon(this.packageManager);
            Drawable appIcon = info.loadIcon(this.packageManager);
            if (appIcon == null) {
                myViewHolder.app_icon.setVisibility(View.GONE);
            } else {
                setBackgroundCompat(
                        myViewHolder.app_icon,
                        appIcon);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            setBackgroundCompat(myViewHolder.app_icon, null);
            e.printStackTrace();
        }

        // Each bind replaces the listener, which captures this bind's position.
        myViewHolder.lockAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out the setChecked calls made during binding, which still
                // reach the listener left from the previous bind. As a result, only a user tap
                // writes to the database.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        try {
                            if (items.get(position) != null) {
                                // The in-memory flag changes before the write, so a rebind shows
                                // the tapped state even if the update throws.
                                items.get(position).isLocked = true;
                                // Sets islocked on every row whose package_name equals this
                                // item's; a failure is only printed.
                                UpdateBuilder<AppListInfo, Integer> updateBuilder = dbHelper.getAppListInfoDao().updateBuilder();
                                updateBuilder.where().eq("package_name", items.get(position).packageName);
                                updateBuilder.updateColumnValue("islocked", true);
                                updateBuilder.update();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (items.get(position) != null) {
                            items.get(position).isLocked = false;
                            try {
                                UpdateBuilder<AppListInfo, Integer> updateBuilder = dbHelper.getAppListInfoDao().updateBuilder();
                                updateBuilder.where().eq("package_name", items.get(position).packageName);
                                updateBuilder.updateColumnValue("islocked", false);
                                updateBuilder.update();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

            }
        });

    }

    private void setBackgroundCompat(
            final View view,
            final Drawable drawable
    ) {
        // View.setBackground exists from API 16 on, so older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DefaultAppListViewHolder extends RecyclerView.ViewHolder {
        CheckBox lockAppSwitch;
        ImageView app_icon;

        public DefaultAppListViewHolder(View v) {
            super(v);
            lockAppSwitch = (CheckBox) v.findViewById(R.id.lockAppCheckbox);
            app_icon = (ImageView) v.findViewById(R.id.app_icon);
        }
    }

    private class LoaderClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            eventListener.startLoading();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // A restore runs only if external storage is writable, no local database file
                // exists, and a copy sits in the hidden folder. Any failure is printed, and
                // loading still goes on.
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    String currentDBPath = context.getDatabasePath("safeFolder.db").getAbsolutePath();

                    String backupDBPath = Environment.getExternalStorageDirectory() + File.separator + ".SafeFolderVaultApplock" + "/" + "safeFolder.db";
                    File currentDB = new File(currentDBPath);
                    File backupDB = new File(backupDBPath);

                    if (!currentDB.exists() && backupDB.exists()) {
                        FileChannel src = new FileInputStream(backupDB).getChannel();
                        FileChannel dst = new FileOutputStream(currentDB).getChannel();
                        // Copies src.size() bytes from position 0 of the backup into the new
                        // database file.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        new PrefUtils(context);
                        // Records the restore in preferences, and only after the copy has finished
                        // without throwing.
                        PrefUtils.setPrefIsRestored(context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Runs whether or not a restore happened; its own exceptions are printed so
                // onPostExecute still runs.
                loadAppsIntoList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread. addAll appends, so a second load adds rows after the
            // existing ones rather than replacing them.
            items.addAll(loadedItems);
            loadedItems.clear();
            if (eventListener != null)
                eventListener.onLoadComplete();
            notifyDataSetChanged();
        }
    }

    /**
     * Blocking database and PackageManager work, called from doInBackground. Its results reach the
     * screen only through loadedItems.
     */
    public void loadAppsIntoList() {
        try {

            //Get dao for initial items list
            TableUtils.createTableIfNotExists(connectionSource, AppListInfo.class);
            appListInfoDao = dbHelper.getAppListInfoDao();
            initialItems = (ArrayList<AppListInfo>) appListInfoDao.queryForAll();
            for (int i = 0; i < initialItems.size(); i++) {
                // A row whose package no longer resolves is deleted by package_name; a failed
                // delete is printed and the loop goes on.
                if (!isAppInstalledOrNot(initialItems.get(i).getPackageName())) {
                    try {

                        DeleteBuilder<AppListInfo, Integer> builder = dbHelper.getAppListInfoDao().deleteBuilder();
                        builder.where().eq("package_name", initialItems.get(i).getPackageName());
                        appListInfoDao.delete(builder.prepare());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Queries again so that initialItems no longer holds the deleted rows before
            // comparisons start.
            initialItems = (ArrayList<AppListInfo>) appListInfoDao.queryForAll();
            // The same list object is passed in, so rows added there are visible to the launcher
            // pass below. That prevents a second insert of a fixed-list package.
            addImportantAndSystemApps(initialItems);

            //Intent to get Launchable apps
            Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // One package can appear several times if it has several launcher activities; the
            // contains check below stores it only once.
            List<ResolveInfo> apps = packageManager.queryIntentActivities(launchIntent, 0);
            String value = null;
            int versionCode = 0;
            //Iterate over applications list
            for (ResolveInfo ri : apps) {

                // A substring test, so it skips this app itself and any package whose name
                // contains its package name.
                if (!ri.activityInfo.packageName.contains(context.getPackageName())) {
                    try {

                        appListInfoDao = dbHelper.getAppListInfoDao();
                        try {
                            PackageInfo pInfo = context.getPackageManager().getPackageInfo(ri.activityInfo.packageName, 0);
                            versionCode = pInfo.versionCode;
                            value = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // New launcher rows default to unlocked. They are stored and added to
                        // initialItems but not to loadedItems, so they are not shown by this load.
                        AppListInfo appListInfo = new AppListInfo(ri.activityInfo.packageName, ri.loadLabel(packageManager).toString(), false, String.valueOf(versionCode), value, 1);
                        if (!initialItems.contains(appListInfo)) {
                            initialItems.add(appListInfo);
                            appListInfoDao.create(appListInfo);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Walks every installed application. For a package in a fixed list, it builds a row that
     * defaults to locked. An existing row keeps its stored flag, which is written back. A new row
     * is inserted and added to orgInitialItems. Either way, the row goes into loadedItems.
     */
    private void addImportantAndSystemApps(ArrayList<AppListInfo> orgInitialItems) {

        int versionCode = 0;
        String versionValue = null;
        final List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
        AppListInfo appListInfo = null;
        for (ApplicationInfo info : installedApplications) {
            try {

                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
                    versionCode = pInfo.versionCode;
                    versionValue = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (installer.contains(info.packageName)){
                    appListInfoDao = dbHelper.getAppListInfoDao();
                    appListInfo = new AppListInfo( info.packageName, context.getString(R.string.applist_app_pkginstaller), true, String.valueOf(versionCode), versionValue, 5);
                }

                if (important.contains(info.packageName)){
                    appListInfoDao = dbHelper.getAppListInfoDao();
                    appListInfo = new AppListInfo( info.packageName, info.loadLabel(packageManager).toString(), true, String.valueOf(versionCode), versionValue, 5);
                }

                if (system.contains(info.packageName)){
                    appListInfoDao = dbHelper.getAppListInfoDao();
                    appListInfo = new AppListInfo( info.packageName, info.loadLabel(packageManager).toString(), true, String.valueOf(versionCode), versionValue, 3);
                }

                if (normalApp.contains(info.packageName)){
                    appListInfoDao = dbHelper.getAppListInfoDao();
                    appListInfo = new AppListInfo( info.packageName, info.loadLabel(packageManager).toString(), true, String.valueOf(versionCode), versionValue, 1);
                }

                if (appListInfo != null) {
                    if (initialItems.contains(appListInfo)) {
                        // For example, a stored row with isLocked false replaces the default true,
                        // so the app is shown unlocked, and false is written back unchanged.
                        appListInfo.isLocked = initialItems.get(initialItems.indexOf(appListInfo)).isLocked;
                        final UpdateBuilder<AppListInfo, Integer> updateBuilder = dbHelper.getAppListInfoDao().updateBuilder();
                        updateBuilder.where().eq("package_name", initialItems.get(initialItems.indexOf(appListInfo)).packageName);
                        updateBuilder.updateColumnValue("islocked", appListInfo.isLocked);
                        updateBuilder.update();
                        loadedItems.add(appListInfo);
                    } else {
                        orgInitialItems.add(appListInfo);
                        appListInfoDao.create(appListInfo);
                        loadedItems.add(appListInfo);
                    }
                    // Reset so that a following package that matches no list does not reuse this
                    // row.
                    appListInfo = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true exactly when getPackageInfo finds the package; NameNotFoundException yields
     * false.
     */
    private boolean isAppInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_installed;
    }


}
