// Stand-in for the lucky-wheel library's view: a wheel of equal slices, each with its item's
// text, that turns a number of rounds and stops with the target slice under the pointer at the
// top, then reports that slice's index (its position in the data list).
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

/**
 * Slice i is drawn clockwise from the top, starting at angle + i * 360/n. A spin animates angle
 * from its current value mod 360 to round * 360 plus the stop that brings the target's middle to
 * the top, over round * 200 ms (1 s at the default of 5). With 4 slices and index 1, each slice is
 * 90 and the stop is 225, so slice 1 spans canvas angles 225 to 315, centred on 270, straight up.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final int[] SLICE_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<LuckyItem> data = new ArrayList<>();
    private int round = 5;
    private float angle;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        super(context);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> data) {
        this.data = data;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns the wheel so that slice {@code index} ends under the pointer, then reports it. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float slice = 360f / data.size();
        // Slice i spans [i * slice, (i + 1) * slice) clockwise from the top; its middle must end
        // at the top.
        float stop = 360f - (index * slice + slice / 2);
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360, round * 360f + stop);
        animator.setDuration(round * 200L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float slice = 360f / data.size();
        paint.setTextSize(size / 12);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.size(); i++) {
            float start = angle - 90 + i * slice;
            paint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
            canvas.drawArc(bounds, start, slice, true, paint);
            double mid = Math.toRadians(start + slice / 2);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(data.get(i).text),
                    bounds.centerX() + (float) Math.cos(mid) * size / 3,
                    bounds.centerY() + (float) Math.sin(mid) * size / 3, paint);
        }
        Path pointer = new Path();
        pointer.moveTo(bounds.centerX() - size / 20, bounds.top);
        pointer.lineTo(bounds.centerX() + size / 20, bounds.top);
        pointer.lineTo(bounds.centerX(), bounds.top + size / 10);
        pointer.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, paint);
    }
}
