/*
 * Pages through fake cover choices, each with a rank label, a cover image and a switch labelled
 * with the cover's name. A page's switch starts checked when the saved fake-cover preference,
 * default 3, equals its one-based index. Turning on the first or second page's switch starts
 * FakeLockCoverActivity for result with request code 1200. Turning on the third page's switch
 * saves 3 directly. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds
 * every page, so the switches reflect the new preference.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.appLock.FakeLockCoverActivity;
import com.fenlavia.safefolder.vault.util.PrefUtils;

public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * rank, fakeCoverName and fakeCoverPhoto are read by the same position; the page count comes
     * from rank, so the other arrays must be at least as long.
     */
    String rank[];
    int fakeCoverPhoto[];
    LayoutInflater layoutInflater;
    String fakeCoverName[];
    PrefUtils prefUtils;

    public  ViewPagerAdapter (Context context, String [] rank, String [] fakeCoverName, int [] fakeCoverPhoto){
        this.context=context;
        this.rank=rank;
        this.fakeCoverName=fakeCoverName;
        this.fakeCoverPhoto=fakeCoverPhoto;
        prefUtils=new PrefUtils(context);
    }
    @Override
    public int getCount() {
        return rank.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, cast to RelativeLayout, so that layout's
        // root must be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.view_pager_item_layout,container,false);
        TextView text_rank=( TextView) view.findViewById(R.id.text_rank);
        text_rank.setText(rank[position]);
        ImageView image_fake_cover=(ImageView)view.findViewById(R.id.image_fake_cover);
        image_fake_cover.setImageResource(fakeCoverPhoto[position]);
        Switch switch_on_off=(Switch) view.findViewById(R.id.switch_on_off);
        switch_on_off.setText(fakeCoverName[position]);
        String TAG = "TAG";
        // Page index 2 has one-based index 3, so with the default of 3 the third page starts
        // checked.
        if(prefUtils.getInteger(R.string.pref_is_fake_cover_selected, 3)==position+1) {
            Log.i(TAG, "instantiateItem: "
                    + prefUtils.getInteger(R.string.pref_is_fake_cover_selected, 3));
            switch_on_off.setChecked(true);
            
        } else {
            Log.i(TAG, "instantiateItem: else "
                    + prefUtils.getInteger(R.string.pref_is_fake_cover_selected, 3));
            switch_on_off.setChecked(false);
        }

        switch_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only changes made while the switch is pressed are handled, so state set in code
                // is ignored.
                if (compoundButton.isPressed()) {
                    // Turning a switch off changes nothing; only turning one on acts.
                    if (isChecked == true) {
                        switch (position){
                            case 0:
                                // Nothing is saved here; the outcome returns to the host
                                // Activity's onActivityResult with request code 1200, so context
                                // must be an Activity.
                                Intent intent = new Intent(context, FakeLockCoverActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("POSITION",position);
                                ((Activity)context).startActivityForResult(intent, 1200);
                                break;
                            case 1:
                                Intent in = new Intent(context, FakeLockCoverActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                in.putExtra("POSITION", position);
                                ((Activity) context).startActivityForResult(in, 1200);
                                break;
                            case 2:
                                // Saving 3 matches position + 1 for this page, and the refresh
                                // rebuilds all pages so the other switches turn off.
                                prefUtils.put(R.string.pref_is_fake_cover_selected, 3).apply();
                                notifyDataSetChanged();
                                break;
                        }
                    }
                }
            }
        });
        ((ViewPager)container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((RelativeLayout)object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager discard and recreate pages on every
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
