/*
 * Runs the gallery screen for the Picker returned by Picker.getCurrent(). It applies the picker's
 * theme, loads images and then videos into entries, shows them in a grid of square cells, and
 * keeps the user's marks in picked. A tap either delivers at once (single mode) or toggles a mark,
 * and the done button delivers the marks. Back or the Up arrow cancels. deliver and onBackPressed
 * both null the picker field before calling it, so the listener hears from this screen at most
 * once.
 */
package net.fendanex.imagepicker.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlavia.safefolder.vault.R;

import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.util.Picker;

import java.util.ArrayList;

/**
 * The gallery picker: lists the MediaStore images or videos (as the Picker asks), lets the user
 * pick one or several, and hands them to the Picker's listener.
 */
public class PickerActivity extends BaseActivity {

    private Picker picker;
    private final ArrayList<ImageEntry> entries = new ArrayList<>();
    private final ArrayList<ImageEntry> picked = new ArrayList<>();
    private Button doneButton;
    private RecyclerView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to every view created afterwards; a
        // zero id keeps the activity's own theme.
        picker = Picker.getCurrent();
        if (picker != null && picker.themeResId != 0) {
            setTheme(picker.themeResId);
        }
        super.onCreate(savedInstanceState);
        // With no running picker there is nothing to report to, so the screen closes before any
        // view is set up.
        if (picker == null) {
            finish();
            return;
        }
        setContentView(R.layout.imagepicker_activity_picker);
        Toolbar toolbar = findViewById(R.id.picker_toolbar);
        setSupportActionBar(toolbar);
        // The title says videos only when videos are enabled and images are not; every other mix
        // reads as images.
        getSupportActionBar().setTitle(picker.videosEnabled && !picker.imagesEnabled ? R.string.imagepicker_pick_videos : R.string.imagepicker_pick_images);
        getSupportActionBar().setDisplayHomeAsUpEnabled(picker.backBtnInMainActivity);

        // Each query is sorted on its own and images load first, so with both enabled the grid
        // shows all images newest first, then all videos newest first.
        if (picker.imagesEnabled) {
            loadEntries(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (picker.videosEnabled) {
            loadEntries(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }

        TextView empty = findViewById(R.id.picker_empty);
        empty.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        grid = findViewById(R.id.picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.num_columns_images)));
        grid.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_spacing)));
        grid.setAdapter(new EntryAdapter());

        doneButton = findViewById(R.id.picker_done);
        // In single mode the first tap delivers, so no done button is needed.
        doneButton.setVisibility(picker.pickMode == Picker.PickMode.SINGLE_IMAGE ? View.GONE : View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver();
            }
        });
        updateDone();
    }

    /**
     * Newest first; rows whose file path is unknown are skipped.
     */
    private void loadEntries(Uri uri, boolean isVideo) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor adds nothing of this kind.
        if (cursor == null) {
            return;
        }
        try {
            int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows without a file path are skipped, because thumbnails are loaded from the
                // path.
                if (path != null) {
                    entries.add(new ImageEntry(cursor.getInt(idColumn), path, isVideo));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(ImageEntry entry) {
        // Single mode replaces any earlier pick with this entry and delivers it straight away.
        if (picker.pickMode == Picker.PickMode.SINGLE_IMAGE) {
            picked.clear();
            picked.add(entry);
            deliver();
            return;
        }
        // contains and remove match the same ImageEntry objects held in entries, since ImageEntry
        // defines no equals of its own.
        if (picked.contains(entry)) {
            picked.remove(entry);
        } else {
            picked.add(entry);
        }
        // Rebinds every cell so each check mark matches picked.
        grid.getAdapter().notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneButton.setEnabled(!picked.isEmpty());
        // The label is formatted with the number of marks, e.g. 3 after taps on three different
        // cells.
        doneButton.setText(getString(R.string.imagepicker_done, picked.size()));
    }

    private void deliver() {
        if (picked.isEmpty()) {
            return;
        }
        // picker is cleared before calling out, so a later Back press finds it null and does not
        // also cancel.
        Picker current = picker;
        picker = null;
        current.deliver(new ArrayList<>(picked));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (picker != null) {
            Picker current = picker;
            picker = null;
            current.cancel();
        }
        super.onBackPressed();
    }

    private class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final ImageView check;
            final ImageView videoIcon;

            Holder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.image_thumbnail);
                check = itemView.findViewById(R.id.image_check);
                videoIcon = itemView.findViewById(R.id.image_video_icon);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_photo, parent, false);
            // Cells are square and one column wide. A 1080-pixel-wide grid with 3 columns gives
            // 360-pixel-high cells. Before the grid is measured the width is 0, and the layout's
            // own height is kept.
            int side = parent.getMeasuredWidth() / getResources().getInteger(R.integer.num_columns_images);
            if (side > 0) {
                view.getLayoutParams().height = side;
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ImageEntry entry = entries.get(position);
            Glide.with(PickerActivity.this).asBitmap().load(entry.path).centerCrop().into(holder.thumbnail);
            holder.videoIcon.setVisibility(entry.isVideo ? View.VISIBLE : View.GONE);
            // Marked cells show the green check. Unmarked ones clear it, because a recycled view
            // may still carry an earlier check.
            if (picked.contains(entry)) {
                holder.check.setImageResource(R.drawable.ic_action_check_green);
            } else {
                holder.check.setImageDrawable(null);
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(entry);
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
