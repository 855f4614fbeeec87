/*
 * Browses the WifiTransfer folder under FileUtils.getFilePath() in an icon grid. initData resets
 * to that root folder on each resume. initGridView relists whatever folder mParentFile names and
 * rebuilds the adapter. Item clicks descend into folders or open files, and the static onKeyUp
 * climbs back up. The state sits in static fields so that onKeyUp can reach it, which means
 * initData must have run before a back key arrives.
 */
package com.fenlavia.safefolder.wifitransfer.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.base.BaseFragment;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;
import com.fenlavia.safefolder.wifitransfer.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveFragment extends BaseFragment {

    private static ArrayList<File> mFileList;
    private static File mParentFile;
    private static File[] mChildFiles;
    private static GridView mGridView;
    private static String receivePath;
    private LinearLayout linear_empty_file;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View receive = inflater.inflate(R.layout.fragment_receive, container, false);
        mGridView = (GridView) receive.findViewById(R.id.gv_receive);
        linear_empty_file = (LinearLayout) receive.findViewById(R.id.linear_empty_file);
        return receive;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {
        super.initData();
        receivePath = FileUtils.getFilePath() + "/WifiTransfer";
        mFileList = new ArrayList<File>();
        mParentFile = new File(FileUtils.getFilePath() + "/WifiTransfer");
        // listFiles gives null when the folder is missing or cannot be listed, and only then is
        // the empty layout shown; an existing empty folder gives a zero-length array and an empty
        // grid.
        mChildFiles = mParentFile.listFiles();
        if (mChildFiles == null) {
            linear_empty_file.setVisibility(View.VISIBLE);
        } else {
            linear_empty_file.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mFileList.addAll(Arrays.asList(mChildFiles));
            initGridView();
        }

    }

    private static void initGridView() {
        // The folder is relisted here, so callers only need to set mParentFile; toArray below
        // writes back into this same array because the list has exactly its length.
        mChildFiles = mParentFile.listFiles();
        mFileList.removeAll(mFileList);
        mFileList.addAll(Arrays.asList(mChildFiles));
        mFileList.toArray(mChildFiles);
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

        // Row i is built from mChildFiles[i], which lets the click handler map a grid position
        // straight back to its File.
        for (int i = 0; i < mChildFiles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            int id = FileUtils.getIcons(mChildFiles[i]);
            item.put("file_icon", FileUtils.Icons[id]);
            item.put("file_name", mChildFiles[i].getName());
            data.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(UIUtils.getContext(), data,
                R.layout.gridview_info, new String[]{"file_icon", "file_name"},
                new int[]{R.id.iv_icon_name, R.id.tv_file_name});
        mGridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets browsing to the root folder, dropping any subfolder the user had
        // opened.
        initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                File file = mChildFiles[position];
                // Missing or unreadable entries only raise a toast.
                if (file.exists() && file.canRead()) {
                    if (file.isDirectory()) {
                        mParentFile = file;
                        mChildFiles = mParentFile.listFiles();
                        initGridView();
                    } else {
                        FileUtils.openFile(file);
                    }
                } else {
                    Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Acts only on the first back press of a key hold: at the root it returns true and changes
     * nothing, and otherwise it moves up one level, redraws and returns false. Starting from
     * WifiTransfer/a/b, successive presses show a, then WifiTransfer, then return true.
     */
    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            if (receivePath.equals(mParentFile.getPath()))
                return true;

            mParentFile = mParentFile.getParentFile();
            initGridView();
        }
        return false;
    }
}
