/*
 * Exercises the app lock and its settings. Each test chooses password, PIN, pattern or fingerprint
 * in SettingActivity and then checks that the lock screen (AuthByFingerPrint) asks for that same
 * secret. Other tests cover recovery, the hidden launcher icon, device-admin uninstall protection,
 * the screen-lock service and the face-down option. The helpers stand in for user input: press
 * wraps a click in the pressed state the switches check for, draw and centre turn 3x3 cell numbers
 * into a touch drag, and pin taps digit buttons found by tag. Settings written by one screen are
 * read back through PrefUtils on the shared App.
 */
package com.fenlavia.safefolder.vault.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlavia.safefolder.vault.App;
import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.PrivacyPolicyActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.SplashActivity;
import com.fenlavia.safefolder.vault.receiver.CustomOutgoingCallReceiver;
import com.fenlavia.safefolder.vault.receiver.LockScreenService;
import com.fenlavia.safefolder.vault.receiver.PackageAddReceiver;
import com.fenlavia.safefolder.vault.receiver.UnInstallAppProtectionReceiver;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every test reads and writes preferences against this application instance, which is the one
     * the activities use.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** A user tap on a switch: the settings listeners act only while the view is pressed. */
    private static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    /** Drags over the cells of a 3x3 grid view (PatternView or GestureLockView), cell = row * 3 + column. */
    private static void draw(View grid, int... cells) {
        // A view that was never laid out has width 0, so every centre would come out as 0,0. The
        // grid is given a 900 x 900 square first.
        if (grid.getWidth() == 0) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 900, 900);
        }
        long t = SystemClock.uptimeMillis();
        // The loop runs one more time than there are cells: a DOWN on the first cell, a MOVE for
        // each later cell, and an UP back on the last. For cells 0,1,2,5 that gives DOWN 0, MOVE
        // 1, MOVE 2, MOVE 5, UP 5.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] at = centre(grid, cell);
            // Events share one down time and are spaced 20 ms apart. Each event is recycled after
            // it is dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, at[0], at[1], 0);
            grid.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The centre of a cell of a laid-out 3x3 grid view, cell = row * 3 + column. */
    private static float[] centre(View grid, int cell) {
        // Padding is taken off before the space is split into thirds. On an unpadded 900-wide grid
        // each cell is 300 wide, so cell 5 (row 1, column 2) has its centre at 750, 450.
        float w = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 3f;
        float h = (grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom()) / 3f;
        return new float[]{grid.getPaddingLeft() + (cell % 3 + 0.5f) * w, grid.getPaddingTop() + (cell / 3 + 0.5f) * h};
    }

    private static void pin(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit button inside pin_lock_view is tagged with its own character, so a digit
            // string maps directly to taps.
            activity.findViewById(R.id.pin_lock_view).findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** Starts the app again from its launcher entry, to the lock screen. */
    private static AuthByFingerPrint lockScreen() {
        // Flow.launch() starts the app from its launcher entry, and the next screen is expected to
        // be AuthByFingerPrint.
        return Flow.next(Flow.launch(), AuthByFingerPrint.class);
    }

    private static SettingActivity settings() {
        return Flow.open(Flow.home(), R.id.home_settings, SettingActivity.class);
    }

    @Test
    public void wrongPasswordShowsMessageAndStays() {
        MainActivity home = Flow.home();
        // Reaching home carries password_match, which shows the default password path was taken.
        assertTrue(home.getIntent().getBooleanExtra("password_match", false));
        AuthByFingerPrint lock = lockScreen();
        ((EditText) lock.findViewById(R.id.edit_text_password)).setText("12345");
        // The password 12345 is rejected: a toast appears, the lock screen stays open and it
        // starts no activity.
        lock.findViewById(R.id.button_check).performClick();
        assertEquals(lock.getString(R.string.enter_correct_password), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void pinChosenInSettingsIsAskedByLockScreen() {
        SettingActivity settings = settings();
        press(settings.findViewById(R.id.switch_pin));
        PinPasswordActivity setPin = Flow.next(settings, PinPasswordActivity.class);
        // A PIN is entered and then confirmed. The mismatched pair 1357 / 2468 only produces a
        // toast; the next, matching pair saves the PIN and finishes the screen.
        pin(setPin, "1357");
        pin(setPin, "2468");
        assertEquals(setPin.getString(R.string.enter_correct_password), ShadowToast.getTextOfLatestToast());
        pin(setPin, "1357");
        pin(setPin, "1357");
        assertTrue(setPin.isFinishing());
        // The PIN screen's result is handed back to settings. Settings then shows PIN on and
        // password off, so only one of the two switches stays checked.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(((androidx.appcompat.widget.SwitchCompat) settings.findViewById(R.id.switch_pin)).isChecked());
        assertFalse(((androidx.appcompat.widget.SwitchCompat) settings.findViewById(R.id.switch_password)).isChecked());

        AuthByFingerPrint lock = lockScreen();
        // With PIN active, the lock screen shows only the PIN layout. 1111 is rejected, and then
        // 1357 unlocks with pin_password_match.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.activity_pin_password).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.activity_set_password).getVisibility());
        pin(lock, "1111");
        assertEquals(lock.getString(R.string.enter_correct_password), ShadowToast.getTextOfLatestToast());
        pin(lock, "1357");
        assertTrue(Flow.next(lock, MainActivity.class).getIntent().getBooleanExtra("pin_password_match", false));
    }

    @Test
    public void patternChosenInSettingsIsAskedByLockScreen() {
        SettingActivity settings = settings();
        press(settings.findViewById(R.id.switch_pattern));
        PatternPasswordActivity setPattern = Flow.next(settings, PatternPasswordActivity.class);
        // Three cells are below the length limit and only raise a toast.
        draw(setPattern.findViewById(R.id.patternView), 0, 1, 2);
        assertEquals(setPattern.getString(R.string.pattern_length_limit), ShadowToast.getTextOfLatestToast());
        draw(setPattern.findViewById(R.id.patternView), 0, 1, 2, 5);
        // The patterns 0125 and 0367 do not match. A toast appears and nothing is saved, so
        // password is still the active lock.
        draw(setPattern.findViewById(R.id.patternView), 0, 3, 6, 7);
        assertEquals(setPattern.getString(R.string.pattern_change_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getPrefSwitchPattern(app));
        assertTrue(PrefUtils.getPrefSwitchPassword(app));
        draw(setPattern.findViewById(R.id.patternView), 0, 1, 2, 5);
        // After the failed pair, the next drag is treated as a new first entry, and the screen
        // then asks for confirmation.
        assertEquals(setPattern.getString(R.string.pattern_change_confirm),
                ((TextView) setPattern.findViewById(R.id.lock_txt_desc)).getText().toString());
        draw(setPattern.findViewById(R.id.patternView), 0, 1, 2, 5);
        assertTrue(setPattern.isFinishing());
        // The saved pattern is the cell indices in the order they were drawn.
        assertEquals("0125", PrefUtils.getPrefKeyPattern(app));

        AuthByFingerPrint lock = lockScreen();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.activity_pattern_password).getVisibility());
        // Drawing 6,7,8,5 on the lock screen fails with a toast; drawing 0,1,2,5 unlocks with
        // pattern_password_match.
        draw(lock.findViewById(R.id.patternView), 6, 7, 8, 5);
        assertEquals(lock.getString(R.string.locker_invalid_pattern), ShadowToast.getTextOfLatestToast());
        draw(lock.findViewById(R.id.patternView), 0, 1, 2, 5);
        assertTrue(Flow.next(lock, MainActivity.class).getIntent().getBooleanExtra("pattern_password_match", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void patternGridShowsCellsAndWrongPattern() {
        // NATIVE graphics mode renders the grid for real, so its pixel colours can be read. The
        // pattern and its switches are set directly here rather than through settings.
        PrefUtils.setPrefKeyPattern(app, "0125");
        PrefUtils.setPrefSwitchPattern(app, true);
        PrefUtils.setPrefIsFirstPasswordSet(app, true);
        View grid = lockScreen().findViewById(R.id.patternView);
        draw(grid, 6, 7, 8, 5);
        Bitmap shot = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        grid.draw(new Canvas(shot));
        float[] wrongAt = centre(grid, 6);
        float[] normalAt = centre(grid, 1);
        int wrong = shot.getPixel((int) wrongAt[0], (int) wrongAt[1]);
        int normal = shot.getPixel((int) normalAt[0], (int) normalAt[1]);
        // A cell from the wrong drag is drawn mostly red. Untouched cell 1 stays a grey tone, with
        // equal red and green both below 200.
        assertTrue(Color.red(wrong) > 200 && Color.green(wrong) < 100);
        assertTrue(Color.red(normal) < 200 && Color.red(normal) == Color.green(normal));
    }

    @Test
    public void passwordChangedInSettingsUnlocks() {
        SettingActivity settings = settings();
        View passwordSwitch = settings.findViewById(R.id.switch_password);
        // The first press turns the password switch off. The second press opens
        // SetPasswordActivity so a new password can be set.
        press(passwordSwitch);
        assertFalse(PrefUtils.getPrefSwitchPassword(app));
        press(passwordSwitch);
        SetPasswordActivity set = Flow.next(settings, SetPasswordActivity.class);
        ((EditText) set.findViewById(R.id.edit_text_password)).setText("newpass");
        ((EditText) set.findViewById(R.id.edit_confirm_password)).setText("newpass");
        // Matching text in both fields saves the password and closes the screen.
        set.findViewById(R.id.button_submit).performClick();
        assertTrue(set.isFinishing());

        AuthByFingerPrint lock = lockScreen();
        ((EditText) lock.findViewById(R.id.edit_text_password)).setText("1234");
        lock.findViewById(R.id.button_check).performClick();
        // 1234 starts nothing, while newpass goes through to MainActivity.
        assertNull(shadowOf(lock).getNextStartedActivity());
        ((EditText) lock.findViewById(R.id.edit_text_password)).setText("newpass");
        lock.findViewById(R.id.button_check).performClick();
        Flow.next(lock, MainActivity.class);
    }

    @Test
    public void fingerprintUnlocksWhenSwitchedOn() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        // Fingerprint hardware is reported but no fingerprint is enrolled. The switch therefore
        // shows its on/off message and stays off, even after the dialog's positive button is
        // pressed.
        sensor.setIsHardwareDetected(true);
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switch_fingure_lock).getVisibility());
        settings.findViewById(R.id.switch_fingure_lock).performClick();
        assertFalse(PrefUtils.getPrefSwitchFingerPrint(app));
        AlertDialog noFinger = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.fingerprint_on_off_message),
                ((TextView) noFinger.findViewById(android.R.id.message)).getText().toString());
        noFinger.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PrefUtils.getPrefSwitchFingerPrint(app));

        // With one enrolled fingerprint, the same click turns the option on and shows a dialog.
        sensor.setDefaultFingerprints(1);
        settings.findViewById(R.id.switch_fingure_lock).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PrefUtils.getPrefSwitchFingerPrint(app));

        AuthByFingerPrint lock = lockScreen();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint_icon).getVisibility());
        // The fingerprint icon shows on the lock screen, and a successful scan on its own opens
        // home.
        sensor.authenticationSucceeds();
        Flow.next(lock, MainActivity.class);
    }

    @Test
    public void forgotPasswordRightAnswerResetsActiveLockType() {
        // Makes PIN the active lock with a known question and answer, skipping the settings
        // screens.
        PrefUtils.setPrefPinCodelock(app, "1357");
        PrefUtils.setPrefSwitchPIN(app, true);
        PrefUtils.setPrefSecurityQuestion(app, "Q");
        PrefUtils.setPrefSecurityAnswer(app, "Blue");
        PrefUtils.setPrefIsFirstPasswordSet(app, true);
        AuthByFingerPrint lock = lockScreen();
        lock.findViewById(R.id.image_forgot_password).performClick();
        ForgotPasswordActivity forgot = Flow.next(lock, ForgotPasswordActivity.class);
        assertEquals("Q", ((TextView) forgot.findViewById(R.id.text_question)).getText().toString());
        ((EditText) forgot.findViewById(R.id.edit_question_answer)).setText("Red");
        forgot.findViewById(R.id.button_check).performClick();
        assertNull(shadowOf(forgot).getNextStartedActivity());
        assertFalse(forgot.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) forgot.findViewById(R.id.edit_question_answer)).setText("Blue");
        forgot.findViewById(R.id.button_check).performClick();
        // Because PIN is the active lock type, the right answer opens PinPasswordActivity in
        // ACTION_UPDATE_PASSWORD mode.
        PinPasswordActivity reset = Flow.next(forgot, PinPasswordActivity.class);
        assertEquals("ACTION_UPDATE_PASSWORD", reset.getIntent().getStringExtra("ACTION"));
        // The new PIN is entered and confirmed once. The lock screen that was already open then
        // accepts it.
        pin(reset, "2468");
        pin(reset, "2468");
        assertTrue(reset.isFinishing());
        pin(lock, "2468");
        assertTrue(Flow.next(lock, MainActivity.class).getIntent().getBooleanExtra("pin_password_match", false));
    }

    @Test
    public void forgotPasswordByEmailSendsResetMail() {
        Flow.home();
        AuthByFingerPrint lock = lockScreen();
        // After Flow.home(), App holds a currentUser, and the reset screen shows that user's
        // email.
        assertTrue(App.getInstance().currentUser != null);
        lock.findViewById(R.id.image_forgot_password).performClick();
        ForgotPasswordActivity forgot = Flow.next(lock, ForgotPasswordActivity.class);
        forgot.findViewById(R.id.txtRetriveEmail).performClick();
        ForgotPasswordEmailActivity email = Flow.next(forgot, ForgotPasswordEmailActivity.class);
        assertEquals(App.getInstance().currentUser.getEmail(),
                ((TextView) email.findViewById(R.id.txtEmailAddress)).getText().toString());
        Button send = email.findViewById(R.id.button_check);
        // Sending shows a toast, disables the button and switches its label to a countdown that
        // starts with "Resend mail(00:".
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Email Sent...", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().startsWith("Resend mail(00:"));
    }

    @Test
    public void securityQuestionChangedFromSettings() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_change_security_question).performClick();
        SecurityQuestionActivity question = Flow.next(settings, SecurityQuestionActivity.class);
        // When opened from settings, the question screen labels its submit button as an update.
        assertEquals(question.getString(R.string.update), ((Button) question.findViewById(R.id.btn_submit)).getText().toString());
        Spinner spinner = question.findViewById(R.id.spinner_question_list);
        // Index 2 of question_list is saved as the question, together with the typed answer.
        spinner.setSelection(2);
        ((EditText) question.findViewById(R.id.edit_question_answer)).setText("Paris");
        question.findViewById(R.id.btn_submit).performClick();
        assertTrue(question.isFinishing());
        assertEquals(question.getResources().getStringArray(R.array.question_list)[2], PrefUtils.getPrefSecurityQuestion(app));
        assertEquals("Paris", PrefUtils.getPrefSecurityAnswer(app));
    }

    @Test
    public void hiddenIconAppOpensByDialCode() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_magic).performClick();
        Flow.next(settings, CustomCallTutorialActivity.class);
        // Hiding the icon turns on dial launch and disables MainActivityAlias, which leaves the
        // package with no launcher activity at all.
        press(settings.findViewById(R.id.hide_switch));
        assertTrue(PrefUtils.getPrefKeyDialLaunch(app));
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(
                new ComponentName(app, "com.fenlavia.safefolder.vault.MainActivityAlias")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertTrue(pm.queryIntentActivities(launcher, 0).isEmpty());

        // The dialer sends this for *#*#1234#*#*; Robolectric's receiver registry drops the data
        // part of manifest filters, so the receiver is resolved through the package manager.
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://1234"));
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(code, 0);
        assertEquals(CustomOutgoingCallReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Only the code 1234 resolves to the receiver; the code 9999 matches nothing.
        assertTrue(pm.queryBroadcastReceivers(new Intent(code.getAction(), Uri.parse("android_secret_code://9999")), 0).isEmpty());
        // The receiver is called directly. It starts SplashActivity, and the splash screen then
        // goes on to the lock screen.
        new CustomOutgoingCallReceiver().onReceive(app, code);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        Flow.next(splash, AuthByFingerPrint.class);
    }

    @Test
    public void uninstallProtectionSwitchFollowsDeviceAdmin() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.linear_uninstall_protection).performClick();
        ShadowLooper.idleMainLooper();
        // The protection screen is built from the intent that settings started, and its controller
        // is kept so pause and resume can be driven later.
        ActivityController<UninstallProtectionActivity> controller = Robolectric.buildActivity(
                UninstallProtectionActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        UninstallProtectionActivity screen = controller.get();
        androidx.appcompat.widget.SwitchCompat toggle = screen.findViewById(R.id.switchonoff);
        assertFalse(toggle.isChecked());
        // Turning the switch on asks the system to add UnInstallAppProtectionReceiver as device
        // admin, with FLAG_ACTIVITY_NO_USER_ACTION set on the request.
        toggle.performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertTrue((request.getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) != 0);
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(UnInstallAppProtectionReceiver.class.getName(), admin.getClassName());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marking the admin active and resuming the screen makes the switch checked. Turning it
        // off then removes the admin.
        shadowOf(dpm).setActiveAdmin(admin);
        controller.pause().resume();
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void screenLockStartsServiceAndSavesGesture() {
        MainActivity home = Flow.home();
        home.findViewById(R.id.home_screen_lock).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ScreenLockActivity> controller = Robolectric.buildActivity(ScreenLockActivity.class, opened).setup();
        ScreenLockActivity screen = controller.get();
        View gestureSwitch = screen.findViewById(R.id.switch_gesture_lock);
        assertFalse(gestureSwitch.isEnabled());
        // Clearing the list of started services makes the next check see only the service that the
        // slide switch starts.
        shadowOf(app).clearStartedServices();
        // Turning on slide to unlock starts LockScreenService and sets the open preference.
        press(screen.findViewById(R.id.switch_slide_to_unlock));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(PrefUtils.getPrefIsOpen(app));
        screen.findViewById(R.id.switch_lock_screen_intruder_protection).performClick();
        assertTrue(PrefUtils.getPrefScreenIntruderProtection(app));

        // Once slide to unlock is on, pressing the gesture switch opens GestureSettingsActivity.
        press(gestureSwitch);
        GestureSettingsActivity gesture = Flow.next(screen, GestureSettingsActivity.class);
        // The gesture is drawn and confirmed, each drag followed by btn_gestureset. It is then
        // stored as "0367" in ScreenLockActivity.PREFS.
        draw(gesture.findViewById(R.id.gestureLockView), 0, 3, 6, 7);
        gesture.findViewById(R.id.btn_gestureset).performClick();
        draw(gesture.findViewById(R.id.gestureLockView), 0, 3, 6, 7);
        gesture.findViewById(R.id.btn_gestureset).performClick();
        assertTrue(gesture.isFinishing());
        assertEquals("0367", app.getSharedPreferences(ScreenLockActivity.PREFS, Context.MODE_PRIVATE).getString("gesture", null));
        // A pause and resume makes the screen read its switches again, so the gesture switch now
        // shows as on.
        controller.pause().resume();
        assertTrue(((androidx.appcompat.widget.SwitchCompat) gestureSwitch).isChecked());

        press(screen.findViewById(R.id.switch_slide_to_unlock));
        // Turning slide to unlock off stops LockScreenService.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** The screen goes off and on again; returns the lock screen that this started. */
    private LockScreenActivity screenOffAndOn() {
        // Screen off followed by screen on, once the looper is idled, must start
        // LockScreenActivity. That activity is built from the started intent and returned.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    }

    @Test
    public void screenLockShowsAfterScreenOffAndOn() throws Exception {
        ScreenLockActivity screen = Flow.open(Flow.home(), R.id.home_screen_lock, ScreenLockActivity.class);
        shadowOf(app).clearStartedServices();
        press(screen.findViewById(R.id.switch_slide_to_unlock));
        // The service is built from the intent it was started with and run through create and
        // startCommand, after which it holds a foreground notification.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        SeekBar slide = screenOffAndOn().findViewById(R.id.seekbar_slide_to_unlock);
        long t = SystemClock.uptimeMillis();
        // The seekbar is dragged from 0 through its middle to its full width, and reaching the end
        // finishes the lock screen.
        float[] xs = {0, slide.getWidth() / 2f, slide.getWidth()};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], slide.getHeight() / 2f, 0));
        }
        assertTrue(((Activity) slide.getContext()).isFinishing());

        screen.findViewById(R.id.switch_lock_screen_intruder_protection).performClick();
        // Intruder protection is turned on, and a 0367 gesture is stored and switched on directly.
        app.getSharedPreferences(ScreenLockActivity.PREFS, Context.MODE_PRIVATE).edit().putString("gesture", "0367").commit();
        PrefUtils.setPrefsGesture(app, true);
        LockScreenActivity lock = screenOffAndOn();
        draw(lock.findViewById(R.id.gestureLockView), 0, 1, 2, 5);
        // A wrong gesture shows a toast, keeps the screen open and records one intruder row. The
        // right gesture then closes the screen.
        assertEquals(lock.getString(R.string.screen_lock_wrong_gesture), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        assertEquals(1, OpenHelperManager.getHelper(app, DatabaseHelper.class).getIntruderDao().countOf());
        draw(lock.findViewById(R.id.gestureLockView), 0, 3, 6, 7);
        assertTrue(lock.isFinishing());

        // A BOOT_COMPLETED broadcast sent to PackageAddReceiver starts the service again.
        new PackageAddReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With slide to unlock off and the service destroyed, its foreground state is stopped, and
        // screen off/on no longer starts a lock screen.
        press(screen.findViewById(R.id.switch_slide_to_unlock));
        service.destroy();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyShowsItsText() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.textPrivacyPolicy).performClick();
        PrivacyPolicyActivity policy = Flow.next(settings, PrivacyPolicyActivity.class);
        assertEquals(policy.getString(R.string.info_privacy_policy),
                ((TextView) policy.findViewById(R.id.text_view_privacy_policy)).getText().toString());
    }

    @Test
    public void faceDownChoiceIsStoredForThePickers() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.faceDownLock).performClick();
        FaceDownLockActivity faceDown = Flow.next(settings, FaceDownLockActivity.class);
        // Turning the switch on, choosing the URL option and saving stores enable true, type 2 and
        // the typed text.
        faceDown.findViewById(R.id.switch_face_down).performClick();
        faceDown.findViewById(R.id.radio_face_down_url).performClick();
        ((EditText) faceDown.findViewById(R.id.edit_face_down_string)).setText("example.org");
        faceDown.findViewById(R.id.button_face_down_save).performClick();
        assertTrue(faceDown.isFinishing());
        PrefUtils prefs = new PrefUtils(app);
        assertTrue(prefs.getBoolean(R.string.pref_is_face_down_enable, false));
        assertEquals(2, prefs.getInteger(R.string.pref_face_down_type, -1));
        assertEquals("example.org", prefs.getString(R.string.pref_face_down_string));
    }
}
