/*
 * Shows a grid of image thumbnails from a list of path or URL strings and lets the user mark some
 * of them, keeping the marked strings in hidePhotos. A long press turns on selection mode, after
 * which taps add or remove the tapped item. Each change calls notifyDataSetChanged, and the rebind
 * then draws every cell from whether hidePhotos contains its string. The public Boolean flags are
 * shared with callers, and getAllHidePhoto and deselectPhoto let them read or trim the selection.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlavia.safefolder.vault.R;

import java.util.ArrayList;

public class LoadImagesFromUrlAdapter extends RecyclerView.Adapter<LoadImagesFromUrlAdapter.LoadImagesFromUrlViewHolder> {

    private final Context context;
    private final RecyclerView mRecyclerView;
    private final Drawable mCheckIcon;
    private ArrayList<String> loadPhotos;
    /**
     * Taps only change the selection while this is true; it starts false and the long-press
     * listener sets it.
     */
    public Boolean isSelect = false;
    /**
     * When true, a tap on an unpicked cell replaces the selection with a copy of every path; the
     * long-press listener sets it false first, so after a long press taps toggle single items.
     */
    public Boolean isSelectAll = true;
    /**
     * Written by the select and deselect helpers for whichever holder they styled last, so it
     * reflects that one cell only.
     */
    public Boolean isPicked = true;
    public Boolean isLongClick = false;
    /**
     * Selected strings, matched by equals, so two equal paths in loadPhotos share one selection
     * state.
     */
    ArrayList<String> hidePhotos = new ArrayList<>();
    /**
     * This field and loadImageViewHolder are overwritten on each bind, so they hold the most
     * recently bound cell.
     */
    private int pos;
    private LoadImagesFromUrlViewHolder loadImageViewHolder;

    public LoadImagesFromUrlAdapter(Context context, ArrayList<String> objects, RecyclerView recyclerView) {
        this.context = context;
        this.loadPhotos = objects;
        mRecyclerView = recyclerView;
        mCheckIcon = createCheckIcon();
    }

    private Drawable createCheckIcon() {
        Drawable check = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_action_check_green, null);
        return DrawableCompat.wrap(check);
    }

    @NonNull
    @Override
    public LoadImagesFromUrlAdapter.LoadImagesFromUrlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.element_photo, parent, false);
        return new LoadImagesFromUrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoadImagesFromUrlViewHolder holder, final int position) {
        // The listeners below capture this copy and the holder, and read loadPhotos again at click
        // time.
        final int pos = position;

        setHeight(holder.itemView);
        this.loadImageViewHolder = holder;
        this.pos = pos;

        displayThumbnail(holder, loadPhotos.get(position));

        // Bind state comes only from hidePhotos, so a recycled holder is restyled and its isPick
        // reset for its new item.
        if (hidePhotos.contains(loadPhotos.get(position))) {
            setPhotoSelection(holder);
        } else {
            setPhotoDeselection(holder);
        }
        if (isSelectAll) {
            if (hidePhotos.contains(loadPhotos.get(position))) {
                setPhotoSelection(holder);
                holder.check.setImageDrawable(mCheckIcon);
            }
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect) {
                    addPhotoMovieInArray(holder, pos);
                } else {
                    ArrayList<String> photos = loadPhotos;
                }
            }
        });

        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters selection mode and forces single-item toggling before acting
                // on this cell; returning true consumes the event so no tap follows.
                isSelect = true;
                isLongClick = true;
                isSelectAll = false;
                addPhotoMovieInArray(holder, pos);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.loadPhotos.size();
    }

    private void addPhotoMovieInArray(LoadImagesFromUrlViewHolder holder, int position) {

        // isPick was set at bind time from hidePhotos, so it tells whether this item is selected
        // now: unpicked items are added, picked ones removed.
        if (!holder.isPick) {
            if (isSelectAll)
                hidePhotos = new ArrayList<>(loadPhotos);// add all item to array
            else
                hidePhotos.add(loadPhotos.get(position));

            // A full refresh lets every visible cell redraw, which the select-all branch needs
            // since it changes many items at once.
            notifyDataSetChanged();
        } else {
            // ArrayList.remove drops only the first equal entry.
            hidePhotos.remove(loadPhotos.get(position));// remove item from array
            notifyDataSetChanged();
        }
    }

    private void setPhotoSelection(LoadImagesFromUrlViewHolder holder) {
        // The padding shrinks the thumbnail inside its cell and the overlay tint dims it, which
        // together mark it as selected.
        int padding = mRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);
        holder.itemView.setPadding(padding, padding, padding, padding);
        holder.check.setImageDrawable(mCheckIcon);
        holder.thumbnail.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.color_overlay, null));
        holder.isPick = true;
        isPicked = false;
    }

    private void setPhotoDeselection(LoadImagesFromUrlViewHolder holder) {
        holder.itemView.setPadding(0, 0, 0, 0);
        // A filter colour of 0 clears the tint.
        holder.thumbnail.setColorFilter(0);
        holder.check.setImageDrawable(null);
        holder.isPick = false;
        isPicked = true;
    }

    /**
     * Removes each given element by equals; elements that are not selected are ignored, and an
     * empty list only triggers a refresh.
     */
    public void deselectPhoto(ArrayList photoArray) {
        for (int i = 0; i < photoArray.size(); i++) {
            hidePhotos.remove(photoArray.get(i));
        }
        notifyDataSetChanged();
    }

    private void setHeight(View itemView) {
        // Cell height is the RecyclerView's measured width divided by the column count, e.g. 1080
        // px over 3 columns gives 360 px; before the first measure the width is 0, so cells get
        // height 0.
        int itemHeight = mRecyclerView.getMeasuredWidth() / mRecyclerView.getResources().getInteger(R.integer.num_columns_images);
        itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
    }

    private void displayThumbnail(LoadImagesFromUrlViewHolder holder, String path) {
        // The extension check is a substring test anywhere in the string, so "a.jpg?size=2" takes
        // the bitmap branch, which center-crops; everything else goes through Glide's default
        // loader with an error placeholder and no crop.
        if (path.contains(".jpeg") || path.contains(".jpg") || path.contains(".ico") || path.contains(".gif") || path.contains(".png") || path.contains(".bmp")) {
            Glide.with(context).asBitmap().load(path)
                    .centerCrop().into(holder.thumbnail);
        } else {
            Glide.with(context).load(path)
                    .error(R.drawable.error_image_name).into(holder.thumbnail);
        }
    }

    /**
     * Returns the adapter's own list, so changes by the caller show up here until a select-all
     * replaces it with a new list.
     */
    public ArrayList<String> getAllHidePhoto() {
        return hidePhotos;
    }


    public class LoadImagesFromUrlViewHolder extends RecyclerView.ViewHolder {
        /**
         * True while the item bound here is drawn as selected; the selection helpers keep it in
         * step.
         */
        Boolean isPick = false;
        private final ImageView thumbnail;
        private final ImageView check;
        private final ImageView movieIcon;

        public LoadImagesFromUrlViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.image_thumbnail);
            check = view.findViewById(R.id.image_check);
            movieIcon = view.findViewById(R.id.image_video_icon);
        }


    }
}
