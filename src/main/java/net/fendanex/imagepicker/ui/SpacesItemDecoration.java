/*
 * Gives every grid cell the same left, right and bottom offset, and no top offset.
 */
package net.fendanex.imagepicker.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same gap left, right and below every grid cell.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own side, so a space of 4 leaves 8 pixels between
        // them.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
    }
}
