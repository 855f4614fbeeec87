/*
 * Collects a pattern drawn across nine circles and reports it when the finger lifts. onTouchEvent
 * drives the gesture: each touch point goes through hit(), which appends the node under it, plus
 * any skipped middle node, to the ordered list mNodes. onDraw reads that list together with
 * mWrong, mInProgress and the last finger position to paint rings, dots and the connecting line.
 * nodeX, nodeY and nodeRadius recompute the geometry from the current size and padding on every
 * call, so hit testing and drawing use the same positions. setKey and setSettingMode must be set
 * before a gesture ends, because ACTION_UP reads them.
 */
package com.fenlavia.safefolder.vault.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock of 3 x 3 nodes. The user drags over the nodes; lifting the finger reports the
 * gesture as its key, one character per node ('0' + row * 3 + column, in the order touched).
 * In setting mode the gesture succeeds when it has at least 4 nodes; otherwise it succeeds when
 * the key equals the one given to {@link #setKey(String)}. A failed gesture is drawn red until
 * {@link #resetView()} or the next touch.
 * <p>
 * The nodes sit at the centres of a 3 x 3 grid over the view's content area (inside the
 * padding): node (row, column) at x = paddingLeft + (column + 0.5) * contentWidth / 3 and
 * y = paddingTop + (row + 0.5) * contentHeight / 3. ACTION_DOWN on a centre, ACTION_MOVE over
 * the next centres and ACTION_UP draws a gesture.
 */
public class GestureLockView extends View {

    /**
     * Nodes per row and per column; indices run from 0 to COUNT * COUNT - 1, row by row.
     */
    private static final int COUNT = 3;
    /**
     * Used only in setting mode, where it bounds the key length, since each node adds one
     * character.
     */
    private static final int MIN_NODES = 4;
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF2196F3;
    private static final int COLOR_WRONG = 0xFFF44336;

    public interface OnGestureFinishListener {
        void OnGestureFinish(boolean success, String key);
    }

    /**
     * Touched node indices in touch order; hit() checks contains() before every add, so no index
     * repeats.
     */
    private final List<Integer> mNodes = new ArrayList<>();
    private boolean mSettingMode;
    private String mKey;
    private OnGestureFinishListener mListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; MOVE and UP events without it are
     * consumed but ignored.
     */
    private boolean mInProgress;
    private boolean mWrong;
    /**
     * A value of -1 means there is no finger position to trail. onDraw draws the trailing segment
     * only when mMoveX is non-negative, so a finger left of the view's left edge, with a negative
     * x, also gets no segment.
     */
    private float mMoveX = -1;
    private float mMoveY = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSettingMode(boolean settingMode) {
        mSettingMode = settingMode;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        mListener = listener;
    }

    /**
     * Clears the gesture and the red state without calling the listener.
     */
    public void resetView() {
        mNodes.clear();
        mInProgress = false;
        mWrong = false;
        mMoveX = -1;
        mMoveY = -1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fallback size of 280 dp for an unspecified spec, for example 840 px at density 3.
        int def = (int) (280 * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(heightMeasureSpec);
        // A dimension that is not exact shrinks to the smaller side. For example, width EXACTLY
        // 1080 and height AT_MOST 1920 give 1080 x 1080, while two EXACTLY specs are kept as
        // given.
        int side = Math.min(w, h);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : side,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : side);
    }

    private float nodeX(int column) {
        // Example: a width of 300 with no padding puts columns 0, 1 and 2 at x = 50, 150 and 250;
        // nodeY does the same with the height.
        return getPaddingLeft() + (column + 0.5f) * (getWidth() - getPaddingLeft() - getPaddingRight()) / COUNT;
    }

    private float nodeY(int row) {
        return getPaddingTop() + (row + 0.5f) * (getHeight() - getPaddingTop() - getPaddingBottom()) / COUNT;
    }

    private float nodeRadius() {
        // Taking the smaller content side keeps the circles inside their cells on a non-square
        // view: a 300 x 300 content area gives a cell of 100 and a radius of 30.
        float cell = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / (float) COUNT;
        return cell * 0.3f;
    }

    private void hit(float x, float y) {
        // The touch radius is 0.4 of a cell (40 px in the example above). Centres are at least one
        // cell apart, so two touch circles never overlap.
        float touchRadius = nodeRadius() * 4 / 3;
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - nodeX(i % COUNT);
            float dy = y - nodeY(i / COUNT);
            // Nodes already in the gesture are skipped, so passing back over them adds nothing.
            if (dx * dx + dy * dy <= touchRadius * touchRadius && !mNodes.contains(i)) {
                if (!mNodes.isEmpty()) {
                    // A node lying exactly between the last node and this one is taken along.
                    int last = mNodes.get(mNodes.size() - 1);
                    // Row and column sums are both even only when a third node sits exactly
                    // halfway between the two, at their average. From 0 to 8 the sums are 2 and 2,
                    // giving middle 4; from 0 to 2 they are 0 and 2, giving 1; from 0 to 1 the
                    // column sum is odd, so nothing is added.
                    int r = last / COUNT + i / COUNT;
                    int c = last % COUNT + i % COUNT;
                    if (r % 2 == 0 && c % 2 == 0) {
                        int middle = r / 2 * COUNT + c / 2;
                        if (!mNodes.contains(middle)) {
                            mNodes.add(middle);
                        }
                    }
                }
                mNodes.add(i);
                // At most one touched node, plus its middle node, is added per point.
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting over on every down clears a previous red gesture.
                resetView();
                mInProgress = true;
                hit(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mInProgress) {
                    return true;
                }
                // Batched intermediate points are tested too, so a fast swipe still picks up the
                // nodes it crossed between events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(x, y);
                mMoveX = x;
                mMoveY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!mInProgress) {
                    return true;
                }
                hit(x, y);
                mInProgress = false;
                mMoveX = -1;
                mMoveY = -1;
                // A lift with no node touched reports nothing and leaves mWrong false.
                if (!mNodes.isEmpty()) {
                    StringBuilder key = new StringBuilder();
                    for (int node : mNodes) {
                        key.append((char) ('0' + node));
                    }
                    String gesture = key.toString();
                    // Without setKey, mKey is null and equals() returns false, so checking mode
                    // fails. In setting mode, nodes 0, 4, 8 give "048", of length 3, which fails;
                    // adding node 5 gives "0485", which succeeds.
                    boolean success = mSettingMode ? gesture.length() >= MIN_NODES : gesture.equals(mKey);
                    mWrong = !success;
                    invalidate();
                    // The listener runs after mInProgress is cleared, so if it calls resetView(),
                    // the invalidate below draws an empty grid.
                    if (mListener != null) {
                        mListener.OnGestureFinish(success, gesture);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetView();
                break;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = nodeRadius();
        int active = mWrong ? COLOR_WRONG : COLOR_SELECTED;
        // Sizes scale with the radius: a radius of 30 gives a stroke of 5 and a filled dot of
        // radius 10.
        mPaint.setStrokeWidth(radius / 6);
        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean selected = mNodes.contains(i);
            float cx = nodeX(i % COUNT);
            float cy = nodeY(i / COUNT);
            mPaint.setColor(selected ? active : COLOR_NORMAL);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, mPaint);
            if (selected) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 3, mPaint);
            }
        }
        if (mNodes.isEmpty()) {
            return;
        }
        // rewind() empties the reused path before it is rebuilt from the ordered node list.
        mPath.rewind();
        for (int i = 0; i < mNodes.size(); i++) {
            int node = mNodes.get(i);
            if (i == 0) {
                mPath.moveTo(nodeX(node % COUNT), nodeY(node / COUNT));
            } else {
                mPath.lineTo(nodeX(node % COUNT), nodeY(node / COUNT));
            }
        }
        if (mInProgress && mMoveX >= 0) {
            mPath.lineTo(mMoveX, mMoveY);
        }
        // The line takes the same blue or red as the selected nodes.
        mPaint.setColor(active);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
    }
}
