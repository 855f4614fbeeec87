/*
 * Fills a navigation drawer with one row per NavDrawerItem, showing its title and icon, and shows
 * the app's version name only on the row titled "Version Info". Clicks are dispatched by position:
 * 0 opens a rating dialog, 1 shares a link to the store listing, and 2 opens a prefilled feedback
 * email. Each click first records an analytics event through createClickEvent. Positions 1 and 2
 * cast the context to Activity to start their intents for a result.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.NavDrawerItem;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. Its order decides which click action each row gets, since actions are
     * chosen by position, not by item.
     */
    private final ArrayList<NavDrawerItem> mNavItems;
    private final Context context;
    private final LayoutInflater mInflater;
    /**
     * Refreshed on every bind and read later by the feedback email body.
     */
    private String versionName;

    public DrawerAdapter(ArrayList<NavDrawerItem> mNavItems,Context context) {
        this.mNavItems = mNavItems;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.nav_drawer_row, viewGroup, false);
        return new ViewHolderDrawer(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // An exact, case-sensitive match on the title text decides whether the version line is
        // visible.
        if (mNavItems.get(position).getTitle().equals("Version Info")){
            ((ViewHolderDrawer)holder).txtVersionInfo.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolderDrawer)holder).txtVersionInfo.setVisibility(View.GONE);
        }
        try {
            // If the lookup fails, versionName keeps its previous value, which is null before the
            // first successful bind.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(mNavItems.size() > 0) {
            try {
                ((ViewHolderDrawer) holder).txtTitle.setText(mNavItems.get(position).getTitle());
                ((ViewHolderDrawer) holder).iconView.setImageResource(mNavItems.get(position).getImg());

                ((ViewHolderDrawer) holder).txtVersionInfo.setText(versionName);
            } catch (Exception e){
                // Any exception while filling the row is printed, and the setters after it in the
                // block are skipped.
                e.printStackTrace();
            }
        }

        Log.i("TAG", "onClick: "+position);
        ((ViewHolderDrawer) holder).layoutDrawerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("TAG", "onClick: "+position);
                // Positions other than 0, 1 and 2 only log the click.
                switch (position) {

                    case 0:
                        createClickEvent("RateUs");
                        rateUsDialog();
                        break;

                    case 1:
                        createClickEvent("ShareApp");
                        // The share intent carries plain text with the app name and the store URL
                        // for this package; request code 2 returns to the activity's
                        // onActivityResult.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(
                                Intent.EXTRA_TEXT,
                                "Hey I am using "
                                        + context.getResources().getString(
                                        R.string.app_name)
                                        + " check out this app at:"
                                        + Uri.parse("http://play.google.com/store/apps/details?id="+context.getPackageName()));
                        intent.setType("text/plain");
                        ((Activity) context).startActivityForResult(intent, 2);
                        break;

                    case 2:
                        createClickEvent("FeedBack");
                        // The mailto address comes from a string resource. The body starts with
                        // blank lines and a divider, then lists the device model, SDK level,
                        // version name and package.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+context.getResources().getString(R.string.feedback_email)));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                        emailIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                "\n\n\n\n----------------\n" +
                                        "MODEL: " + Build.MODEL +
                                        "\nSDK: " + Build.VERSION.SDK_INT +
                                        "\nVERSION: " + versionName +
                                        "\nPKG:" + context.getPackageName());


                        // If no app can handle mailto, the click does nothing beyond the analytics
                        // event.
                        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                            ((Activity) context).startActivityForResult(emailIntent, 3);
                        }
                        break;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mNavItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same value, and onCreateViewHolder ignores viewType, so all rows
        // share one layout.
        return mNavItems.size();
    }

    class ViewHolderDrawer extends RecyclerView.ViewHolder {

        public TextView txtTitle,txtVersionInfo;
        public final ImageView iconView;
        private final RelativeLayout layoutDrawerItem;

        public ViewHolderDrawer(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            iconView = itemView.findViewById(R.id.img_icon);
            txtVersionInfo = itemView.findViewById(R.id.txt_version_info);

            layoutDrawerItem = itemView.findViewById(R.id.layout_drawer_item);
        }

    }

    /**
     * Shows an untitled dialog with a transparent window background, so only the inflated layout
     * is visible. Cancel dismisses it, and tapping outside also closes it.
     */
    private void rateUsDialog() {

        final Dialog rateUsDialog = new Dialog(context);
        rateUsDialog.setCanceledOnTouchOutside(true);
        rateUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateUsDialog.setContentView(R.layout.dialog_rate_us);

        final RatingBar ratingBar = rateUsDialog.findViewById(R.id.review_rating);

        TextView btnCancel = rateUsDialog.findViewById(R.id.alert_btn_cancel);
        TextView btnOk = rateUsDialog.findViewById(R.id.alert_btn_ok);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateUsDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the market scheme first and falls back to the web store URL when no
                // activity handles it.
                Uri uri = Uri.parse("market://details?id="+context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it in a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+context.getPackageName())));
                }

            }
        });
        rateUsDialog.show();

        // Runs after show() so the animation plays on a visible bar.
        getAnimateRate(ratingBar);
    }

    private void getAnimateRate(final RatingBar ratingBar) {
        // Animates the rating from 0 to 5 over 3000 ms; for example, at 1500 ms the linear
        // progress would be 2.5, though the default interpolator eases it. The bar always ends at
        // 5 stars, and the result is only visual.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 5);
        animator.setDuration(3000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ratingBar.setRating((float)animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Every drawer click uses the fixed category "Home Click" and name "Home Drawer", with the
     * clicked item in the DrawerItem property. The event is handed over by constructing
     * AnalyticsTrackerManager, and the instance is not kept.
     */
    public void createClickEvent(String eventName){
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Home Click");
        trackerModel.setEvent_names("Home Drawer");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("DrawerItem",eventName);
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(context,trackerModel);
    }

}
