/*
 * Shows device images in a three-column grid grouped under day headers, newest first, with send,
 * clear and delete actions on the selection. initData loads the images on a worker thread, waits
 * two seconds and posts message 311. mHandler then either shows the empty layout or calls
 * setSection, which sorts the list, builds one header per "MMM dd yyyy" date and fills the static
 * sectionGrid map of item indexes per day. Selection is held in the adapter's selected image list
 * and its pictureSelect collection, and the clearing paths empty both before refreshing the bottom
 * count.
 */
package com.fenlavia.safefolder.wifitransfer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.adapter.PictureAdapter;
import com.fenlavia.safefolder.wifitransfer.adapter.SectionedGridRecyclerViewAdapter;
import com.fenlavia.safefolder.wifitransfer.base.BaseFragment;
import com.fenlavia.safefolder.wifitransfer.entity.ImageInfo;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.PictureUtils;
import com.fenlavia.safefolder.wifitransfer.utils.TransferUtils;
import com.fenlavia.safefolder.wifitransfer.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * picture page
 *
 */
public class PictureFragment extends BaseFragment implements PictureAdapter.OnSelectedListener {

    private static final String TAG = "PictureFragment";
    private RecyclerView mGridView;
    /**
     * Image list from PictureUtils, written on the worker thread and read on the handler's thread
     * after message 311; setSection reorders it in place.
     */
    private ArrayList<ImageInfo> mImgList;
    private PictureAdapter mRecyclerviewAdapter;
    private static long exitTime = 0;
    private LinearLayout linear_empty_picture;
    private ProgressBar progressBar;
    private GridLayoutManager mLayoutManager;
    private SectionedGridRecyclerViewAdapter mSectionedAdapter;
    private ArrayList<Object> sections;
    /**
     * Static, so one map is shared by every PictureFragment and outlives any single fragment; maps
     * a day key to the list of grid indexes for that day.
     */
    public static HashMap<String, ArrayList<Integer>> sectionGrid = new HashMap<>();
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private AlertDialog deleteAlertDialog = null;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_picture, container, false);

        mGridView = (RecyclerView) view.findViewById(R.id.gv_picture);
        linear_empty_picture = (LinearLayout) view.findViewById(R.id.linear_empty_picture);
        mGridView.setHasFixedSize(false);
        // Three items per grid row.
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mGridView.setLayoutManager(mLayoutManager);

        progressBar = (ProgressBar) view.findViewById(R.id.loading);

        return view;
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Loads images off the UI thread and reports back only through mHandler.
     */
    @Override
    public void initData() {
        super.initData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mImgList = (ArrayList<ImageInfo>) PictureUtils.getPictureInfos(getContext());
                try {
                    // Keeps the spinner up for at least two seconds after the load finishes.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null list posts nothing, leaving the spinner visible; an empty list still
                // posts and leads to the empty layout.
                if (mImgList != null) {
                    Message msg = new Message();
                    // picture scan finished
                    msg.what = 311;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Sets handlers on the bottom bar views inherited from BaseFragment, then calls the base
     * version.
     */
    @Override
    public void bottomListener() {
        bottom_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a copy to sendSelectedFile so the clear in unCheckedSelectedFile right
                // after does not empty it.
                ArrayList<UserFile> userFiles = new ArrayList<>(mRecyclerviewAdapter.getSelectedImage());
                sendSelectedFile(userFiles);
                unCheckedSelectedFile();
            }
        });
        bottom_ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties both selection stores, redraws, and sets the count from the now empty
                // selection.
                mRecyclerviewAdapter.getSelectedImage().clear();
                mRecyclerviewAdapter.pictureSelect.clear();
                mRecyclerviewAdapter.notifyDataSetChanged();
                updateSelectedCount(mRecyclerviewAdapter.getSelectedImageCount());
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

    /**
     * Selection-change callback from PictureAdapter, registered in setSection.
     */
    @Override
    public void onSelected() {
        getBottomCount();
    }

    /**
     * Skipped until setSection has built the adapter.
     */
    public void getBottomCount() {
        if (mRecyclerviewAdapter != null) {
            updateSelectedCount(mRecyclerviewAdapter.getSelectedImageCount());
        }
    }

    /**
     * Builds a confirm dialog that back and outside taps cannot close, themed Material light on
     * Lollipop and later. It is stored in deleteAlertDialog before show so both button handlers
     * can dismiss it.
     */
    public void deleteDialog() {
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Are you want to delete selected items?")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.delete_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAlertDialog.dismiss();
                        deleteSelectedFile();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteAlertDialog.dismiss();
                        unCheckedSelectedFile();
                    }
                });
        deleteAlertDialog = builder.create();
        deleteAlertDialog.show();

    }

    /**
     * Runs on the thread of the dialog's button, deleting files between showing and hiding the
     * progress dialog.
     */
    public void deleteSelectedFile() {
        UIUtils.showProgressDialog(getActivity(), "Deleting Files..");
        // Walks the adapter's selected list directly; nothing in the loop changes that list, so
        // the indexes stay valid.
        for (int i = 0; i < mRecyclerviewAdapter.getSelectedImage().size(); i++) {
            UserFile array = mRecyclerviewAdapter.getSelectedImage().get(i);
            File direc = new File(array.getData());
            // Only a successful File.delete removes the grid entry and the selection mark;
            // failures are only logged.
            if (direc.delete()) {
                LogUtils.v(TAG, "Deleted");
                for (int j = 0; j < mImgList.size(); j++) {
                    // Drops the first image whose path equals the selected file's path, then stops
                    // searching.
                    if (array.getData().equals(mImgList.get(j).getPath())) {
                        mImgList.remove(j);
                        break;
                    }
                }
                // Boxing the id makes it be matched as a value when it is removed from
                // pictureSelect.
                mRecyclerviewAdapter.pictureSelect.remove(Integer.valueOf(array.getId()));
            } else {
                LogUtils.v(TAG, "Not Deleted");

            }
        }

        mRecyclerviewAdapter.notifyDataSetChanged();


        // Headers hold indexes into mImgList, so they are rebuilt after removals; removing index 0
        // of days [D1, D1, D2] moves D2's header from 2 to 1.
        sections = new ArrayList<Object>();

        for (int i = 0; i < mImgList.size(); i++) {


            SectionedGridRecyclerViewAdapter.Section section = new SectionedGridRecyclerViewAdapter.Section();
            section.setTitle(TransferUtils.getDate(mImgList.get(i).getDateAdd(), "MMM dd yyyy"));

            if (sections.indexOf(section) < 0) {


                sections.add(new SectionedGridRecyclerViewAdapter.Section(i, TransferUtils.getDate(mImgList.get(i).getDateAdd(), "MMM dd yyyy")));
            }

        }

        SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];

        mSectionedAdapter.setSections(sections.toArray(dummy));
        mSectionedAdapter.notifyDataSetChanged();


        // Clears the selected list after the loop, which also drops files whose delete failed.
        mRecyclerviewAdapter.getSelectedImage().clear();

        getBottomCount();

        UIUtils.hideProgressDialog();
    }


    public void unCheckedSelectedFile() {
        mRecyclerviewAdapter.getSelectedImage().clear();
        mRecyclerviewAdapter.pictureSelect.clear();
        mRecyclerviewAdapter.notifyDataSetChanged();
        getBottomCount();
    }


    /**
     * All view changes for the load happen here, on the handler's thread, after the worker thread
     * posts message 311.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 311) {
                // A non-empty list gets sections built; an empty one hides the spinner and grid
                // and shows the empty layout.
                if (mImgList != null && mImgList.size() > 0) {
                    setSection();

                } else {
                    progressBar.setVisibility(View.GONE);
                    linear_empty_picture.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);

                }
            }
        }

    };


    public void setSection() {
        progressBar.setVisibility(View.GONE);
        linear_empty_picture.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);

        // Sorts by dateAdd ascending, boxing to Long for compareTo, and the reverse then puts the
        // newest first; added values 5, 9, 7 end up as 9, 7, 5.
        Collections.sort(mImgList, new Comparator<ImageInfo>() {
            @Override
            public int compare(ImageInfo file1, ImageInfo file2) {
                return ((Long) file1.getDateAdd()).compareTo(file2.getDateAdd());
            }
        });

        Collections.reverse(mImgList);
        mRecyclerviewAdapter = new PictureAdapter(getContext(), mImgList);
        mRecyclerviewAdapter.setOnSelectedListener(this);

        sections = new ArrayList<Object>();

        ArrayList<Integer> sectGrid = null;

        // Each new day title starts a header at index i and a fresh index list, and later items of
        // the same day join the current list. This relies on sorting keeping each day's images
        // contiguous.
        for (int i = 0; i < mImgList.size(); i++) {


            SectionedGridRecyclerViewAdapter.Section section = new SectionedGridRecyclerViewAdapter.Section();

            String mDate = TransferUtils.getDate(mImgList.get(i).getDateAdd(), "MMM dd yyyy");
            section.setTitle(TransferUtils.getDate(mImgList.get(i).getDateAdd(), "MMM dd yyyy"));

            if (sections.indexOf(section) < 0) {

                sectGrid = new ArrayList<Integer>();
                sections.add(new SectionedGridRecyclerViewAdapter.Section(i, TransferUtils.getDate(mImgList.get(i).getDateAdd(), "MMM dd yyyy")));
                sectGrid.add(i);
                // Stores the first item of a day under the title plus the running section count,
                // so the second header, titled T, gets key T + "2".
                sectionGrid.put(mDate + sections.size(), sectGrid);
            } else {

                sectGrid.add(i);
                // Later items store the same list again under the bare title, so a day with two or
                // more images appears under both keys, which point to one list.
                sectionGrid.put(mDate, sectGrid);
            }

        }

        SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[sections.size()];

        // The grid section adapter receives the header layout, the title view id, the header check
        // view id, the grid itself and the picture adapter it wraps.
        mSectionedAdapter = new SectionedGridRecyclerViewAdapter(getActivity(), R.layout.section_listview, R.id.textSeparator, R.id.section_check, mGridView, mRecyclerviewAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        mGridView.setAdapter(mSectionedAdapter);

    }


}
