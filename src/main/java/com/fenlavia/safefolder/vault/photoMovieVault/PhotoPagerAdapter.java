/*
 * Supplies the pager in PhotoPagerActivity with one zoomable image view per HidePhoto, reading
 * from the list object that activity also edits, so getCount reflects its removals. Each page
 * loads the hidden file's path, and a tap on it shows the activity's action bar and starts its
 * delayed hide.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenlavia.safefolder.vault.model.HidePhoto;

import java.util.ArrayList;

/**
 * Adapter used to populate the ViewPager.
 *
 * @see PhotoPagerActivity
 */


class PhotoPagerAdapter extends PagerAdapter {

    private final Context ctx;
    /**
     * Prefix for page tags; PhotoPagerActivity appends the current index to find the page it
     * rotates.
     */
    static final String VIEW_TAG = "view_tag";
    /**
     * Same list instance as PhotoPagerActivity.groupByhidePhotos; the adapter only reads it.
     */
    final ArrayList<HidePhoto> groupByhidePhotos;

    public PhotoPagerAdapter(Context ctx, final ArrayList<HidePhoto> groupByhidePhotos) {
        this.ctx = ctx;
        this.groupByhidePhotos = groupByhidePhotos;
    }

    @Override
    public int getCount() {
        return groupByhidePhotos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // display the photo into layout
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(ctx);
        // SubsamplingScaleImageView decodes the file itself and tiles large images instead of
        // loading them whole.
        imageView.setImage(ImageSource.uri(groupByhidePhotos.get(position).getNewPathUrl()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoPagerActivity)ctx).linearLayout.setVisibility(View.VISIBLE);
                ((PhotoPagerActivity)ctx).hideLayout();
            }
        });
        // set a tag so we can easily retrieve this back later (if needed)
        imageView.setTag(VIEW_TAG + position);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((SubsamplingScaleImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its view, so an identity comparison is enough.
        return view == object;
    }
}
