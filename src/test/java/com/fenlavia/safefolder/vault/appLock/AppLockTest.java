package com.fenlavia.safefolder.vault.appLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.widget.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** Draws a pattern through the given cells (row * 3 + column) with one finger stroke. */
    static void draw(PatternView view, int... cells) {
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Presses the keys of a number pad (PasswordView) found under root. */
    static void keys(View root, String keys) {
        for (char c : keys.toCharArray()) {
            root.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    @Test
    public void createCredentialRefusesShortOrMismatchedEntry() {
        MainActivity home = Flow.home();
        ApplicationLockActivity lock = Flow.open(home, R.id.home_app_lock, ApplicationLockActivity.class);
        PatternView pattern = lock.findViewById(R.id.patternView);
        assertTrue(pattern.getWidth() > 0);

        draw(pattern, 0, 1, 2);
        assertEquals("Pattern minimum length must be 4 digit.", ShadowToast.getTextOfLatestToast());
        draw(pattern, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.pattern_change_confirm), ((android.widget.TextView) lock.findViewById(R.id.lock_tv_desc)).getText().toString());
        draw(pattern, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.pattern_change_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(new PrefUtils(lock).isCurrentPasswordEmpty());

        // Switch to the number pad: 4 to 8 digits, entered twice.
        lock.findViewById(R.id.lock_type_button).performClick();
        keys(lock.findViewById(R.id.lock_lockview), "12");
        lock.findViewById(R.id.lock_footer_b_right).performClick();
        assertEquals("Password cannot be empty and minimum length must be 4 digit.", ShadowToast.getTextOfLatestToast());
        keys(lock.findViewById(R.id.lock_lockview), "34");
        lock.findViewById(R.id.lock_footer_b_right).performClick();
        keys(lock.findViewById(R.id.lock_lockview), "1234");
        lock.findViewById(R.id.lock_footer_b_right).performClick();

        PrefUtils prefs = new PrefUtils(lock);
        assertEquals("1234", prefs.getString(R.string.pref_key_password));
        assertEquals(1, prefs.getCurrentLockTypeInt());
        Flow.next(lock, DefaultAppLockActivity.class);
    }
}
