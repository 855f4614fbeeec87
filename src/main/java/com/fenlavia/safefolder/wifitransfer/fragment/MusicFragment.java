/*
 * Lists the device's audio tracks grouped under album headers and lets the user send or delete a
 * selection. initData reads the track list on a worker thread, waits two seconds, then posts
 * message 327 to mHandler. The handler either shows the empty layout or calls setData, which sorts
 * the tracks by album and wraps a MusicAdapter in a SectionLinerRecyclerViewAdapter. Selection
 * lives both in the adapter's selected list and in the static MusicUtils.mp3Select, so the
 * clearing paths empty both before refreshing the bottom count. Deleting removes the file, its
 * mp3List entry and its MediaStore row, then rebuilds the headers.
 */
package com.fenlavia.safefolder.wifitransfer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.fenlavia.safefolder.wifitransfer.adapter.MusicAdapter;
import com.fenlavia.safefolder.wifitransfer.adapter.SectionLinerRecyclerViewAdapter;
import com.fenlavia.safefolder.wifitransfer.base.BaseFragment;
import com.fenlavia.safefolder.wifitransfer.entity.Mp3Info;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.utils.MusicUtils;
import com.fenlavia.safefolder.wifitransfer.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Music list page
 *
 */
public class MusicFragment extends BaseFragment implements MusicAdapter.OnSelectedListener {
    private RecyclerView listView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MusicAdapter musicAdapter;
    private static long exitTime = 0;
    private LinearLayout linear_empty_music;
    private  ProgressBar progressBar;

    private Button bottom_btn_send;
    private TextView bottom_txt_count;
    private LinearLayout bottom_send_frame;

    private SectionLinerRecyclerViewAdapter mSectionedAdapter;
    /**
     * Header list holding one Section per distinct album title, rebuilt after each load and each
     * delete.
     */
    private ArrayList<Object> sections;
    /**
     * Tracks from MusicUtils.getMp3Infos: written by the worker thread in initData and read on the
     * handler's thread after message 327, so it stays null until that load ends.
     */
    List<Mp3Info> mp3List;

