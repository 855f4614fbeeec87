/*
 * Lists the videos returned by VideoUtils.getVideoInfos under album headers, with a bottom bar to
 * send or delete the selected ones. initData loads the list on a worker thread and posts code 375
 * to mHandler. handleMessage then either shows the empty layout or calls setSection, which sorts
 * by album and wraps a VideoAdapter in a SectionLinerRecyclerViewAdapter. The selection is held
 * both in the adapter's selected list and in VideoUtils.videoSelect. The close, cancel and delete
 * paths clear or trim these before refreshing the count in the bottom bar.
 */
package com.fenlavia.safefolder.wifitransfer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.adapter.SectionLinerRecyclerViewAdapter;
import com.fenlavia.safefolder.wifitransfer.adapter.VideoAdapter;
import com.fenlavia.safefolder.wifitransfer.base.BaseFragment;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.entity.VideoInfo;
import com.fenlavia.safefolder.wifitransfer.utils.UIUtils;
import com.fenlavia.safefolder.wifitransfer.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoFragment extends BaseFragment implements VideoAdapter.OnSelectedListener {

    private LinearLayout linear_empty_video;
    private ArrayList<VideoInfo> mVideoInfoList;
    private RecyclerView listView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VideoAdapter videoAdapter;
    private ArrayList<Object> sections;
    private SectionLinerRecyclerViewAdapter mSectionedAdapter;
    private ProgressBar progressBar;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * and its view changes run there rather than on the loading thread; only code 375 is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 375:
                    // A non-empty list builds the sectioned list, while an empty one hides the
                    // spinner and the list and shows the empty layout.
                    if (mVideoInfoList.size() > 0) {
                        setSection();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        linear_empty_video.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private LinearLayout bottom_send_frame;
    private Button bottom_btn_send;
    private TextView bottom_txt_count;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.recycle_video);
        linear_empty_video = (LinearLayout) rootView.findViewById(R.id.linear_empty_video);
        listView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_video);
        initBottomLayout(rootView);
        return rootView;
    }

    public void initBottomLayout(View rootView) {
        bottom_send_frame = (LinearLayout) rootView.findViewById(R.id.bottom_send_frame);
        bottom_txt_count = (TextView) rootView.findViewById(R.id.bottom_txt_count);
        bottom_btn_send = (Button) rootView.findViewById(R.id.bottom_btn_send);

        // setOnClickListener keeps a single listener, so if bottomListener runs after this, its
        // send handler replaces this one.
        bottom_btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSendFile.sendFileList(videoAdapter.getSelectedVideoFile());

            }
        });
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {

        super.initData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is written on this worker thread and read later by handleMessage, and
                // the two-second sleep comes before the result is posted.
                mVideoInfoList = (ArrayList<VideoInfo>) VideoUtils.getVideoInfos(getContext());
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null result sends no message, so the progress bar stays visible and no adapter
                // is created.
                if (mVideoInfoList != null) {
                    Message msg = new Message();
                    msg.what = 375;
                    mHandler.sendMessage(msg);

                }
            }
        }).start();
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
                // The selection is copied before unCheckedSelectedFile clears the adapter's list,
                // so the list handed to sendSelectedFile keeps its items.
                ArrayList filePath = new ArrayList<>(videoAdapter.getSelectedVideoFile());
                sendSelectedFile(filePath);
                unCheckedSelectedFile();

            }
        });
        bottom_ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empties both the adapter's selected list and VideoUtils.videoSelect, then
                // redraws and refreshes the count, just as unCheckedSelectedFile does.
                videoAdapter.getSelectedVideoFile().clear();
                VideoUtils.videoSelect.clear();
                videoAdapter.notifyDataSetChanged();
                updateSelectedCount(videoAdapter.getSelectedVideoCount());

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

    @Override
    public void onSelected() {
        // videoAdapter stays null until setSection runs, hence the check.
        if (videoAdapter != null)
            updateSelectedCount(videoAdapter.getSelectedVideoCount());
    }

    private void setSection() {
        progressBar.setVisibility(View.GONE);
        linear_empty_video.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // Sorting by album, with a null album treated as "Other", puts each album's videos next to
        // each other, and the section pass below depends on that.
        Collections.sort(mVideoInfoList, new Comparator<VideoInfo>() {
            @Override
            public int compare(VideoInfo obj1, VideoInfo obj2) {

                String s1 = obj1.getAlbum() == null ? "Other" : obj1.getAlbum();
                String s2 = obj2.getAlbum() == null ? "Other" : obj2.getAlbum();
                return s1.compareTo(s2);
            }
        });
        videoAdapter = new VideoAdapter(getContext(), mVideoInfoList);
        videoAdapter.setOnSelectedListener(this);

        sections = new ArrayList<Object>();
        // Walks the sorted list and adds a Section at index i whenever indexOf finds no equal one,
        // so each header sits at the first position of its album. For example, albums Camera,
        // Camera, null sort to Camera, Camera, Other and give headers (0, Camera) and (2, Other),
        // provided Section equality compares titles.
        for (int i = 0; i < mVideoInfoList.size(); i++) {
            SectionLinerRecyclerViewAdapter.Section section = new SectionLinerRecyclerViewAdapter.Section();
            String album = "Other";
            section.setTitle(mVideoInfoList.get(i).getAlbum() == null ? album : mVideoInfoList.get(i).getAlbum());

            if (sections.indexOf(section) < 0) {
                album = mVideoInfoList.get(i).getAlbum() == null ? album : mVideoInfoList.get(i).getAlbum();
                sections.add(new SectionLinerRecyclerViewAdapter.Section(i, album));
            }
        }
        SectionLinerRecyclerViewAdapter.Section[] dummy = new SectionLinerRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter = new SectionLinerRecyclerViewAdapter(getActivity(), R.layout.section_listview, R.id.textSeparator, videoAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        listView.setAdapter(mSectionedAdapter);

    }

    public void deleteDialog() {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Are you want to delete selected items?");
        // The dialog is not cancelable, so it closes only through Delete, which deletes the
        // selection, or Cancel, which clears it.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.delete_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                deleteSelectedFile();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unCheckedSelectedFile();

            }
        }).show();
    }

    public void deleteSelectedFile() {
        UIUtils.showProgressDialog(getActivity(), "Deleting Files..");

        // The size is read on each pass but stays fixed, because the loop never changes the
        // selected list; that list is cleared only after the sections are rebuilt.
        for (int i = 0; i < videoAdapter.getSelectedVideoFile().size(); i++) {

            UserFile userFile = (UserFile) videoAdapter.getSelectedVideoFile().get(i);
            File file = new File(userFile.getData());
            // Only a successful delete removes the first VideoInfo with the same path and removes
            // the id from videoSelect; a file that fails to delete stays in both.
            boolean b = file.delete();
            if (b) {

                for (int j = 0; j < mVideoInfoList.size(); j++) {
                    if (userFile.getData().equals(mVideoInfoList.get(j).getPath())) {
                        mVideoInfoList.remove(j);
                        break;
                    }
                }
                // Integer.valueOf makes this remove the id value; on a List, an unboxed int would
                // be taken as an index instead.
                VideoUtils.videoSelect.remove(Integer.valueOf(userFile.getId()));

            }
        }
        // The sections are rebuilt from the shortened list because header indices shift; deleting
        // the second of Camera, Camera, Other moves the Other header from 2 to 1.
        sections = new ArrayList<Object>();
        for (int i = 0; i < mVideoInfoList.size(); i++) {
            SectionLinerRecyclerViewAdapter.Section section = new SectionLinerRecyclerViewAdapter.Section();
            String album = "Other";
            section.setTitle(mVideoInfoList.get(i).getAlbum() == null ? album : mVideoInfoList.get(i).getAlbum());

            if (sections.indexOf(section) < 0) {
                album = mVideoInfoList.get(i).getAlbum() == null ? album : mVideoInfoList.get(i).getAlbum();
                sections.add(new SectionLinerRecyclerViewAdapter.Section(i, album));
            }
        }
        SectionLinerRecyclerViewAdapter.Section[] dummy = new SectionLinerRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mSectionedAdapter.notifyDataSetChanged();
        // The adapter's list is cleared here, while videoSelect was trimmed per deleted file above
        // rather than cleared.
        videoAdapter.getSelectedVideoFile().clear();
        getBottomCount();
        UIUtils.hideProgressDialog();

    }

    public void unCheckedSelectedFile() {
        // Empties both selection stores and redraws; this runs after sending and when the delete
        // dialog is cancelled.
        videoAdapter.getSelectedVideoFile().clear();
        VideoUtils.videoSelect.clear();
        videoAdapter.notifyDataSetChanged();
        getBottomCount();

    }

    public void getBottomCount() {
        if (videoAdapter != null) {
            updateSelectedCount(videoAdapter.getSelectedVideoCount());
        }
    }


}
