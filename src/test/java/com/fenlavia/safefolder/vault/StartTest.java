/*
 * Covers the app from process start to the home screen. Application start-up must have stored
 * theme settings and queued one unique watchdog work item. A first launch walks through password
 * creation, the security question and the home screen, then a second launch goes through the lock
 * screen. A last test builds the home screen directly to check its drawer and slider.
 */
package com.fenlavia.safefolder.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlavia.safefolder.vault.settings.AuthByFingerPrint;
import com.fenlavia.safefolder.vault.settings.SecurityQuestionActivity;
import com.fenlavia.safefolder.vault.settings.SetPasswordActivity;
import com.fenlavia.safefolder.vault.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void processStartSeedsThemesAndSchedulesWatchdog() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        PrefUtils prefs = new PrefUtils(app);
        // The stored current theme is text containing the name t0, and the theme list contains an
        // entry named t1. contains checks substrings only.
        assertTrue(prefs.getString(R.string.pref_theme).contains("\"name\":\"t0\""));
        assertTrue(prefs.getString(R.string.pref_themes).contains("\"name\":\"t1\""));
        // get() blocks on the future for this unique work name. Exactly one entry means start-up
        // enqueued that work once.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UNIQUE_WORK_SERVICE_CHECKER").get();
        assertEquals(1, work.size());
    }

    @Test
    public void firstStartSetsPasswordThenLockScreenOpensHome() {
        Activity splash = Flow.launch();
        SetPasswordActivity setPassword = Flow.next(splash, SetPasswordActivity.class);
        EditText password = setPassword.findViewById(R.id.edit_text_password);
        EditText confirm = setPassword.findViewById(R.id.edit_confirm_password);
        password.setText("secret1");
        // A mismatched confirmation must set an error on the confirm field and keep the screen
        // open.
        confirm.setText("other");
        setPassword.findViewById(R.id.button_submit).performClick();
        assertNotNull(confirm.getError());
        assertFalse(setPassword.isFinishing());

        confirm.setText("secret1");
        setPassword.findViewById(R.id.button_submit).performClick();
        SecurityQuestionActivity question = Flow.next(setPassword, SecurityQuestionActivity.class);
        ((EditText) question.findViewById(R.id.edit_question_answer)).setText("blue");
        question.findViewById(R.id.btn_submit).performClick();
        // Submitting the answer finishes both the question screen and the password screen beneath
        // it.
        assertTrue(question.isFinishing());
        assertTrue(setPassword.isFinishing());
        // The home screen is taken from the splash screen's queued starts, not from the question
        // screen's.
        MainActivity first = Flow.next(splash, MainActivity.class);
        assertTrue(((Button) first.findViewById(R.id.home_wallet)).isShown());

        // A new launch, now that a password exists, goes to the lock screen instead of password
        // setup.
        AuthByFingerPrint lock = Flow.next(Flow.launch(), AuthByFingerPrint.class);
        ((EditText) lock.findViewById(R.id.edit_text_password)).setText("wrong");
        lock.findViewById(R.id.button_check).performClick();
        // A wrong password keeps the lock screen open. The right one then opens home with the ads
        // helper and current user set.
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.edit_text_password)).setText("secret1");
        lock.findViewById(R.id.button_check).performClick();
        MainActivity home = Flow.next(lock, MainActivity.class);
        assertNotNull(App.getInstance().adsUtil);
        assertNotNull(App.getInstance().currentUser);
        assertTrue(((Button) home.findViewById(R.id.home_wallet)).isShown());
    }

    @Test
    public void homeDrawerSharesAndSliderHoldsBanner() {
        MainActivity home = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = home.findViewById(R.id.drawer_list);
        // measure(0, 0) passes unspecified specs. The explicit layout then gives the list a 600 by
        // 1200 area so its rows are bound and findViewHolderForAdapterPosition can return them.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 600, 1200);
        assertEquals(4, drawer.getAdapter().getItemCount());
        // Position 1 is expected to be the share entry. Its click must start a send intent whose
        // text contains the package name.
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
        View version = drawer.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txt_version_info);
        assertEquals(View.VISIBLE, version.getVisibility());

        ViewPager slider = home.findViewById(R.id.home_slider);
        // Idles the looper before checking the slider. Its single page must hold exactly one child
        // in its ads container.
        ShadowLooper.idleMainLooper();
        assertEquals(1, slider.getAdapter().getCount());
        LinearLayout container = slider.getChildAt(0).findViewById(R.id.slider_ads_container);
        assertEquals(1, container.getChildCount());
    }
}
