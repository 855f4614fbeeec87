/*
 * Adds a check box to each title row of the sectioned list and makes headers span the full grid.
 * Other rows are also full width unless their type is the picture item type. A header's box shows
 * whether every picture in its range is in PictureAdapter.pictureSelect. Toggling the box drives
 * each picture's own check box, so selection keeps going through the picture adapter. The
 * constructor expects the RecyclerView to already hold a GridLayoutManager.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a grid adapter and puts a full-width title row, with a check box that selects the whole
 * section, before each section; the wrapped adapter sees its own positions.
 */
public class SectionedGridRecyclerViewAdapter extends SectionLinerRecyclerViewAdapter {

    private final int mCheckResourceId;
    private final RecyclerView mRecyclerView;

    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            int checkResourceId, RecyclerView recyclerView,
                                            RecyclerView.Adapter baseAdapter) {
        super(context, sectionResourceId, textResourceId, baseAdapter);
        mCheckResourceId = checkResourceId;
        mRecyclerView = recyclerView;

        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The +1 matches the type shift in the parent class; only picture items take a
                // single span.
                return (isSectionHeaderPosition(position)
                        || getItemViewType(position) != PictureAdapter.TYPE_ITEM + 1)
                        ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public static class SectionViewHolder extends SectionLinerRecyclerViewAdapter.SectionViewHolder {
        public CheckBox check;

        public SectionViewHolder(View view, int textResourceId, int checkResourceId) {
            super(view, textResourceId);
            check = (CheckBox) view.findViewById(checkResourceId);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int typeView) {
        if (typeView == SECTION_TYPE) {
            View view = mLayoutInflater.inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId, mCheckResourceId);
        } else {
            return super.onCreateViewHolder(parent, typeView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder sectionViewHolder, int position) {
        super.onBindViewHolder(sectionViewHolder, position);
        if (isSectionHeaderPosition(position)) {
            final int index = sectionIndex(position);
            SectionViewHolder holder = (SectionViewHolder) sectionViewHolder;
            if (holder.check != null) {
                // The listener is removed before setChecked so that showing the state of a
                // recycled header does not re-check or clear a whole section.
                holder.check.setOnCheckedChangeListener(null);
                holder.check.setChecked(isSectionChecked(index));
                holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkSection(index, isChecked);
                    }
                });
            }
        }
    }

    private int sectionEnd(int index) {
        // Ends at the next section's first position. For the last section it ends at the wrapped
        // adapter's item count minus one.
        return index + 1 < mSections.length ? mSections[index + 1].firstPosition
                : mBaseAdapter.getItemCount() - 1;
    }

    private boolean isSectionChecked(int index) {
        // True when every position in the range is a key of PictureAdapter.pictureSelect; an empty
        // range counts as checked.
        for (int i = mSections[index].firstPosition; i < sectionEnd(index); i++) {
            if (!PictureAdapter.pictureSelect.containsKey(i)) return false;
        }
        return true;
    }

    /**
     * Checks or clears every picture of a day through its own check box, so the picture adapter
     * keeps its selection as for a single tap; a picture with no bound row (off screen) is bound
     * to one spare holder for that.
     */
    private void checkSection(int index, boolean isChecked) {
        RecyclerView.ViewHolder spare = null;
        for (int i = mSections[index].firstPosition; i < sectionEnd(index); i++) {
            // The RecyclerView knows combined positions, so the wrapped position is mapped before
            // the lookup.
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(positionToSectionedPosition(i));
            if (!(holder instanceof PictureAdapter.ViewHolder)) {
                // A single spare holder is created lazily and rebound for each picture that has no
                // row on screen.
                if (spare == null) spare = mBaseAdapter.createViewHolder(mRecyclerView, mBaseAdapter.getItemViewType(i));
                mBaseAdapter.bindViewHolder(spare, i);
                holder = spare;
            }
            ((PictureAdapter.ViewHolder) holder).cx.setChecked(isChecked);
        }
    }
}
