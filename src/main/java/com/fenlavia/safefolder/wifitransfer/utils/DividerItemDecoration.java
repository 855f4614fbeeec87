/*
 * RecyclerView decoration for a linear list. getItemOffsets reserves a strip after every item,
 * below it or to its right, and onDraw paints the divider into that strip after each visible child
 * except the last. Orientation is compared with LinearLayoutManager.VERTICAL; any other value is
 * treated as horizontal.
 */
package com.fenlavia.safefolder.wifitransfer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given divider between the rows (vertical) or columns (horizontal) of a list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        mOrientation = orientation;
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The last visible child gets no divider, though its strip is still reserved by
        // getItemOffsets.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider starts past the child's bottom margin, inside the strip that
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The strip is at least one pixel even when the drawable reports no intrinsic size;
            // e.g. an intrinsic height of -1 reserves 1.
            outRect.set(0, 0, 0, Math.max(mDivider.getIntrinsicHeight(), 1));
        } else {
            outRect.set(0, 0, Math.max(mDivider.getIntrinsicWidth(), 1), 0);
        }
    }
}
