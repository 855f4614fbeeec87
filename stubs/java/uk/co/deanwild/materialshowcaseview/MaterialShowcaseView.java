// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView (MaterialShowcaseView
// library, not served here): a hint laid over the whole activity. It darkens the screen with the
// mask colour, leaves a circle (or rectangle) clear around the target view and shows the content
// text. A touch dismisses it when setDismissOnTouch() was called. With singleUse(id) the hint is
// shown only once per id: shown ids are remembered in the SharedPreferences file
// "material_showcaseview_prefs".
//
// Built with new MaterialShowcaseView.Builder(activity).setTarget(view).setContentText(text)
// ...show(); show() attaches the view to the activity's decor view after the delay (a Handler
// post, so a Robolectric test idles the main looper to see it).
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final String PREFIX_FIRED = "fired_";
    private static final String PREFIX_SEQUENCE = "sequence_position_";
    private static final int DEFAULT_MASK_COLOUR = 0xDD000000;

    interface DetachedListener {
        void onShowcaseDetached(MaterialShowcaseView view);
    }

    interface ShownListener {
        void onShowcaseShown(MaterialShowcaseView view);
    }

    private final TextView mContentTextView;
    private final Paint mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mTarget;
    private int mMaskColour = DEFAULT_MASK_COLOUR;
    private long mDelay;
    private long mFadeDuration;
    private boolean mDismissOnTouch;
    private boolean mRectangleShape;
    private int mShapePadding;
    private String mSingleUseId;
    private DetachedListener mDetachedListener;
    private ShownListener mShownListener;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (24 * density);
        mContentTextView = new TextView(context);
        mContentTextView.setTextColor(0xFFFFFFFF);
        mContentTextView.setTextSize(18);
        mContentTextView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        addView(mContentTextView, lp);
    }

    void setDelay(long delay) {
        mDelay = delay;
    }

    void setDetachedListener(DetachedListener listener) {
        mDetachedListener = listener;
    }

    void setShownListener(ShownListener listener) {
        mShownListener = listener;
    }

    /**
     * True when this hint has a singleUse id that was already shown.
     */
    boolean hasFired() {
        return mSingleUseId != null
                && prefs(getContext()).getBoolean(PREFIX_FIRED + mSingleUseId, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static int getSequencePosition(Context context, String sequenceId) {
        return prefs(context).getInt(PREFIX_SEQUENCE + sequenceId, 0);
    }

    static void setSequencePosition(Context context, String sequenceId, int position) {
        prefs(context).edit().putInt(PREFIX_SEQUENCE + sequenceId, position).apply();
    }

    /**
     * Attaches the hint to the activity after the delay, unless its singleUse id was shown
     * before. Returns false when it will not be shown.
     */
    boolean show(final Activity activity) {
        if (hasFired()) {
            if (mDetachedListener != null) {
                mDetachedListener.onShowcaseDetached(this);
            }
            return false;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.addView(MaterialShowcaseView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                placeContentText();
                if (mFadeDuration > 0) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(mFadeDuration).start();
                }
                if (mSingleUseId != null) {
                    prefs(activity).edit().putBoolean(PREFIX_FIRED + mSingleUseId, true).apply();
                }
                if (mShownListener != null) {
                    mShownListener.onShowcaseShown(MaterialShowcaseView.this);
                }
            }
        }, mDelay);
        return true;
    }

    /**
     * Puts the text below a target in the upper half of the screen, above one in the lower half.
     */
    private void placeContentText() {
        LayoutParams lp = (LayoutParams) mContentTextView.getLayoutParams();
        if (mTarget == null) {
            lp.gravity = Gravity.CENTER;
        } else {
            int[] location = new int[2];
            mTarget.getLocationInWindow(location);
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int centreY = location[1] + mTarget.getHeight() / 2;
            if (centreY < screenHeight / 2) {
                lp.gravity = Gravity.TOP;
                lp.topMargin = location[1] + mTarget.getHeight() + mShapePadding + lp.leftMargin;
            } else {
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = screenHeight - location[1] + mShapePadding + lp.leftMargin;
            }
        }
        mContentTextView.setLayoutParams(lp);
    }

    public void hide() {
        mHandler.removeCallbacksAndMessages(null);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mDetachedListener != null) {
            mDetachedListener.onShowcaseDetached(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDismissOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hide();
        }
        // The hint covers the screen and keeps touches from the views below.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(mMaskColour);
        if (mTarget != null && mTarget.getWidth() > 0) {
            int[] target = new int[2];
            int[] self = new int[2];
            mTarget.getLocationInWindow(target);
            getLocationInWindow(self);
            float left = target[0] - self[0] - mShapePadding;
            float top = target[1] - self[1] - mShapePadding;
            float right = left + mTarget.getWidth() + 2 * mShapePadding;
            float bottom = top + mTarget.getHeight() + 2 * mShapePadding;
            if (mRectangleShape) {
                canvas.drawRect(left, top, right, bottom, mEraser);
            } else {
                float radius = Math.max(right - left, bottom - top) / 2f;
                canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, mEraser);
            }
        }
        canvas.restoreToCount(saved);
        super.onDraw(canvas);
    }

    public static class Builder {

        private final Activity mActivity;
        private final MaterialShowcaseView mShowcaseView;

        public Builder(Activity activity) {
            mActivity = activity;
            mShowcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            mShowcaseView.mTarget = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mShowcaseView.mContentTextView.setText(text);
            return this;
        }

        public Builder setDelay(int delayMillis) {
            mShowcaseView.mDelay = delayMillis;
            return this;
        }

        public Builder setDismissOnTouch() {
            mShowcaseView.mDismissOnTouch = true;
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            mShowcaseView.mMaskColour = maskColour;
            return this;
        }

        /**
         * Shows this hint only once for the given id.
         */
        public Builder singleUse(String showcaseId) {
            mShowcaseView.mSingleUseId = showcaseId;
            return this;
        }

        public Builder withCircleShape() {
            mShowcaseView.mRectangleShape = false;
            return this;
        }

        public Builder withRectangleShape() {
            mShowcaseView.mRectangleShape = true;
            return this;
        }

        /**
         * Fades the hint in (300 ms) instead of showing it at once.
         */
        public Builder setFadeDuration() {
            mShowcaseView.mFadeDuration = 300;
            return this;
        }

        /**
         * Leaves a margin (10 dp) between the target and the edge of the clear shape.
         */
        public Builder setShapePadding() {
            mShowcaseView.mShapePadding = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
            return this;
        }

        public MaterialShowcaseView build() {
            return mShowcaseView;
        }

        public MaterialShowcaseView show() {
            mShowcaseView.show(mActivity);
            return mShowcaseView;
        }
    }
}
