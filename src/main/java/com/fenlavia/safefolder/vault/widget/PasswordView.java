/*
 * Builds twelve keys into four horizontal rows and routes their clicks into one StringBuilder
 * holding the entry, which getPassword, setPassword and clearPassword also read or replace. Each
 * digit press appends to the entry and adds the distance from the previously pressed digit key to
 * a running total. Back and its long press shrink or empty the entry, while ok only notifies.
 * Styling calls walk one list of all keys, and setSwitchButtons rebuilds the bottom row in place.
 * When setPassword leaves the entry empty, the distance tracking starts over.
 */
package com.fenlavia.safefolder.vault.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Number pad for the app lock (root of layout view_lock_number). The keys are built in code:
 * rows "1 2 3", "4 5 6", "7 8 9" and "back 0 ok" (back and ok change places with
 * {@link #setSwitchButtons(boolean)}). Every key is a Button whose tag is its name: "0".."9",
 * "back" and "ok", so {@code findViewWithTag("5").performClick()} presses 5, a long click on
 * "back" clears the entry and a long click on "ok" reports onOkButtonLong.
 * <p>
 * A digit is appended to the entry and the whole entry is reported by onNumberButton; onStart
 * comes first when the entry was empty. Back deletes the last digit itself before calling
 * onBackButton.
 */
public class PasswordView extends LinearLayout {

    public interface OnNumberListener {
        void onStart();

        void onNumberButton(String wholeEntry);

        void onOkButton();

        void onOkButtonLong();

        void onBackButton();

        void onBackButtonLong();
    }

    /**
     * The entry itself, shared by the key handlers and by getPassword and setPassword; key presses
     * only ever append digits.
     */
    private final StringBuilder mPassword = new StringBuilder();
    /**
     * Every key made by newButton, twelve in all, so setButtonBackgrounds reaches each one.
     */
    private final List<Button> mButtons = new ArrayList<>();
    private LinearLayout mLastRow;
    private Button mOkButton;
    private Button mBackButton;
    private Button mZeroButton;
    private OnNumberListener mListener;
    private boolean mTactileFeedbackEnabled;
    private boolean mSwitchButtons;
    /**
     * Running sum of centre-to-centre distances between successive digit presses; reset only when
     * setPassword leaves the entry empty, so deleting digits one by one with back leaves it
     * unchanged.
     */
    private float mFingerDistance;
    /**
     * The previous digit key; null means the next digit adds no distance.
     */
    private View mLastKey;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // newRow adds each row to this view as it is made, so building these three first puts them
        // above the bottom row.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}};
        for (String[] row : rows) {
            LinearLayout line = newRow();
            for (String digit : row) {
                line.addView(newDigitButton(digit), keyParams());
            }
        }

        mBackButton = newButton("Del", "back");
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
                // Back on an empty entry changes nothing but still calls onBackButton.
                if (mPassword.length() > 0) {
                    mPassword.deleteCharAt(mPassword.length() - 1);
                }
                if (mListener != null) {
                    mListener.onBackButton();
                }
            }
        });
        mBackButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                feedback();
                // clearPassword also resets the finger distance and last key before the listener
                // hears of it.
                clearPassword();
                if (mListener != null) {
                    mListener.onBackButtonLong();
                }
                // Returning true consumes the long press, so the short click handler does not also
                // run.
                return true;
            }
        });

        mOkButton = newButton("OK", "ok");
        mOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
                if (mListener != null) {
                    mListener.onOkButton();
                }
            }
        });
        mOkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                feedback();
                if (mListener != null) {
                    mListener.onOkButtonLong();
                }
                return true;
            }
        });

        mZeroButton = newDigitButton("0");
        // Created after the back, ok and zero keys exist, since layoutLastRow places those three
        // into it.
        mLastRow = newRow();
        layoutLastRow();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private LayoutParams keyParams() {
        // Margin 4dp and height 64dp in pixels: at density 2 each key gets 8px margins and is
        // 128px tall; width 0 with weight 1 splits each row into three equal columns.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(0, (int) (64 * getResources().getDisplayMetrics().density), 1f);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    private Button newButton(String text, String tag) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(tag);
        button.setTextSize(22);
        mButtons.add(button);
        return button;
    }

    private Button newDigitButton(final String digit) {
        final Button button = newButton(digit, digit);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback();
                addDistance(v);
                // Checked before appending, so onStart fires only for the first digit of an entry.
                if (mPassword.length() == 0 && mListener != null) {
                    mListener.onStart();
                }
                mPassword.append(digit);
                if (mListener != null) {
                    // Pressing 1 then 2 reports "1" and then "12".
                    mListener.onNumberButton(mPassword.toString());
                }
            }
        });
        return button;
    }

    private void layoutLastRow() {
        // A view can have only one parent, so the keys are detached before being added again in
        // the new order.
        mLastRow.removeAllViews();
        mLastRow.addView(mSwitchButtons ? mOkButton : mBackButton, keyParams());
        mLastRow.addView(mZeroButton, keyParams());
        mLastRow.addView(mSwitchButtons ? mBackButton : mOkButton, keyParams());
    }

    /**
     * Sums the distance between the centres of the keys pressed one after another.
     */
    private void addDistance(View key) {
        // Key positions are relative to their row, so each row's offset is added to place both
        // centres in this view's coordinates; row left 0, key left 10 and width 100 give centre x
        // 60.
        View row = (View) key.getParent();
        if (mLastKey != null && mLastKey.getParent() != null) {
            View lastRow = (View) mLastKey.getParent();
            float dx = (row.getLeft() + key.getLeft() + key.getWidth() / 2f)
                    - (lastRow.getLeft() + mLastKey.getLeft() + mLastKey.getWidth() / 2f);
            float dy = (row.getTop() + key.getTop() + key.getHeight() / 2f)
                    - (lastRow.getTop() + mLastKey.getTop() + mLastKey.getHeight() / 2f);
            // Keys side by side with centres 100px apart give dx 100 and dy 0, adding 100;
            // pressing the same key twice adds 0.
            mFingerDistance += (float) Math.sqrt(dx * dx + dy * dy);
        }
        mLastKey = key;
    }

    private void feedback() {
        if (mTactileFeedbackEnabled) {
            // FLAG_IGNORE_GLOBAL_SETTING makes this vibrate even when system haptics are off, so
            // mTactileFeedbackEnabled alone decides.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    public void setListener(OnNumberListener listener) {
        mListener = listener;
    }

    public String getPassword() {
        return mPassword.toString();
    }

    public void setPassword(String password) {
        // null is treated as an empty entry.
        mPassword.setLength(0);
        if (password != null) {
            mPassword.append(password);
        }
        // A non-empty value keeps the old distance and last key.
        if (mPassword.length() == 0) {
            mFingerDistance = 0;
            mLastKey = null;
        }
    }

    public void clearPassword() {
        setPassword("");
    }

    public void setButtonBackgrounds(int drawableRes) {
        for (Button button : mButtons) {
            button.setBackgroundResource(drawableRes);
        }
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedbackEnabled = enabled;
    }

    /**
     * Swaps the places of the ok and back keys in the bottom row.
     */
    public void setSwitchButtons(boolean switchButtons) {
        mSwitchButtons = switchButtons;
        layoutLastRow();
    }

    public void setOkButtonVisibility(int visibility) {
        // Only the ok key; GONE lets the weights share its width between the other two keys of the
        // bottom row, while INVISIBLE keeps its space.
        mOkButton.setVisibility(visibility);
    }

    /**
     * Distance in pixels between the centres of the keys pressed for the current entry.
     */
    public float getFingerDistance() {
        return mFingerDistance;
    }
}
