/*
 * Binds each stored Intruder to a card in a RecyclerView: the captured photo through Glide, a
 * sentence naming the targeted app, separate date and time text, and the app's icon. Every third
 * row also shows a banner ad slot. A tap opens IntruderDetailActivity with the tapped Intruder and
 * its position. Swipes arrive in onItemDismiss through ItemTouchHelperAdapter, where a
 * confirmation dialog either removes the image file, the database row and the list entry, or
 * restores the row. The list is the caller's own object, so removals made here are visible to the
 * activity that created it.
 */
package com.fenlavia.safefolder.vault.intruderAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.adsload.PreferenceUtils;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.intruder.IntruderActivity;
import com.fenlavia.safefolder.vault.intruder.IntruderDetailActivity;
import com.fenlavia.safefolder.vault.intruderAdapter.swipeHelper.ItemTouchHelperAdapter;
import com.fenlavia.safefolder.vault.model.Intruder;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderAdapter extends RecyclerView.Adapter<IntruderAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private ArrayList<Intruder> intruders = new ArrayList<>();
    private final Context context;
    private final Dao<Intruder, Integer> intruderDao;
    private final PackageManager packageManager;
    /**
     * This is the pixel size of gallery_item_height, used as both width and height, so Glide
     * decodes each photo to a square of that size.
     */
    private final int widthHeight;
    PreferenceUtils prefUtils;
    MaxUtil adsUtil;

    public IntruderAdapter(Context context, ArrayList<Intruder> intruders, Dao<Intruder, Integer> intruderDao) {
        this.context = context;
        this.intruders = intruders;
        this.widthHeight = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_height);
        this.intruderDao = intruderDao;
        this.packageManager = context.getPackageManager();
        prefUtils=new PreferenceUtils(context);
        adsUtil=new MaxUtil(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.intruder_items_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is read through getBindingAdapterPosition rather than the position argument. A
        // missing or unreadable file shows the app's icon instead, through error().
        Glide.with(context)
                .load(intruders.get(holder.getBindingAdapterPosition()).getFilePath())
                .override(widthHeight, widthHeight)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still applies its own result or error
                    // drawable to the target; they add no behavior.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.mipmap.ic_safe_folder)
                .into(holder.alertImage);

        holder.appNameText.setText("This person attempted to unlock your " + intruders.get(holder.getBindingAdapterPosition()).getAppName() + ".");
        Date d = new Date(intruders.get(holder.getBindingAdapterPosition()).getTime());
        // The date and the time use separate 24-hour patterns in the device's default time zone.
        // For example, a capture at 2:05:09 PM shows 14:05:09 in timeText.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
        holder.textDate.setText(formatDate.format(d));
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
        holder.timeText.setText(formatTime.format(d));

        try {
            // If the package is no longer installed, getApplicationInfo throws
            // NameNotFoundException and the icon view is hidden. The else branch makes the icon
            // visible again, which matters for recycled holders that were hidden before.
            ApplicationInfo info = packageManager.getApplicationInfo(intruders.get(holder.getBindingAdapterPosition()).getAppPackageName(), 0);
            info.loadIcon(packageManager);
            Drawable appImage = info.loadIcon(packageManager);
            if (appImage == null) {
                holder.imageAppIcon.setVisibility(View.GONE);
            } else {
                holder.imageAppIcon.setImageDrawable(appImage);
                holder.imageAppIcon.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            holder.imageAppIcon.setVisibility(View.GONE);
            e.printStackTrace();
        }
        holder.intruderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guards against a tap that arrives while the holder is unbound or after a
                // deletion has shrunk the list, either of which would make get() throw.
                if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION
                        && intruders.size() > holder.getBindingAdapterPosition()) {
                    Intent intent = new Intent(context, IntruderDetailActivity.class);
                    intent.putExtra("intruderExtra", intruders.get(holder.getBindingAdapterPosition()));
                    intent.putExtra("position", holder.getBindingAdapterPosition());
                    // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity's onUserLeaveHint
                    // from firing, so IntruderActivity does not call finishAffinity when the
                    // detail screen opens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    context.startActivity(intent);
                }
            }
        });

        // Rows at positions 0, 3, 6 and so on show the ad slot, and the others hide it, which also
        // clears a recycled holder that last showed one. If the max_ad_enable preference is false,
        // the slot stays visible but no banner is loaded; the preference defaults to true.
        if (position % 3 == 0) {
            holder.linear_intruder_advertise.setVisibility(View.VISIBLE);
            if (prefUtils.getBoolean(R.string.max_ad_enable,true)){
                adsUtil.loadBannerAds(holder.linear_intruder_advertise,1,0);
            }
        } else {
            holder.linear_intruder_advertise.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return intruders.size();
    }

    /**
     * This is called when a row is swiped away. The dialog can't be dismissed with back or an
     * outside touch, so one of its two buttons always settles the row.
     */
    @Override
    public void onItemDismiss(final int position) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(R.string.remove_image)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // The file is deleted first, then the database row, then the list
                            // entry, and only after that is the adapter told about the removal.
                            new File(intruders.get(position).getFilePath()).delete();
                            intruderDao.delete(intruders.get(position));
                            intruders.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                            // The cast assumes IntruderActivity created this adapter; it switches
                            // to the empty message once the last entry is gone.
                            if (intruders.size()==0){
                                IntruderActivity intruderActivity=(IntruderActivity)context;
                                intruderActivity.hideView();
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing was removed, so rebinding all rows brings the swiped-out row
                        // back into view.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false refuses drag reordering, so rows never move.
        return false;
    }

    /**
     * Looks up each row's views once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textDate;
        ImageView alertImage;
        TextView appNameText, timeText;
        RelativeLayout intruderLayout;
        ImageView imageAppIcon;
        LinearLayout linear_intruder_advertise;

        public ViewHolder(View itemView) {
            super(itemView);
            textDate = (TextView) itemView.findViewById(R.id.text_date);
            alertImage = (ImageView) itemView.findViewById(R.id.alertImage);
            appNameText = (TextView) itemView.findViewById(R.id.appNameText);
            timeText = (TextView) itemView.findViewById(R.id.timeText);
            intruderLayout = (RelativeLayout) itemView.findViewById(R.id.intruderLayout);
            imageAppIcon = (ImageView) itemView.findViewById(R.id.image_app_icon);
            linear_intruder_advertise = (LinearLayout) itemView.findViewById(R.id.linear_intruder_advertise);
        }
    }
}
