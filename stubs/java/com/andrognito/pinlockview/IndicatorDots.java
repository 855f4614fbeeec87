// Stand-in for com.andrognito.pinlockview.IndicatorDots (PinLockView library, not served here):
// a row of pinLength dots, the first ones filled for the digits entered so far. PinLockView
// drives it after attachIndicatorDots.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    private int mPinLength = 4;
    private int mFilled;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotSize;
    private final float mSpacing;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot size, spacing and colour are fixed here, and attrs reach only View; the library's
        // IndicatorDots takes its dot diameter, spacing and dot backgrounds from XML attributes.
        float density = getResources().getDisplayMetrics().density;
        mDotSize = 14 * density;
        mSpacing = 12 * density;
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(0xFF777777);
    }

    void setPinLength(int pinLength) {
        mPinLength = pinLength;
        requestLayout();
        invalidate();
    }

    void updateDot(int filled) {
        mFilled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (mPinLength * mDotSize + (mPinLength + 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) (mDotSize + 2 * mSpacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mPinLength * mDotSize + (mPinLength - 1) * mSpacing;
        float x = (getWidth() - total) / 2f + mDotSize / 2f;
        float y = getHeight() / 2f;
        float radius = mDotSize / 2f - mPaint.getStrokeWidth();
        for (int i = 0; i < mPinLength; i++) {
            mPaint.setStyle(i < mFilled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius, mPaint);
            x += mDotSize + mSpacing;
        }
    }
}
