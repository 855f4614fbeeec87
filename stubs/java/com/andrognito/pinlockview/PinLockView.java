// Stand-in for com.andrognito.pinlockview.PinLockView (PinLockView library, not served here):
// a number pad for entering a PIN of pinLength digits.
//
// Keys are child Buttons built in code, rows "1 2 3", "4 5 6", "7 8 9" and "(blank) 0 Del". Each
// digit key has its digit as text and tag ("0".."9"), the delete key has tag "delete", so a test
// presses keys with findViewWithTag("7").performClick(); a long click on "delete" clears the entry.
// A digit calls PinLockListener.onPinChange(length, pin), or onComplete(pin) when it makes the
// pinLength-th digit; deleting calls onPinChange, or onEmpty when nothing is left. Digits beyond
// pinLength are ignored until resetPinLockView().
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {

    private final StringBuilder mPin = new StringBuilder();
    private final List<Button> mDigitKeys = new ArrayList<>();
    private int mPinLength = 4;
    private PinLockListener mPinLockListener;
    private IndicatorDots mIndicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        // Key layout, key size and pin length are fixed in code, and attrs reach only
        // LinearLayout; the library's PinLockView reads its pin length, keypad text colour and
        // button sizes from XML attributes.
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {null, "0", "delete"}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (String key : row) {
                line.addView(newKey(key), keyParams());
            }
        }
    }

    private LayoutParams keyParams() {
        float density = getResources().getDisplayMetrics().density;
        LayoutParams lp = new LayoutParams(0, (int) (60 * density), 1f);
        int margin = (int) (4 * density);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    private View newKey(final String key) {
        if (key == null) {
            return new View(getContext());
        }
        Button button = new Button(getContext());
        button.setTag(key);
        button.setTextSize(22);
        if ("delete".equals(key)) {
            button.setText("Del");
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDigit();
                }
            });
            button.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    resetPinLockView();
                    if (mPinLockListener != null) {
                        mPinLockListener.onEmpty();
                    }
                    return true;
                }
            });
        } else {
            button.setText(key);
            mDigitKeys.add(button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDigit(key);
                }
            });
        }
        return button;
    }

    private void addDigit(String digit) {
        if (mPin.length() >= mPinLength) {
            return;
        }
        mPin.append(digit);
        updateDots();
        String pin = mPin.toString();
        if (mPinLockListener == null) {
            return;
        }
        if (pin.length() == mPinLength) {
            mPinLockListener.onComplete(pin);
        } else {
            mPinLockListener.onPinChange(pin.length(), pin);
        }
    }

    private void deleteDigit() {
        if (mPin.length() == 0) {
            return;
        }
        mPin.deleteCharAt(mPin.length() - 1);
        updateDots();
        if (mPinLockListener == null) {
            return;
        }
        if (mPin.length() == 0) {
            mPinLockListener.onEmpty();
        } else {
            mPinLockListener.onPinChange(mPin.length(), mPin.toString());
        }
    }

    private void updateDots() {
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(mPin.length());
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(mPinLength);
            updateDots();
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    public void setTextColor(int textColor) {
        for (Button key : mDigitKeys) {
            key.setTextColor(textColor);
        }
    }

    /**
     * Clears the entry and empties the dots.
     */
    public void resetPinLockView() {
        mPin.setLength(0);
        updateDots();
    }
}
