package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a grid adapter and puts a full-width title row, with a check box that selects the whole
 * section, before each section; the wrapped adapter sees its own positions.
 */
public class SectionedGridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION_TYPE = 0;

    private final int mSectionResourceId;
    private final int mTextResourceId;
    private final int mCheckResourceId;
    private final RecyclerView mRecyclerView;
    private final LayoutInflater mLayoutInflater;
    private final RecyclerView.Adapter mBaseAdapter;
    private Section[] mSections = new Section[0];
    private boolean mValid = true;

    public SectionedGridRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId,
                                            int checkResourceId, RecyclerView recyclerView,
                                            RecyclerView.Adapter baseAdapter) {
        mLayoutInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mCheckResourceId = checkResourceId;
        mRecyclerView = recyclerView;
        mBaseAdapter = baseAdapter;

        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (isSectionHeaderPosition(position)
                        || getItemViewType(position) != PictureAdapter.TYPE_ITEM + 1)
                        ? layoutManager.getSpanCount() : 1;
            }
        });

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
        public CheckBox check;

        public SectionViewHolder(View view, int textResourceId, int checkResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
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
            return mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            final int index = sectionIndex(position);
            SectionViewHolder holder = (SectionViewHolder) sectionViewHolder;
            holder.title.setText(mSections[index].title);
            if (holder.check != null) {
                holder.check.setOnCheckedChangeListener(null);
                holder.check.setChecked(isSectionChecked(index));
                holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkSection(index, isChecked);
                    }
                });
            }
        } else {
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
        int firstPosition;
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
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return Integer.compare(o.firstPosition, o1.firstPosition);
            }
        });
        int offset = 0;
        for (Section section : mSections) {
            section.sectionedPosition = section.firstPosition + offset;
            ++offset;
        }
        notifyDataSetChanged();
    }

    private int sectionEnd(int index) {
        return index + 1 < mSections.length ? mSections[index + 1].firstPosition
                : mBaseAdapter.getItemCount() - 1;
    }

    private boolean isSectionChecked(int index) {
        for (int i = mSections[index].firstPosition; i < sectionEnd(index); i++) {
            if (!PictureAdapter.pictureSelect.containsKey(i)) return false;
        }
        return true;
    }

    /**
     * Checks or clears every picture of a day through its own check box, so the picture adapter
     * keeps its selection as for a single tap.
     */
    private void checkSection(int index, boolean isChecked) {
        for (int i = mSections[index].firstPosition; i < sectionEnd(index); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(positionToSectionedPosition(i));
            if (holder instanceof PictureAdapter.ViewHolder) {
                ((PictureAdapter.ViewHolder) holder).cx.setChecked(isChecked);
            }
        }
    }

    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (Section section : mSections) {
            if (section.firstPosition > position) break;
            ++offset;
        }
        return position + offset;
    }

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

    private int sectionIndex(int position) {
        for (int i = 0; i < mSections.length; i++) {
            if (mSections[i].sectionedPosition == position) return i;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - sectionIndex(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        return (mValid ? mBaseAdapter.getItemCount() + mSections.length : 0);
    }
}
