/*
 * Shows one tile per album of hidden photos or movies, where each list entry stands for a folder.
 * A tile shows the entry's parentDir as its name, the entry's file as its cover, and a count taken
 * from a database query for all entries sharing that parentDir. As in the thumbnail grid, the
 * constructor keeps the photo list when it is non-null and the movie list otherwise, and that
 * nullness selects the mode. Tapping a cover starts PhotoActivity with the folder and a
 * photo-or-movie flag.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMovie;
import com.fenlavia.safefolder.vault.model.HidePhoto;

import java.sql.SQLException;
import java.util.ArrayList;

public class SelectedAlbumAdapter extends RecyclerView.Adapter<SelectedAlbumAdapter.ViewHolder> {

    private final Context context;
    private final RecyclerView recyclerView;
    private DatabaseHelper dbHelper;
    ArrayList<HidePhoto> hidePhotos;
    ArrayList<HideMovie> hideMovies;
    /**
     * Hold the result of the latest folder query and are overwritten on each bind. After an
     * SQLException the getters return the previous folder's list, or null if no query has
     * succeeded yet.
     */
    ArrayList<HidePhoto> groupByhidePhotos;
    ArrayList<HideMovie> groupByhideMovies;


    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView count;
        final TextView name;
        final ImageView image_video_icon;


        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.album_thumbnail);
            count = itemView.findViewById(R.id.album_count);
            name = itemView.findViewById(R.id.album_name);
            image_video_icon = itemView.findViewById(R.id.image_video_icon);

        }
    }

    public SelectedAlbumAdapter(Context context, ArrayList<HidePhoto> hidePhotos, ArrayList<HideMovie> hideMovies, RecyclerView recyclerView, DatabaseHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
        if (hidePhotos == null) {
            this.hideMovies = hideMovies;
        } else {
            this.hidePhotos = hidePhotos;
        }

        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public SelectedAlbumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.element_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedAlbumAdapter.ViewHolder holder, int position) {
        setHeight(holder.itemView);
        HideMovie hideVideo = null;
        HidePhoto hideImage = null;

        // Exactly one of hideVideo and hideImage ends up non-null, and the branch below tests
        // hideImage.
        if (hidePhotos == null) {
            hideVideo = hideMovies.get(position);
        } else {
            hideImage = hidePhotos.get(position);
        }
        if (hideImage != null) {
            holder.name.setText(hideImage.getParentDir());
            loadImage(hideImage.getNewPathUrl(), holder.thumbnail);
            ArrayList<HidePhoto> hidePhotosFolderCount = gethidePhotos(hideImage.getParentDir());
            // Null only before any query has succeeded. In that case the count text and click
            // listener are not set, so a recycled tile keeps its old ones.
            if (hidePhotosFolderCount != null) {
                holder.count.setText(hidePhotosFolderCount.size() + "");
                final HidePhoto finalHideImage = hideImage;
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PhotoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // The boolean under image_file_path is true here and false in the movie
                        // branch. That flag is the only difference between the two launches.
                        intent.putExtra("image_file_path",true);
                        intent.putExtra("parent_dir",  finalHideImage.getParentDir());
                        context.startActivity(intent);
                    }
                });
            }
            // Visibility is set in both branches so recycled tiles never keep the other mode's
            // play icon.
            holder.image_video_icon.setVisibility(View.GONE);
        } else {
            holder.image_video_icon.setVisibility(View.VISIBLE);
            holder.name.setText(hideVideo.getParentDir());
            loadImage(hideVideo.getNewPathUrl(), holder.thumbnail);
            ArrayList<HideMovie> hideVideosFolderCount = gethideMovies(hideVideo.getParentDir());
            if (hideVideosFolderCount != null) {
                holder.count.setText(hideVideosFolderCount.size() + "");
                final HideMovie finalHideVideo = hideVideo;
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PhotoActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("image_file_path",false);
                        intent.putExtra("parent_dir", finalHideVideo.getParentDir());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return hidePhotos == null ? hideMovies.size() : hidePhotos.size();
    }


    /**
     * Runs a synchronous database query on every bind of a photo tile. The cast requires the DAO
     * query to return an ArrayList.
     */
    private ArrayList<HidePhoto> gethidePhotos(String parentDir) {

        try {
            groupByhidePhotos = (ArrayList<HidePhoto>) dbHelper
                    .gethidePhotosDao().queryBuilder().where().eq("parentDir", parentDir).query();
            Log.i("TAG", "gethidePhotos: " + groupByhidePhotos.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupByhidePhotos;
    }

    private ArrayList<HideMovie> gethideMovies(String parentDir) {

        try {
            groupByhideMovies = (ArrayList<HideMovie>) dbHelper
                    .gethideMoviesDao().queryBuilder().where().eq("parentDir", parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupByhideMovies;
    }




    private void setHeight(View view) {
        // Example: a measured width of 1080 px with 2 album columns gives square tiles 540 px
        // high.
        int width = recyclerView.getMeasuredWidth() / recyclerView.getResources().getInteger(R.integer.num_columns_albums);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
    }

    private void loadImage(String url, ImageView view) {
        // Center-crops the cover bitmap to fill the square tile.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .into(view);
    }

}
