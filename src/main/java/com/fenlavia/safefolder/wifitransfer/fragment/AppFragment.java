/*
 * Shows launchable installed apps in a four-column grid and lets the user select some. Bottom-bar
 * buttons inherited from BaseFragment then send, deselect or uninstall the selection. initView
 * builds the package list with getAppInfo and creates the AppAdapter only when that list is
 * non-empty. The button handlers and onSelected read the adapter's selected list and its appSelect
 * set, and report the count through updateSelectedCount. Uninstalls run as system delete screens.
 * A receiver registered on the first delete drops removed packages from packageInfos and refreshes
 * the grid, and onDestroy unregisters it.
 */
package com.fenlavia.safefolder.wifitransfer.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.adapter.AppAdapter;
import com.fenlavia.safefolder.wifitransfer.base.BaseFragment;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends BaseFragment implements AppAdapter.OnSelectedListener {
    private PackageManager pManager;
    /**
     * Launchable packages. The same list is passed to the adapter and is edited by
     * PackageUnintsallReceiver.
     */
    private ArrayList<PackageInfo> packageInfos;
    private AppAdapter mRecyclerviewAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Created and registered only on the first delete. onDestroy unregisters it and resets it to
     * null.
     */
    private PackageUnintsallReceiver packR;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app, container, false);

        // 设置RecyclerView
        RecyclerView mRecyclerview = (RecyclerView) view
                .findViewById(R.id.list_app);
        mRecyclerview.setHasFixedSize(false);
        // Four columns per row. The span lookup below decides how many columns each item takes.
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerview.setLayoutManager(mLayoutManager);


        pManager = getContext().getPackageManager();
        packageInfos = new ArrayList<PackageInfo>();
        // Queries the package manager on the calling thread before the adapter exists.
        getAppInfo(packageInfos, pManager);

        if (packageInfos.size() > 0) {
            mRecyclerviewAdapter = new AppAdapter(getContext(), packageInfos);
            mRecyclerview.setAdapter(mRecyclerviewAdapter);
            mRecyclerviewAdapter.setOnSelectedListener(this);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // App items take one cell; any other view type spans the full row
                    int viewType = mRecyclerviewAdapter.getItemViewType(position);
                    return viewType != 1 ? mLayoutManager.getSpanCount() : 1;
                }
            });
        }
        return view;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void bottomListener() {

        bottom_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the selection first, because unCheckedSelectedFile clears the adapter's
                // selected list right after the send.
                ArrayList<UserFile> mFiles = new ArrayList<UserFile>(mRecyclerviewAdapter.getSelectedApk());
                sendSelectedFile(mFiles);
                unCheckedSelectedFile();
            }
        });
        bottom_ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the selected UserFile list and the appSelect set, so the checkboxes
                // and the count redraw in agreement.
                mRecyclerviewAdapter.getSelectedApk().clear();
                mRecyclerviewAdapter.appSelect.clear();
                mRecyclerviewAdapter.notifyDataSetChanged();
                updateSelectedCount(mRecyclerviewAdapter.getSelectedApkCount());
            }
        });
        bottom_ic_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog();
            }
        });
        super.bottomListener();
    }

    public void deleteDialog() {
        AlertDialog.Builder dialog;

        // The Material alert theme exists only from API 21. Older devices use the builder's
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getActivity());
        }
        dialog.setTitle("Are you want to delete selected items?");
        // Not cancelable, so the user has to choose. Cancel also clears the whole selection.
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.delete_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                deleteSelectedFile();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                unCheckedSelectedFile();
            }
        }).show();
    }

    public void deleteSelectedFile() {
        UIUtils.showProgressDialog(getActivity(), "Deleting Files..");

        // The size is read once. The loop removes only from appSelect, never from the selected
        // list, so the indexes stay valid.
        int cSize = mRecyclerviewAdapter.getSelectedApk().size();
        IntentFilter iF = new IntentFilter();
        iF.addAction("android.intent.action.PACKAGE_REMOVED");
        // PACKAGE_REMOVED broadcasts carry a package: URI, so the filter needs this scheme to
        // match them.
        iF.addDataScheme("package");
        if (packR == null) {
            packR = new PackageUnintsallReceiver();
            getActivity().registerReceiver(packR, iF);
        }

        for (int i = 0; i < cSize; i++) {
            UserFile selectedfile = mRecyclerviewAdapter.getSelectedApk().get(i);
            // Parses the APK at the entry's data path to get its package name, then builds a
            // package: URI for the uninstall request.
            Uri packageURI = Uri.fromParts("package", getActivity().getPackageManager().getPackageArchiveInfo(selectedfile.getData(), 0).packageName, null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            mRecyclerviewAdapter.appSelect.remove(Integer.valueOf(selectedfile.getId()));
            // Each call opens the system uninstall screen and returns at once. Removal is
            // confirmed later by PackageUnintsallReceiver, not here.
            startActivity(uninstallIntent);
        }
        // The list is refreshed and the progress dialog hidden as soon as the intents are
        // launched, before any uninstall finishes.
        mRecyclerviewAdapter.notifyDataSetChanged();
        mRecyclerviewAdapter.getSelectedApk().clear();
        updateSelectedCount(mRecyclerviewAdapter.getSelectedApkCount());
        UIUtils.hideProgressDialog();
    }

    public void unCheckedSelectedFile() {
        mRecyclerviewAdapter.getSelectedApk().clear();
        mRecyclerviewAdapter.appSelect.clear();
        mRecyclerviewAdapter.notifyDataSetChanged();
        updateSelectedCount(mRecyclerviewAdapter.getSelectedApkCount());
    }

    /**
     * 获取应用程序
     */

    private void getAppInfo(ArrayList<PackageInfo> packageInfos, PackageManager pManager) {
        // Clears first, so a repeat call rebuilds the list instead of appending duplicates.
        packageInfos.clear();
        List<PackageInfo> packageInfo = pManager.getInstalledPackages(0);

        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo pakageinfo = packageInfo.get(i);
            // Keeps only packages that have a launch intent. Packages with no launchable activity
            // are skipped.
            Intent intenttemp = pManager.getLaunchIntentForPackage(pakageinfo.packageName);
            if (intenttemp != null) {
                packageInfos.add(pakageinfo);
            }
        }
    }


    @Override
    public void onSelected() {
        // Called by AppAdapter when the selection changes, to refresh the bottom-bar count.
        updateSelectedCount(mRecyclerviewAdapter.getSelectedApkCount());
    }

    @Override
    public void onDestroy() {
        // Unregisters only if a delete registered the receiver, because unregistering an unknown
        // receiver throws IllegalArgumentException.
        if (packR != null) {
            getActivity().unregisterReceiver(packR);
            packR = null;
        }
        super.onDestroy();
    }


    /**
     * Receives PACKAGE_REMOVED for every package. If the package is in packageInfos, it drops that
     * entry and redraws the grid.
     */
    public class PackageUnintsallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            // For package:com.example.app the scheme-specific part is com.example.app, which is
            // the bare package name.
            String packages = data.getSchemeSpecificPart();

            Log.d("TAG", "Action: " + intent.getAction());
            Log.d("TAG", "The DATA: " + data);

            //check whether the package name exist
            if (packages != null && !packages.isEmpty()) {
                for (PackageInfo packageInfo : packageInfos) {
                    // check if data is found
                    if (packages.equals(packageInfo.applicationInfo.packageName)) {
                        LogUtils.e("TAG", "Found===>" + packageInfo.applicationInfo.packageName);
                        // now remove the package name.
                        packageInfos.remove(packageInfo);
                        // Leaving right after remove stops the for-each loop from continuing over
                        // a modified list, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                // update the adapter
                mRecyclerviewAdapter.notifyDataSetChanged();
            }
        }

    }

}