    /**
     * Inflates the layout and sets up the vertical list; no adapter is attached here, only later
     * in setData once tracks have loaded.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        listView = (RecyclerView) view.findViewById(R.id.recycle_music);
        linear_empty_music = (LinearLayout) view.findViewById(R.id.linear_empty_music);
        listView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);

        progressBar = (ProgressBar) view.findViewById(R.id.loading_music);
        initBottomLayout(view);

        return view;
    }

    /**
     * initialize bottom layout
     *
     * @param view
     */
    public void initBottomLayout(View view) {
        bottom_send_frame = (LinearLayout) view.findViewById(R.id.bottom_send_frame);
        bottom_txt_count = (TextView) view.findViewById(R.id.bottom_txt_count);
        bottom_btn_send = (Button) view.findViewById(R.id.bottom_btn_send);
        // Sends the adapter's selection through mSendFile; bottomListener sets another listener on
        // the same button, and whichever of the two runs last is the one in effect.
        bottom_btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSendFile.sendFileList(musicAdapter.getSelectedMusicFile());
            }
        });
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Starts the scan on a new thread so the query does not block the UI; the result comes back
     * only through mHandler.
     */
    @Override
    public void initData() {
        super.initData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mp3List = MusicUtils.getMp3Infos(getContext());
                try {
                    // Holds the result for at least two seconds before posting, so the progress
                    // bar stays up that long even on a fast scan.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A null result posts nothing, so handleMessage never runs and the progress bar
                // stays shown; an empty list still posts and ends in the empty layout.
                if (mp3List != null) {
                    Message msg = new Message();
                    // music scan finished
                    msg.what = 327;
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
     * Sets the bottom bar's send, clear and delete handlers, then lets BaseFragment add its own.
     */
    @Override
    public void bottomListener() {
        bottom_btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the selection before sending because unCheckedSelectedFile right after
                // empties the adapter's list.
                ArrayList<UserFile> userFiles = new ArrayList<>(musicAdapter.getSelectedMusicFile());
                sendSelectedFile(userFiles);
                unCheckedSelectedFile();
            }
        });
        bottom_ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both selection stores so neither keeps entries from this pick, then
                // redraws the rows and resets the count.
                musicAdapter.getSelectedMusicFile().clear();
                MusicUtils.mp3Select.clear();
                musicAdapter.notifyDataSetChanged();
                updateSelectedCount(musicAdapter.getSelectedMusicCount());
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
     * Callback registered on MusicAdapter in setData; the null check covers calls made before
     * setData has created the adapter.
     */
    @Override
    public void onSelected() {
        if (musicAdapter != null) {
            updateSelectedCount(musicAdapter.getSelectedMusicCount());
        }

    }

    /**
     * The worker thread only posts message 327 here, so every view change for the load is made in
     * handleMessage on the handler's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage (Message msg){
            super.handleMessage(msg);
            if (msg.what == 327) {
                // A non-empty list goes to setData; an empty one hides the spinner and the list
                // and shows the empty layout.
                if (mp3List != null && mp3List.size() > 0) {
                    setData();
                } else {
                    progressBar.setVisibility(View.GONE);
                    linear_empty_music.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                }
            }
        }
    };

    private void setData() {
        progressBar.setVisibility(View.GONE);
        linear_empty_music.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);


        // Sorts by album name with null albums treated as "Other", so "Other" falls alphabetically
        // among real names and each album's tracks are contiguous, which the header pass below
        // depends on.
        Collections.sort(mp3List, new Comparator<Mp3Info>() {
            @Override
            public int compare(Mp3Info file1, Mp3Info file2) {
                return (file1.getAlbum()==null?"Other":file1.getAlbum()).compareTo(file2.getAlbum()==null?"Other":file2.getAlbum());
            }
        });



        musicAdapter = new MusicAdapter(getContext(), mp3List);
        musicAdapter.setOnSelectedListener(this);

        sections = new ArrayList<Object>();

        // Adds a Section at the first index of each new album title; if indexOf matches by title,
        // sorted albums [A, A, B] give headers (0, A) and (2, B).
        for (int i = 0; i < mp3List.size(); i++) {

            SectionLinerRecyclerViewAdapter.Section section = new SectionLinerRecyclerViewAdapter.Section();
            section.setTitle(mp3List.get(i).getAlbum()==null?"Other":mp3List.get(i).getAlbum());
            if (sections.indexOf(section) < 0) {
                sections.add(new SectionLinerRecyclerViewAdapter.Section(i, mp3List.get(i).getAlbum()==null?"Other":mp3List.get(i).getAlbum()));
            }
        }

        // Sized array so toArray fills it and returns the typed Section[] that setSections takes.
        SectionLinerRecyclerViewAdapter.Section[] dummy = new SectionLinerRecyclerViewAdapter.Section[sections.size()];

        // The section adapter wraps musicAdapter and is given the header layout and the id of its
        // title view.
        mSectionedAdapter = new SectionLinerRecyclerViewAdapter(getActivity(), R.layout.section_listview, R.id.textSeparator, musicAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        listView.setAdapter(mSectionedAdapter);
    }




    /**
     * Asks for confirmation, using the Material light alert theme on Lollipop and later. Back and
     * outside taps do not close it, so the user must pick delete or cancel, and cancel also drops
     * the whole selection.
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
                        dialog.dismiss();
                        deleteSelectedFile();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        unCheckedSelectedFile();

                    }
                })
                .show();

    }


    /**
     * Called from the dialog's delete button and runs on that thread, so all file and MediaStore
     * deletions happen between showing and hiding the progress dialog.
     */
    public void deleteSelectedFile() {
        UIUtils.showProgressDialog(getActivity(), "Deleting Files..");
        // Iterates a copy because unCheckedSelectedFile inside the loop clears the adapter's list;
        // looping over that list directly would stop after the first deleted file.
        ArrayList<UserFile> chosen = new ArrayList<>(musicAdapter.getSelectedMusicFile());
        for (int i = 0; i < chosen.size(); i++) {
            UserFile array = chosen.get(i);
            File direc = new File(array.getData());
            // Only a file that File.delete actually removed loses its list entry and MediaStore
            // row; a failed delete leaves both in place.
            if (direc.delete()) {

                for (int j = 0; j < mp3List.size(); j++) {
                    // Matches the selected path against each track's URL and breaks on the first
                    // hit, so one file removes at most one entry.
                    if (array.getData().equals(mp3List.get(j).getUrl())) {
                        delSysMediaMusic(mp3List.remove(j));
                        break;
                    }
                }
                unCheckedSelectedFile();
            }
        }

        musicAdapter.notifyDataSetChanged();

        // Header positions are indexes into mp3List, so they are rebuilt after removals; deleting
        // index 0 of albums [A, A, B] moves B's header from 2 to 1.
        sections = new ArrayList<Object>();

        for (int i = 0; i < mp3List.size(); i++) {

            SectionLinerRecyclerViewAdapter.Section section = new SectionLinerRecyclerViewAdapter.Section();
            section.setTitle(mp3List.get(i).getAlbum()==null?"Other":mp3List.get(i).getAlbum());
            if (sections.indexOf(section) < 0) {
                sections.add(new SectionLinerRecyclerViewAdapter.Section(i, mp3List.get(i).getAlbum()==null?"Other":mp3List.get(i).getAlbum()));
            }
        }

        SectionLinerRecyclerViewAdapter.Section[] dummy = new SectionLinerRecyclerViewAdapter.Section[sections.size()];

        mSectionedAdapter.setSections(sections.toArray(dummy));
        mSectionedAdapter.notifyDataSetChanged();

        musicAdapter.getSelectedMusicFile().clear();

        getBottomCount();
        UIUtils.hideProgressDialog();

    }


    /**
     * Deletes the external audio row whose _ID equals the track's id, so the media store stops
     * listing the removed file.
     */
    private void delSysMediaMusic(Mp3Info song) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?",
                new String[]{String.valueOf(song.getId())});
    }

    /**
     * Empties both selection stores, redraws the rows and brings the bottom count back in line.
     */
    public void unCheckedSelectedFile() {
        musicAdapter.getSelectedMusicFile().clear();
        MusicUtils.mp3Select.clear();
        musicAdapter.notifyDataSetChanged();
        getBottomCount();
    }


    /**
     * Pushes the adapter's selected count to the bottom bar through updateSelectedCount; skipped
     * while the adapter is still null.
     */
    public void getBottomCount() {
        if (musicAdapter != null) {
            updateSelectedCount(musicAdapter.getSelectedMusicCount());
        }
    }



}
