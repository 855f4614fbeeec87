/*
 * Touch events drive the grid: ACTION_DOWN and each ACTION_MOVE point go through moveTo and
 * detectAndAdd, which maps the point to a cell. addCell and appendCell then mark that cell in
 * mSelected and append it to mPattern, the two structures onDraw reads. A stroke ends on
 * ACTION_UP, which hands the listener a copy of the pattern, or on ACTION_CANCEL, which clears it.
 * clearPattern resets the state at once or later through a posted Runnable, and setSize,
 * setInStealthMode and onShow also rebuild or clear it. Drawing uses bitmaps where they are set
 * and coloured circles otherwise.
 */
package com.fenlavia.safefolder.vault.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock grid (size x size cells, 3 in this app). The user drags over the cells; every cell
 * reached is added to the pattern, and the cell lying exactly between two chosen cells is taken
 * along. Lifting the finger reports the whole pattern through {@link OnPatternListener}.
 * <p>
 * The grid fills the view's content area (inside the padding): cell (row, column) has its centre
 * at x = paddingLeft + (column + 0.5) * cellWidth, y = paddingTop + (row + 0.5) * cellHeight, with
 * cellWidth = (width - paddingLeft - paddingRight) / size and likewise for the height. A touch
 * within 40% of a cell's smaller side from the centre hits it. So ACTION_DOWN on one centre,
 * ACTION_MOVE to the next centres and ACTION_UP draws a pattern.
 * <p>
 * {@link #getPatternString()} gives one character per cell, '0' + row * size + column, in the
 * order drawn.
 */
public class PatternView extends View {

    /**
     * Colours in ARGB, used for the drawn circles and the path when no bitmap is set for a state.
     */
    private static final int COLOR_NORMAL = 0xFF757575;
    private static final int COLOR_SELECTED = 0xFF4CAF50;
    private static final int COLOR_WRONG = 0xFFF44336;
    /**
     * Side used by onMeasure when the parent gives no size limit.
     */
    private static final int DEFAULT_SIZE_DP = 280;

    /**
     * onPatternStart comes with the first cell hit in a stroke, onPatternCellAdded after each
     * cell, onPatternDetected on lift only if a cell was hit, and onPatternCleared on cancel; the
     * lists passed are copies.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Wrong switches the drawing to the wrong colour or bitmap; clearPattern and the start of a
     * new stroke set Correct again.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * One cell of the grid.
     */
    public static class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private int mSize = 3;
    /**
     * Mirrors mPattern: a cell is true exactly when it is in the pattern, which gives a quick
     * repeat check and tells onDraw what to highlight; its size must match mSize, which setSize
     * and clearPattern keep.
     */
    private boolean[][] mSelected = new boolean[3][3];
    private final ArrayList<Cell> mPattern = new ArrayList<>();
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;
    /**
     * True from the first hit cell of a stroke until the finger lifts; while true, onDraw extends
     * the path to the finger.
     */
    private boolean mPatternInProgress;
    private boolean mTactileFeedbackEnabled;
    private boolean mInErrorStealthMode;
    /**
     * -1 marks no finger on the grid.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    /**
     * Previous touch point, used to measure the finger's travel.
     */
    private float mLastX;
    private float mLastY;
    private float mFingerDistance;

    private Bitmap mBitmapSelected;
    private Bitmap mBitmapNormal;
    private Bitmap mBitmapWrong;

    private final Paint mCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path mPath = new Path();
    private final RectF mDst = new RectF();

    /**
     * Kept in one field so removeCallbacks can find and drop the same instance that postDelayed
     * queued.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setSize(int size) {
        mSize = size;
        // The pattern and selection are rebuilt for the new size; with size 4 the last cell gives
        // '0' + 15 in getPatternString, a character past '9'.
        mSelected = new boolean[size][size];
        mPattern.clear();
        requestLayout();
        invalidate();
    }

    /**
     * Cell pictures by resource id: selected, normal and wrong. An id of 0 keeps the plain drawn
     * circle for that state.
     */
    public void setSelectedBitmap(int selectedRes, int normalRes, int wrongRes) {
        mBitmapSelected = decode(selectedRes);
        mBitmapNormal = decode(normalRes);
        mBitmapWrong = decode(wrongRes);
        invalidate();
    }

    private Bitmap decode(int res) {
        // 0 or a failed decode gives null, which makes onDraw draw circles for that state;
        // decodeResource throws for a missing resource, which the catch absorbs.
        if (res == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(getResources(), res);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedbackEnabled = enabled;
    }

    /**
     * Starts a fresh entry: the grid is emptied and the path the user draws stays visible.
     */
    public void setInStealthMode() {
        clearPattern();
    }

    /**
     * When on, a pattern shown in Wrong mode is not drawn.
     */
    public void setInErrorStealthMode(boolean inErrorStealthMode) {
        mInErrorStealthMode = inErrorStealthMode;
        invalidate();
    }

    public void onShow() {
        clearPattern();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : mPattern) {
            // Size 3 maps (1, 2) to '0' + 5 = '5', so the diagonal (0,0), (1,1), (2,2) reads
            // "048".
            sb.append((char) ('0' + cell.row * mSize + cell.column));
        }
        return sb.toString();
    }

    /**
     * Distance in pixels the finger travelled during the last stroke.
     */
    public float getFingerDistance() {
        return mFingerDistance;
    }

    public void clearPattern() {
        // Drops any pending delayed clear, so it cannot wipe a stroke started after this reset.
        removeCallbacks(mClearPatternRunnable);
        mPattern.clear();
        mSelected = new boolean[mSize][mSize];
        mDisplayMode = DisplayMode.Correct;
        mPatternInProgress = false;
        mInProgressX = -1;
        mInProgressY = -1;
        invalidate();
    }

    public void clearPattern(long delayMs) {
        removeCallbacks(mClearPatternRunnable);
        // Removing first keeps only the latest request: calling with 1000 then 500 clears once,
        // 500 ms after the second call.
        postDelayed(mClearPatternRunnable, delayMs);
    }

    public void cancelClearDelay() {
        removeCallbacks(mClearPatternRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the default side is 560px.
        int def = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(heightMeasureSpec);
        // Dimensions not given EXACTLY take the smaller side, so AT_MOST 600 by AT_MOST 400
        // measures 400 by 400; an EXACTLY size is kept, which can make cells rectangular.
        int side = Math.min(w, h);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            w = side;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            h = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            h = side;
        }
        setMeasuredDimension(w, h);
    }

    private float cellWidth() {
        // Float division, so a width not divisible by mSize keeps its fraction instead of shifting
        // later centres.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mSize;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mSize;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private Cell hitCell(float x, float y) {
        // Centres are at least the smaller cell side apart and two hit radii add to 0.8 of it, so
        // hit circles never overlap and at most one cell matches.
        float radius = 0.4f * Math.min(cellWidth(), cellHeight());
        for (int row = 0; row < mSize; row++) {
            for (int column = 0; column < mSize; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!mPattern.isEmpty()) {
            // Take along the cells lying exactly on the line from the last cell to this one.
            Cell last = mPattern.get(mPattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // The gcd is the number of equal grid steps between the two cells: (0,0) to (2,2)
            // gives 2 and takes (1,1) along, (0,0) to (0,2) gives 2 and takes (0,1), and (0,0) to
            // (2,1) gives 1 and takes nothing. The new cell is never the last one, so steps is at
            // least 1 and dr / steps divides exactly.
            int steps = gcd(Math.abs(dr), Math.abs(dc));
            for (int i = 1; i < steps; i++) {
                int r = last.row + dr / steps * i;
                int c = last.column + dc / steps * i;
                // A middle cell chosen earlier is not added again.
                if (!mSelected[r][c]) {
                    appendCell(new Cell(r, c));
                }
            }
        }
        appendCell(cell);
    }

    private void appendCell(Cell cell) {
        mSelected[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        if (mListener != null) {
            // A copy, so the listener may keep or change it without touching mPattern.
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    private void detectAndAdd(float x, float y) {
        Cell cell = hitCell(x, y);
        // Touches between cells and on cells already used are ignored.
        if (cell == null || mSelected[cell.row][cell.column]) {
            return;
        }
        if (!mPatternInProgress) {
            mPatternInProgress = true;
            mDisplayMode = DisplayMode.Correct;
            if (mListener != null) {
                mListener.onPatternStart();
            }
        }
        addCell(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view leaves the touch unconsumed.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every stroke starts from an empty grid, which also cancels a pending delayed
                // clear.
                clearPattern();
                mFingerDistance = 0;
                // Setting the last point here makes the first move measure from the down point.
                mLastX = x;
                mLastY = y;
                detectAndAdd(x, y);
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched points between frames are replayed, so a fast swipe still hits the cells
                // it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(x, y);
                mInProgressX = -1;
                mInProgressY = -1;
                // A stroke that hit no cell sends no onPatternDetected.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mListener != null) {
                        // The listener may clear or redraw the grid; nothing is read back after
                        // it returns.
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    private void moveTo(float x, float y) {
        float dx = x - mLastX;
        float dy = y - mLastY;
        // A move from (0, 0) to (3, 4) adds 5.
        mFingerDistance += (float) Math.sqrt(dx * dx + dy * dy);
        mLastX = x;
        mLastY = y;
        detectAndAdd(x, y);
        mInProgressX = x;
        mInProgressY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean wrong = mDisplayMode == DisplayMode.Wrong;
        // The path and highlights are hidden only when the mode is Wrong and error stealth is on.
        boolean showPath = !(wrong && mInErrorStealthMode);
        // Drawing radius 0.3 is smaller than the 0.4 hit radius, so a cell reacts a little outside
        // its drawn ring.
        float radius = 0.3f * Math.min(cellWidth(), cellHeight());

        for (int row = 0; row < mSize; row++) {
            for (int column = 0; column < mSize; column++) {
                boolean selected = showPath && mSelected[row][column];
                Bitmap bitmap = !selected ? mBitmapNormal : (wrong ? mBitmapWrong : mBitmapSelected);
                float cx = centerX(column);
                float cy = centerY(row);
                if (bitmap != null) {
                    mDst.set(cx - radius, cy - radius, cx + radius, cy + radius);
                    canvas.drawBitmap(bitmap, null, mDst, mBitmapPaint);
                } else {
                    mCellPaint.setStyle(Paint.Style.FILL);
                    mCellPaint.setColor(!selected ? COLOR_NORMAL : (wrong ? COLOR_WRONG : COLOR_SELECTED));
                    // Selected cells get a dot of half the radius plus an outer ring; others get a
                    // dot of a quarter radius.
                    canvas.drawCircle(cx, cy, selected ? radius / 2 : radius / 4, mCellPaint);
                    if (selected) {
                        mCellPaint.setStyle(Paint.Style.STROKE);
                        mCellPaint.setStrokeWidth(radius / 8);
                        canvas.drawCircle(cx, cy, radius, mCellPaint);
                    }
                }
            }
        }

        if (!showPath || mPattern.isEmpty()) {
            return;
        }
        // rewind empties the reused Path before each draw.
        mPath.rewind();
        for (int i = 0; i < mPattern.size(); i++) {
            Cell cell = mPattern.get(i);
            if (i == 0) {
                mPath.moveTo(centerX(cell.column), centerY(cell.row));
            } else {
                mPath.lineTo(centerX(cell.column), centerY(cell.row));
            }
        }
        // The trailing segment to the finger appears only mid-stroke with a finger position set.
        if (mPatternInProgress && mInProgressX >= 0) {
            mPath.lineTo(mInProgressX, mInProgressY);
        }
        mPathPaint.setColor(wrong ? COLOR_WRONG : COLOR_SELECTED);
        // Set after setColor, because setColor replaces the alpha too.
        mPathPaint.setAlpha(200);
        canvas.drawPath(mPath, mPathPaint);
    }
}
