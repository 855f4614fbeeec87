// Stand-in for com.futuremind.recyclerviewfastscroll.FastScroller (fast-scroll library, not served):
// a thin bar beside a RecyclerView; its handle follows the list, dragging it scrolls the list, and
// while dragging a bubble shows the adapter's section title when it is a SectionTitleProvider.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends View {

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private float position;
    private String bubble;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        // Colours and text size are fixed, and attrs reach only View; the library's FastScroller
        // takes its handle colour, bubble colour and bubble text appearance from XML attributes.
        super(context, attrs);
        handlePaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                position = range <= 0 ? 0 : rv.computeVerticalScrollOffset() / (float) range;
                invalidate();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            bubble = null;
            invalidate();
            return true;
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return true;
        }
        position = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        int target = Math.min(count - 1, (int) (position * count));
        recyclerView.scrollToPosition(target);
        if (recyclerView.getAdapter() instanceof SectionTitleProvider) {
            bubble = ((SectionTitleProvider) recyclerView.getAdapter()).getSectionTitle(target);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float handle = Math.max(w, getHeight() / 10f);
        float top = position * (getHeight() - handle);
        canvas.drawRect(w / 2f, top, w, top + handle, handlePaint);
        if (bubble != null) {
            float r = w / 2f;
            canvas.drawCircle(r, top + handle / 2f, r, bubblePaint);
            canvas.drawText(bubble, r, top + handle / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }
}
