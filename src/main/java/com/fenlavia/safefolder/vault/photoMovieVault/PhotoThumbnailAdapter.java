/*
 * Shows a grid of hidden photo or movie thumbnails, one kind at a time. The constructor keeps the
 * photo list when it is non-null and the movie list otherwise, and every later branch tests
 * whether the photo list is null to pick the mode. The selection lives in hidePhotos or
 * hideMovies. onBindViewHolder draws each cell as selected or not by checking membership there.
 * Taps toggle membership through addPhotoMovieInArray, which rebinds the whole grid. A long click
 * turns on selection mode, and outside that mode a tap opens the photo pager or the movie player.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.HideMovie;
import com.fenlavia.safefolder.vault.model.HidePhoto;

import java.util.ArrayList;

public class PhotoThumbnailAdapter extends RecyclerView.Adapter<PhotoThumbnailAdapter.PhotoViewHolder> {

    private static final String TAG = PhotoThumbnailAdapter.class.getSimpleName();

    /**
     * Callbacks to the host: onSelectChange fires after every toggle in addPhotoMovieInArray, and
     * onEditMode fires when a long click turns selection mode on.
     */
    public interface PhotoThumbListener {
        void onSelectChange();
        void onEditMode();

    }

    private PhotoThumbListener photoThumbListener;
    /**
     * Holder and position of the most recently bound cell. selectAllPhotosMovies reuses them, so
     * it needs at least one bind before it is called.
     */
    private PhotoViewHolder photoViewHolder;
    private int pos;
    /**
     * In this class, isSelect is set only by a long click. isSelectAll makes the next add copy the
     * whole source list instead of one item. setPhotoDeselection and a long click clear
     * isSelectAll.
     */
    public Boolean isSelect = false, isSelectAll = true, isPicked = true, isLongClick = false;

    private final Context context;

    private final RecyclerView mRecyclerView;

    private final Drawable mCheckIcon;
    private final Drawable movieIcon;
    /**
     * Current selection, tested with contains and remove, so matching relies on the model classes'
     * equals. Selecting all replaces these list objects with fresh copies.
     */
    ArrayList<HidePhoto> hidePhotos = new ArrayList<>();
    ArrayList<HideMovie> hideMovies = new ArrayList<>();
    /**
     * Exactly one of these is set by the constructor, and its nullness decides photo or movie
     * mode.
     */
    private ArrayList<HidePhoto> groupByhidePhotos;
    private ArrayList<HideMovie> groupByhideMovies;

    /**
     * Wrapped with DrawableCompat so it can be tinted on older platform versions. The single
     * instance is shared by every cell.
     */
    private Drawable createCheckIcon() {
        return DrawableCompat.wrap(
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_photo_thumb_select, null));
    }


    private Drawable createmovieIcon() {
        return DrawableCompat.wrap(
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_play_arrow, null));
    }


    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView check;
        private final ImageView movieIcon;
        /**
         * Whether this cell is currently drawn as selected. addPhotoMovieInArray reads it to
         * choose between adding and removing.
         */
        boolean isPick = false;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_thumbnail);
            check = itemView.findViewById(R.id.image_check);
            movieIcon = itemView.findViewById(R.id.image_video_icon);
        }
    }

    public PhotoThumbnailAdapter(Context context, ArrayList<HidePhoto> groupByhidePhotos, ArrayList<HideMovie> groupByhideMovies,
                                 RecyclerView recyclerView, PhotoThumbListener photoThumbListener) {
        this.context = context;
        // When photos are given, the movie argument is dropped even if non-null.
        if (groupByhidePhotos == null) {
            this.groupByhideMovies = groupByhideMovies;
        } else {
            this.groupByhidePhotos = groupByhidePhotos;
        }
        mRecyclerView = recyclerView;
        mCheckIcon = createCheckIcon();
        movieIcon = createmovieIcon();
        this.photoThumbListener = photoThumbListener;


    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(
                R.layout.element_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        // Gives every cell a height equal to one column's width, so rows come out square.
        setHeight(holder.itemView);

        // Kept for selectAllPhotosMovies, which acts on the last bound cell.
        photoViewHolder = holder;
        pos = position;
        if (groupByhidePhotos == null) {
            displayThumbnail(holder, groupByhideMovies.get(position).getNewPathUrl());
            holder.movieIcon.setImageDrawable(movieIcon);
            holder.movieIcon.setVisibility(View.VISIBLE);
        } else {
            displayThumbnail(holder, groupByhidePhotos.get(position).getNewPathUrl());
            holder.movieIcon.setVisibility(View.GONE);
        }
        // The look is recomputed from membership on each bind, because recycled holders still
        // carry the previous cell's padding, tint and check mark.
        if (groupByhidePhotos == null) {
            if (hideMovies.contains(groupByhideMovies.get(position))) {
                setPhotoSelection(holder);
            } else {
                setPhotoDeselection(holder);
            }
        } else {
            if (hidePhotos.contains(groupByhidePhotos.get(position))) {
                setPhotoSelection(holder);
            } else {
                setPhotoDeselection(holder);
            }
        }
        // The deselect branch above clears isSelectAll, so the flag is still true here only when
        // this cell was just drawn selected. This block then reapplies the selected look.
        if (isSelectAll) {

            if (groupByhidePhotos == null) {
                if (hideMovies.contains(groupByhideMovies.get(position))) {
                    setPhotoSelection(holder);
                    holder.check.setImageDrawable(mCheckIcon);
                }
            } else {
                if (hidePhotos.contains(groupByhidePhotos.get(position))) {
                    setPhotoSelection(holder);
                    holder.check.setImageDrawable(mCheckIcon);
                }
            }
        }

        holder.thumbnail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In selection mode a tap toggles the cell. Otherwise it opens a viewer
                        // for the tapped item.
                        if (isSelect) {
                            if (position >= 0 || position < groupByhidePhotos.size()
                                    || position < groupByhideMovies.size()) {
                                addPhotoMovieInArray(holder, position);
                            }
                        } else {
                            if (groupByhidePhotos != null) {
                                // NO_USER_ACTION keeps onUserLeaveHint from firing on the current
                                // screen during this launch. The cast requires the adapter's
                                // context to be a PhotoActivity, since the pager is started for
                                // result code 1250.
                                Intent intent = new Intent(context, PhotoPagerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("image_file_path", groupByhidePhotos.get(position).getParentDir());
                                intent.putExtra("position", position);
                                ((PhotoActivity) context).startActivityForResult(intent, 1250);
                            }
                            // The HideMovie entry itself travels under the "uri" extra, together
                            // with its position.
                            if (groupByhideMovies != null) {
                                Intent intent = new Intent(context, MoviePlayerActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.putExtra("position", position);
                                intent.putExtra("uri", groupByhideMovies.get(position));
                                context.startActivity(intent);
                            }
                        }
                    }

                });


            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Clearing isSelectAll makes the toggle below add only the pressed item, not
                    // the whole list.
                    isSelect = true;
                    isLongClick = true;
                    isSelectAll = false;

                    // Sizes default to 0 because only one source list is non-null.
                    int groupByhidePhotosSize = 0;
                    int groupByhideMoviesSize = 0;

                    if (groupByhidePhotos != null)
                        groupByhidePhotosSize = groupByhidePhotos.size();
                    if (groupByhideMovies != null) {
                        groupByhideMoviesSize = groupByhideMovies.size();
                    }
                    if (position == 0
                            || position < groupByhidePhotosSize
                            || position < groupByhideMoviesSize) {
                        addPhotoMovieInArray(holder, position);
                    }

                    if (photoThumbListener != null) {
                        photoThumbListener.onEditMode();
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

    }

    @Override
    public int getItemCount() {
        // Counts whichever source list the constructor kept.
        return groupByhidePhotos == null ? groupByhideMovies.size() : groupByhidePhotos.size();
    }


    /**
     * If the cell is not drawn picked, adds its item, or with isSelectAll set replaces the
     * selection with a copy of the whole source list. If it is picked, removes it. The full rebind
     * then redraws every cell from the new selection before the listener is told.
     */
    private void addPhotoMovieInArray(PhotoViewHolder holder, int position) {
        if (!holder.isPick) {
            if (groupByhidePhotos == null) {
                if (isSelectAll) {
                    // For example, with 12 movies shown this makes a new 12-item selection, and
                    // the rebind draws all 12 cells selected.
                    hideMovies = new ArrayList<>(groupByhideMovies);
                } else {
                    hideMovies.add(groupByhideMovies.get(position));
                }
            } else {
                if (isSelectAll) {
                    hidePhotos = new ArrayList<>(groupByhidePhotos);
                } else {
                    hidePhotos.add(groupByhidePhotos.get(position));
                }
            }
            notifyDataSetChanged();

        } else {
            if (groupByhidePhotos == null) {
                if (position >= 0 || position < groupByhideMovies.size()) {
                    // remove drops the first entry equal to this movie.
                    hideMovies.remove(groupByhideMovies.get(position));

                }
            } else {
                if (position >= 0 || position < groupByhidePhotos.size()) {
                    hidePhotos.remove(groupByhidePhotos.get(position));
                }
            }
            notifyDataSetChanged();
        }

        if (photoThumbListener != null) {
            photoThumbListener.onSelectChange();
        }
        showHideFabDone();
    }

    private void setPhotoSelection(PhotoViewHolder holder) {

        // The padding shrinks the thumbnail inside its cell, framing it as picked, while the
        // overlay color tints it.
        Resources resources = mRecyclerView.getContext().getResources();

        int padding = resources.getDimensionPixelSize(R.dimen.image_checked_padding);

        holder.itemView.setPadding(padding, padding, padding, padding);
        holder.check.setImageDrawable(mCheckIcon);
        holder.check.setVisibility(View.VISIBLE);
        holder.thumbnail.setColorFilter(
                ResourcesCompat.getColor(context.getResources(), R.color.color_overlay, null));

        holder.isPick = true;
        isPicked = false;
        showHideFabDone();
    }

    private void setPhotoDeselection(PhotoViewHolder holder) {

        holder.itemView.setPadding(0, 0, 0, 0);
        // A transparent filter color leaves the thumbnail untinted, undoing the overlay from
        // setPhotoSelection.
        holder.thumbnail.setColorFilter(0);
        holder.check.setImageDrawable(null);
        holder.check.setVisibility(View.GONE);
        holder.isPick = false;
        isPicked = true;
        isSelectAll = false;
        showHideFabDone();
    }

    private void showHideFabDone() {
    }

    private void setHeight(View view) {
        // Example: a measured width of 1080 px and 3 columns give rows 360 px high. Before the
        // RecyclerView is measured the width is 0, so rows get height 0.
        int width = mRecyclerView.getMeasuredWidth() / mRecyclerView.getResources().getInteger(R.integer.num_columns_images);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
    }


    private void displayThumbnail(PhotoViewHolder holder, String url) {
        // Decodes as a bitmap and center-crops it to fill the square cell.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .into(holder.thumbnail);
    }

    /**
     * Acts only while isSelectAll is true. It forces the remembered holder to count as unpicked,
     * so addPhotoMovieInArray takes the add branch, which copies the whole source list into the
     * selection.
     */
    public void selectAllPhotosMovies() {
        if (isSelectAll) {
            if (pos >= 0 || pos < groupByhidePhotos.size()
                    || pos < groupByhideMovies.size()) {
                photoViewHolder.isPick = false;
                isPicked = false;
                addPhotoMovieInArray(photoViewHolder, pos);
            }
            showHideFabDone();
        }

    }

}
