/*
 * Lays title rows in between the rows of a wrapped adapter by mapping positions both ways. Each
 * Section stores its first position in the wrapped list and, after setSections, its position in
 * the combined list. That second value is what header checks, position mapping and view types rely
 * on. Changes in the wrapped adapter are forwarded as a full refresh.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a list adapter and puts a title row before each section; the wrapped adapter sees its own
 * positions.
 */
public class SectionLinerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header type. Wrapped view types are shifted up by one so none of them can equal it.
     */
    protected static final int SECTION_TYPE = 0;

    protected final int mSectionResourceId;
    protected final int mTextResourceId;
    protected final LayoutInflater mLayoutInflater;
    protected final RecyclerView.Adapter mBaseAdapter;
    /**
     * Must be set through setSections, which fills in sectionedPosition; until then there are no
     * headers.
     */
    protected Section[] mSections = new Section[0];
    /**
     * False while the wrapped adapter is empty, so no lone headers are shown.
     */
    private boolean mValid = true;

    public SectionLinerRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                           RecyclerView.Adapter baseAdapter) {
        mLayoutInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;

        mBaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mValid = mBaseAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int typeView) {
        if (typeView == SECTION_TYPE) {
            View view = mLayoutInflater.inflate(mSectionResourceId, parent, false);
            return new SectionViewHolder(view, mTextResourceId);
        } else {
            // Undoes the +1 shift from getItemViewType, so the wrapped adapter gets its own type
            // back.
            return mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) sectionViewHolder).title.setText(mSections[sectionIndex(position)].title);
        } else {
            // The wrapped adapter is bound with its own position, not the combined one.
            mBaseAdapter.onBindViewHolder(sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    public static class Section {
        /**
         * Index in the wrapped adapter of this section's first row.
         */
        int firstPosition;
        /**
         * Index of the header in the combined list; setSections computes it.
         */
        int sectionedPosition;
        CharSequence title;

        public Section() {
        }

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /** Sections with the same title are one section. */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Section)) return false;
            CharSequence other = ((Section) o).title;
            return title == null ? other == null : other != null && title.toString().equals(other.toString());
        }

        @Override
        public int hashCode() {
            return title == null ? 0 : title.toString().hashCode();
        }
    }

    public void setSections(Section[] sections) {
        mSections = sections;
        // Sorts the given array in place, which is also mSections. The offsets below rely on
        // ascending first positions.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return Integer.compare(o.firstPosition, o1.firstPosition);
            }
        });
        // Each earlier header pushes later rows down by one. For example, sections starting at 0
        // and 3 get header positions 0 and 4.
        int offset = 0;
        for (Section section : mSections) {
            section.sectionedPosition = section.firstPosition + offset;
            ++offset;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one for every section that starts at or before the position. With sections at 0 and 3,
     * wrapped position 3 maps to 3 + 2 = 5.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (Section section : mSections) {
            if (section.firstPosition > position) break;
            ++offset;
        }
        return position + offset;
    }

    /**
     * Subtracts one for every header at or before the position. With headers at 0 and 4, combined
     * position 5 maps to 5 − 2 = 3. A header maps to NO_POSITION.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        int offset = 0;
        for (Section section : mSections) {
            if (section.sectionedPosition > sectionedPosition) break;
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return sectionIndex(position) >= 0;
    }

    /**
     * Linear search through the sections; returns -1 when the position is not a header.
     */
    protected int sectionIndex(int position) {
        for (int i = 0; i < mSections.length; i++) {
            if (mSections[i].sectionedPosition == position) return i;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE, so they stay apart from the wrapped
        // adapter's ids as long as those stay below that range.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - sectionIndex(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        return (mValid ? mBaseAdapter.getItemCount() + mSections.length : 0);
    }
}
