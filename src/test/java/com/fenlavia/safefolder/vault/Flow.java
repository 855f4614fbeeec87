package com.fenlavia.safefolder.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.widget.EditText;

import com.fenlavia.safefolder.vault.settings.AuthByFingerPrint;
import com.fenlavia.safefolder.vault.util.PrefUtils;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Test helper: starts the app from its launcher entry and follows the screens it opens. */
public final class Flow {

    private Flow() {
    }

    /** Resolves the launcher entry of the manifest and starts its target (SplashActivity). */
    public static Activity launch() {
        App app = (App) RuntimeEnvironment.getApplication();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, entries.size());
        Intent start = new Intent(main).setClassName(app, SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, start).setup().get();
    }

    /** An installed app with a vault password: start, unlock with it, and arrive at the home screen. */
    public static MainActivity home() {
        App app = (App) RuntimeEnvironment.getApplication();
        PrefUtils.setPrefPassword(app, "1234");
        PrefUtils.setPrefSwitchPassword(app, true);
        PrefUtils.setPrefSecurityQuestion(app, "Q");
        PrefUtils.setPrefSecurityAnswer(app, "A");
        PrefUtils.setPrefIsFirstPasswordSet(app, true);
        AuthByFingerPrint lock = next(launch(), AuthByFingerPrint.class);
        ((EditText) lock.findViewById(R.id.edit_text_password)).setText("1234");
        lock.findViewById(R.id.button_check).performClick();
        MainActivity home = next(lock, MainActivity.class);
        // Home asks for the intruder capture's permissions; that request is left unanswered.
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    /** Clicks a home-screen entry and starts the screen it opens. */
    public static <T extends Activity> T open(MainActivity home, int entryId, Class<T> expected) {
        home.findViewById(entryId).performClick();
        return next(home, expected);
    }

    /** Starts the activity that {@code from} asked for last, with the intent it used. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
