/*
 * Supplies a ViewPager with a single page that holds only a banner ad. instantiateItem inflates
 * the slider layout, places a new centered, full-width container inside its ad slot, and asks the
 * MaxUtil passed to the constructor to load a banner into it. It returns the inflated layout as
 * the page key, and destroyItem later removes that same view.
 */
package com.fenlavia.safefolder.vault.home_slider;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.R;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {

    private List<ImageSlider> imageList;
    private String TAG = "Slider";
    private LayoutInflater inflater;
    private Context mContext;
    private MaxUtil adsUtil;

    /**
     * The inflater is built once from the given context and reused for each page inflation.
     */
    public ImageSliderAdapter(Context mContext, MaxUtil adsUtil) {
        this.mContext = mContext;
        this.adsUtil = adsUtil;
        inflater = LayoutInflater.from(mContext);
    }



    @Override
    public int getCount() {
        // The count is fixed at one, so the pager only ever asks for position 0.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.slider_home, container, false);
        LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.slider_ads_container);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The wrapper fills the slot's width, wraps the ad's height and centers its child both
        // ways.
        LinearLayout bannerContainer=new LinearLayout(mContext);
        bannerContainer.setLayoutParams(linearParams);
        bannerContainer.setGravity(Gravity.CENTER);
        linearLayout.addView(bannerContainer);
        adsUtil.loadBannerAds(bannerContainer,1,0);
        // PagerAdapter expects instantiateItem to attach the page to the container before
        // returning it.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e(TAG, "destroyItem:  Position" + position);
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return imageList.get(position).getName();
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state when it is recreated, and
        // restoreState below ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }
}
