// Stand-in for com.realpacific.clickshrinkeffect.ClickShrinkUtils (click-shrink-effect library,
// not served here): a view shrinks a little while pressed and springs back on release.
package com.realpacific.clickshrinkeffect;

import android.view.MotionEvent;
import android.view.View;

public final class ClickShrinkUtils {

    private static final float SHRINK_SCALE = 0.93f;
    private static final long DURATION = 100;

    private ClickShrinkUtils() {
    }

    /**
     * Adds the press effect. A view without a click listener gets an empty one, so it receives
     * the whole touch (down to up). The touch listener never consumes the event, so clicks still
     * reach the view's own listener.
     */
    public static View applyClickShrink(View view) {
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(SHRINK_SCALE).scaleY(SHRINK_SCALE).setDuration(DURATION).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                        break;
                }
                return false;
            }
        });
        return view;
    }
}
