/*
 * Base for fragments that offer files to send. The host activity is the ISendFiles target,
 * subclasses inflate their own view, and this class then binds a shared bottom bar (count, send,
 * close, delete) and a banner ad container from that view. Hooks run in lifecycle order: init in
 * onCreate, initView then initBottomLayout in onCreateView, and initData, initListener and
 * bottomListener in onActivityCreated, so those last hooks can use the bottom-bar fields.
 * updateSelectedCount shows or hides the bar and moves the host's floating menu to match.
 */
package com.fenlavia.safefolder.wifitransfer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.WifiTransferActivity;
import com.fenlavia.safefolder.wifitransfer.control.ISendFiles;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    public ISendFiles mSendFile;
    private LinearLayout bottom_send_frame;
    private TextView bottom_txt_count;
    public Button bottom_btn_send;
    public ImageView bottom_ic_close, bottom_ic_delete;
    public LinearLayout linear_adscontainer;
    public View view;
    MaxUtil adsUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // adsUtil must exist before initBottomLayout, because loadAd skips loading while it is
        // null.
        view = initView(inflater, container, savedInstanceState);
        adsUtil = new MaxUtil(getActivity());
        initBottomLayout();
        return view;
    }

    public abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initData();
        initListener();
        bottomListener();
        super.onActivityCreated(savedInstanceState);
    }

    public void init() {
        // The host activity must implement ISendFiles; sendSelectedFile forwards through this
        // reference.
        mSendFile = (ISendFiles) getActivity();
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void bottomListener() {

    }

    /**
     * Looks the ids up in the subclass's layout; an id the layout lacks leaves its field null.
     */
    public void initBottomLayout() {
        bottom_send_frame = view.findViewById(R.id.bottom_send_frame);
        bottom_txt_count = view.findViewById(R.id.bottom_txt_count);
        bottom_btn_send = view.findViewById(R.id.bottom_btn_send);
        bottom_ic_close = view.findViewById(R.id.bottom_ic_close);
        bottom_ic_delete = view.findViewById(R.id.bottom_ic_delete);
        linear_adscontainer = view.findViewById(R.id.linear_ads_container);
        loadAd();
    }

    /**
     * A positive count shows the bar with the number and gives the host's floating menu a
     * 100-pixel bottom margin, so it sits above the bar. Zero or less hides the bar and gives the
     * menu full-size params with no margin. The host must be a WifiTransferActivity.
     */
    public void updateSelectedCount(int count) {
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (count > 0) {
            relativeParam.setMargins(0, 0, 0, 100);
            ((WifiTransferActivity) getActivity()).floatingActionMenu.setLayoutParams(relativeParam);
            bottom_send_frame.setVisibility(View.VISIBLE);
            bottom_txt_count.setText("" + count);
        } else {
            ((WifiTransferActivity) getActivity()).floatingActionMenu.setLayoutParams(relativeParam);
            bottom_send_frame.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the list to the host, then resets the count to 0, which hides the bottom bar.
     */
    public void sendSelectedFile(ArrayList<UserFile> list) {
        mSendFile.sendFileList(list);
        updateSelectedCount(0);
    }

    public void loadAd() {
        if (adsUtil != null) {
            adsUtil.loadBannerAds(linear_adscontainer, 0, 0);
        }
    }

}
