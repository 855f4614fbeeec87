/*
 * Supplies one ViewPager page for each Intruder in the given list, in list order. instantiateItem
 * inflates a page, loads the captured photo with Glide, and fills in the app name, the full
 * capture date and time, and the app icon. It then attaches the page to the container and returns
 * the view itself as its key, and destroyItem detaches that same view.
 */
package com.fenlavia.safefolder.vault.intruderAdapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.Intruder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderPagerAdapter extends PagerAdapter {
    private final Context context;
    private final PackageManager packageManager;
    private final ArrayList<Intruder> intrudersImages;

    public IntruderPagerAdapter(Context context, ArrayList<Intruder> intrudersImages) {
        super();
        this.context = context;
        this.intrudersImages = intrudersImages;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        // The count is read from the list on each call, so any change to the list has to be
        // followed by notifyDataSetChanged, as PagerAdapter requires.
        return intrudersImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so the pager matches pages to keys by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.intruder_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.alertImage);
        // No size override is set here, so Glide sizes the image to the view. A missing file shows
        // the app icon instead, through error().
        Glide.with(context)
                .load(intrudersImages.get(position).getFilePath())
                .dontAnimate()
                .error(R.mipmap.ic_safe_folder)
                .into(imageView);

        TextView appName = (TextView) itemView.findViewById(R.id.appNameText);
        appName.setText(intrudersImages.get(position).getAppName());

        Date d = new Date(intrudersImages.get(position).getTime());
        // A single 24-hour pattern covers both the date and the time, in the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        TextView timeText = itemView.findViewById(R.id.timeText);
        timeText.setText(format.format(d));

        try {
            // If the package is not installed, the exception is only logged and the icon view
            // keeps whatever the layout gives it.
            ApplicationInfo info = packageManager.getApplicationInfo(intrudersImages.get(position).getAppPackageName(), 0);
            info.loadIcon(packageManager);
            Drawable appImage = info.loadIcon(packageManager);
            if (appImage == null) {
                itemView.findViewById(R.id.image_app_icon).setVisibility(View.GONE);
            } else {
                ImageView imageAppIcon = (ImageView) itemView.findViewById(R.id.image_app_icon);
                imageAppIcon.setImageDrawable(appImage);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // PagerAdapter expects the page to be in the container before it is returned.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
