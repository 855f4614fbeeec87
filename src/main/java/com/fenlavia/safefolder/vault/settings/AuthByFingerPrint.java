/*
 * Unlock screen for the vault: it checks a typed password, a 4-digit PIN, a drawn pattern or a
 * fingerprint against values kept in PrefUtils, and on a match starts MainActivity with a match
 * extra and finishes itself. Which input panel shows is chosen from preference switches in
 * onCreate, and the fingerprint listener is started from fingerView through FingerprintUiHelper,
 * which calls back into onAuthenticated or onError. When the intruder preference is on, onResume
 * keeps the front camera previewing, and every wrong entry takes a photo that saveIntruderPicture
 * writes to disk and records as an Intruder row. The camera and the database helper are shared
 * fields opened and released across the lifecycle callbacks.
 */
package com.fenlavia.safefolder.vault.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Intruder;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.FingerprintUiHelper;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.widget.PatternView;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AuthByFingerPrint extends BaseActivity implements FingerprintUiHelper.Callback {

    private static final long PATTERN_DELAY = 1000;
    /**
     * Mode flag read by MyOnPatternListener; initializePatternLock sets it to "ACTION_COMPARE", so
     * a finished pattern is always compared with the saved one.
     */
    private String action;
    private Button buttonCheck;
    private CheckBox checkBoxShowPassword;
    private DatabaseHelper dbHelper;
    private EditText editTextCheckPassword;
    MaxUtil adsUtil;
    private ImageView login_img;
    /**
     * Front camera opened in onResume and released in onPause and onDestroy; null means no
     * intruder photo can be taken.
     */
    private Camera mCamera;
    /**
     * Nothing in this class assigns this field, so startListening receives null.
     */
    private FingerprintManager.CryptoObject mCryptoObject;
    private FingerprintUiHelper mFingerprintUiHelper;
    private PatternView mPatternLockView;
    private PinLockView mPinLockView;
    String password;
    LinearLayout patternPassword;
    LinearLayout pinPassword;
    PrefUtils prefUtils;
    LinearLayout setPassword;
    private TextView txtEnterPassword;
    private TextView txtEnterPin;
    private TextView txtEnterPattern;
    /**
     * Raised on each wrong password, PIN or pattern and reset to 0 once it passes 1, so it only
     * ever holds 0 or 1.
     */
    private int wrongAttemptCount = 0;
    /**
     * Starts at FINGERPRINT and is changed only through setStage.
     */
    Stage mStage = Stage.FINGERPRINT;

    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_by_finger_print);
        adsUtil =new MaxUtil(this);
        prefUtils = new PrefUtils(this);
        this.txtEnterPassword = (TextView) findViewById(R.id.text_enter_password);
        this.txtEnterPin = (TextView) findViewById(R.id.txt_enter_pin);
        this.txtEnterPattern = (TextView) findViewById(R.id.txt_enter_pattern);
        this.login_img = (ImageView) findViewById(R.id.login_img);
        // The initialize calls set the default prompts and find buttonCheck; they must run before
        // the fingerprint branch below replaces the prompts and before applyClickShrink uses
        // buttonCheck.
        initializePasswordLock();
        initializePinLock();
        initializePatternLock();
        this.setPassword = (LinearLayout) findViewById(R.id.activity_set_password);
        this.pinPassword = (LinearLayout) findViewById(R.id.activity_pin_password);
        this.patternPassword = (LinearLayout) findViewById(R.id.activity_pattern_password);
        ImageView fingerprint_icon = (ImageView) findViewById(R.id.fingerprint_icon);
        // With the fingerprint switch on, all three prompts are replaced with the fingerprint
        // wording; the icon itself only works if fingerView later starts listening.
        if (PrefUtils.getPrefSwitchFingerPrint(this)) {
            fingerprint_icon.setVisibility(View.VISIBLE);
            this.txtEnterPassword.setText("Use fingerprint or enter password");
            this.txtEnterPin.setText("Use fingerprint or enter PIN");
            this.txtEnterPattern.setText("Use fingerprint or draw unlock pattern");
        } else {
            fingerprint_icon.setVisibility(View.GONE);
        }
        // The three checks run in order, so a later true switch overrides an earlier one: pattern
        // beats PIN, which beats password. If none is on, the panels keep their layout visibility.
        if (PrefUtils.getPrefSwitchPassword(this)) {
            this.setPassword.setVisibility(View.VISIBLE);
            this.pinPassword.setVisibility(View.GONE);
            this.patternPassword.setVisibility(View.GONE);
            // The banner is loaded only when the password switch is on, even if a later switch
            // then hides the password panel.
            if (adsUtil != null && prefUtils.getBoolean(R.string.max_ad_enable, true)) {
                LinearLayout linearAds = (LinearLayout) findViewById(R.id.linearAds);
                adsUtil.loadBannerAds(linearAds, 0,0);
            }
        }
        if (PrefUtils.getPrefSwitchPIN(this)) {
            this.pinPassword.setVisibility(View.VISIBLE);
            this.setPassword.setVisibility(View.GONE);
            this.patternPassword.setVisibility(View.GONE);
        }
        if (PrefUtils.getPrefSwitchPattern(this)) {
            this.setPassword.setVisibility(View.GONE);
            this.pinPassword.setVisibility(View.GONE);
            this.patternPassword.setVisibility(View.VISIBLE);
        }
        ((ImageView) findViewById(R.id.image_forgot_password)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mreIntent = new Intent(AuthByFingerPrint.this, ForgotPasswordActivity.class);
                mreIntent.addFlags(262144);
                startActivity(mreIntent);
            }
        });
        fingerView();
        ClickShrinkUtils.applyClickShrink(buttonCheck);
        // Screens taller than 1920 pixels get a 260 dp header image, others 200 dp; requestLayout
        // applies the changed height.
        if (getResources().getDisplayMetrics().heightPixels > 1920) {
            login_img.getLayoutParams().height = Utility.dpToPx(this,260);
        } else{
            login_img.getLayoutParams().height = Utility.dpToPx(this,200);
        }
        login_img.requestLayout();
    }

    private void initializePasswordLock() {
        this.txtEnterPassword.setText("Enter your Password");
        this.editTextCheckPassword = (EditText) findViewById(R.id.edit_text_password);
        this.checkBoxShowPassword = (CheckBox) findViewById(R.id.check_box_show_password);
        this.buttonCheck = (Button) findViewById(R.id.button_check);
        // The two input types switch the field between hidden and visible text as the box is
        // unchecked or checked.
        this.checkBoxShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    AuthByFingerPrint.this.editTextCheckPassword.setInputType(129);
                } else {
                    AuthByFingerPrint.this.editTextCheckPassword.setInputType(128);
                }
            }
        });
        this.buttonCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utility.hideKeyboard(AuthByFingerPrint.this);
                // The typed text is compared with the stored password read fresh from PrefUtils on
                // each tap.
                if (AuthByFingerPrint.this.editTextCheckPassword.getText().toString().equals(PrefUtils.getPrefPassword(AuthByFingerPrint.this))) {
                    Intent mreIntent = new Intent(AuthByFingerPrint.this, MainActivity.class);
                    mreIntent.addFlags(262144);
                    mreIntent.putExtra("password_match", true);
                    // The deep link is only forwarded when the launching intent carries one, and
                    // it is copied across as a String extra.
                    if (AuthByFingerPrint.this.getIntent().getSerializableExtra("deepLink")!=null) {
                        mreIntent.putExtra("deepLink",AuthByFingerPrint.this.getIntent().getStringExtra("deepLink"));
                    }
                    startActivity(mreIntent);
                    AuthByFingerPrint.this.finish();
                } else {
                    // With the intruder preference on, a wrong password triggers a photo from the
                    // camera opened in onResume.
                    if (PrefUtils.getPrefIntruder(AuthByFingerPrint.this)) {
                        AuthByFingerPrint.this.openCamera();
                    }
                    // Worked values: 0 becomes 1; 1 becomes 2, which passes the check and resets
                    // to 0.
                    AuthByFingerPrint.this.wrongAttemptCount=AuthByFingerPrint.this.wrongAttemptCount + 1;
                    if (AuthByFingerPrint.this.wrongAttemptCount > 1) {
                        AuthByFingerPrint.this.wrongAttemptCount = 0;
                    }
                    Toast.makeText(AuthByFingerPrint.this, R.string.enter_correct_password, 0).show();
                }
            }
        });
        // Runs once per onCreate, since initializePasswordLock is called only from there.
        createAnalyticsEvent();
    }

    private void initializePinLock() {
        try {
            this.txtEnterPin.setText("Enter your PIN");
            IndicatorDots mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
            this.mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
            // Caches the stored PIN; the listener reads the PIN from PrefUtils again on each
            // completed entry.
            this.password = PrefUtils.getPrefPinCodelock(this);
            this.mPinLockView.attachIndicatorDots(mIndicatorDots);
            this.mPinLockView.setPinLockListener(this.pinLockListener);
            // onComplete fires once four digits are entered, matching a 4-digit stored PIN.
            this.mPinLockView.setPinLength(4);
            this.mPinLockView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorBlack, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final PinLockListener pinLockListener = new PinLockListener() {
        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }

        public void onComplete(String pin) {
            // A match opens MainActivity with "pin_password_match" and returns before the
            // wrong-entry handling below.
            if (PrefUtils.getPrefPinCodelock(AuthByFingerPrint.this).equals(pin)) {
                Intent mreIntent = new Intent(AuthByFingerPrint.this, MainActivity.class);
                mreIntent.addFlags(262144);
                mreIntent.putExtra("pin_password_match", true);
                AuthByFingerPrint.this.startActivity(mreIntent);
                AuthByFingerPrint.this.finish();
                return;
            }
            if (PrefUtils.getPrefIntruder(AuthByFingerPrint.this)) {
                AuthByFingerPrint.this.openCamera();
            }
            AuthByFingerPrint.this.wrongAttemptCount=AuthByFingerPrint.this.wrongAttemptCount + 1;
            if (AuthByFingerPrint.this.wrongAttemptCount > 1) {
                AuthByFingerPrint.this.wrongAttemptCount = 0;
            }
            Toast.makeText(AuthByFingerPrint.this, R.string.enter_correct_password, 0).show();
            // Clears the entered digits and dots so the next attempt starts from zero length.
            AuthByFingerPrint.this.mPinLockView.resetPinLockView();
        }

        @Override
        public void onEmpty() {
        }
    };

    private void initializePatternLock() {
        this.txtEnterPattern.setText("Draw unlock pattern");
        // The parent is cast to LinearLayout below, so lock_lockview must be a LinearLayout in the
        // layout.
        ViewGroup view = (ViewGroup) findViewById(R.id.lock_lockview);//parent layout
        this.mPatternLockView = (PatternView) findViewById(R.id.patternView);
        ImageView imageView = (ImageView) findViewById(R.id.lock_img_background);
        try {
            this.action = "ACTION_COMPARE";
            PatternView.OnPatternListener onPatternListener = new MyOnPatternListener();
            if (this.action.equals("ACTION_COMPARE")) {
                // Clearing the parent first keeps repeated calls from stacking several inflated
                // pattern views.
                view.removeAllViews();// every time remove all views
                ((LinearLayout) view).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, view, true);
                // The field is looked up again because the view found earlier was removed from the
                // parent; only the newly inflated instance gets the listener.
                this.mPatternLockView = (PatternView) view.findViewById(R.id.patternView);
                this.mPatternLockView.setOnPatternListener(onPatternListener);
                this.mPatternLockView.setSize(3);
                this.mPatternLockView.onShow();
                this.mPatternLockView.setVisibility(View.VISIBLE);
                // Stealth mode is set after onShow so the drawn path is hidden from onlookers
                // while the user draws.
                this.mPatternLockView.setInStealthMode();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from FingerprintUiHelper; it uses the same "password_match" extra as the password
     * path.
     */
    public void onAuthenticated() {
        Toast.makeText(this, "Successfully Authenticated.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(262144);
        intent.putExtra("password_match", true);
        startActivity(intent);
        finish();
    }

    public void onError() {
        Toast.makeText(this, "Something went wrong,while authentication", Toast.LENGTH_LONG).show();
    }

    private class MyOnPatternListener implements PatternView.OnPatternListener {
        private MyOnPatternListener() {
        }

        public void onPatternDetected(List<PatternView.Cell> cellList) {
            if ("ACTION_COMPARE".equals(AuthByFingerPrint.this.action)) {
                AuthByFingerPrint.this.doComparePattern();
            }
        }

        public void onPatternStart() {
            // A new stroke cancels the pending clear from a wrong attempt and resets the Wrong
            // colouring, so the old path does not wipe the new one.
            AuthByFingerPrint.this.mPatternLockView.cancelClearDelay();
            AuthByFingerPrint.this.mPatternLockView.setDisplayMode(PatternView.DisplayMode.Correct);
        }

        public void onPatternCleared() {
        }

        public void onPatternCellAdded(List<PatternView.Cell> cellList) {
        }
    }

    private void doComparePattern() {
        // The pattern string from PatternView is compared with the one stored in PrefUtils; a
        // match returns before the wrong-attempt steps.
        if (this.mPatternLockView.getPatternString().equals(PrefUtils.getPrefKeyPattern(this))) {
            Intent mreIntent = new Intent(this, MainActivity.class);
            mreIntent.addFlags(262144);
            mreIntent.putExtra("pattern_password_match", true);
            startActivity(mreIntent);
            finish();
            return;
        }
        if (PrefUtils.getPrefIntruder(this)) {
            openCamera();
        }
        wrongAttemptCount++;
        if (wrongAttemptCount > 1) {
            wrongAttemptCount = 0;
        }
        Toast.makeText(this, R.string.locker_invalid_pattern, 0).show();
        this.mPatternLockView.setDisplayMode(PatternView.DisplayMode.Wrong);
        // The wrong pattern stays on screen in Wrong mode for 1000 ms and is then cleared, unless
        // onPatternStart cancels it first.
        this.mPatternLockView.clearPattern(1000);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onResume() {
        // keep the front camera previewing off-screen so a photo can be taken on a wrong attempt
        if (PrefUtils.getPrefIntruder(this)) {
            // Stays -1 when no camera reports CAMERA_FACING_FRONT; the first front-facing index
            // found is used.
            int tempfrontCameraid = -1;
            try {
                int numberOfCameras = Camera.getNumberOfCameras();
                int i = 0;
                while (i < numberOfCameras) {
                    Camera.CameraInfo camerainfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, camerainfo);
                    if (camerainfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        tempfrontCameraid = i;
                        break;
                    }
                    i++;
                }
                // A previous instance is released before reopening, since the same camera cannot
                // be opened twice.
                if (this.mCamera != null) {
                    this.mCamera.stopPreview();
                    this.mCamera.release();
                    this.mCamera = null;
                }
                this.mCamera = Camera.open(tempfrontCameraid);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(tempfrontCameraid, info);
                int rotation = info.orientation;
                // A SurfaceTexture serves as the preview target with no on-screen view, because
                // the old Camera API takes pictures only while a preview is running.
                SurfaceTexture surftex = new SurfaceTexture(0);
                int newcameradeg = 0;
                // Maps the display rotation index 0 to 3 to 0, 90, 180 or 270 degrees.
                switch (((WindowManager) getSystemService("window")).getDefaultDisplay().getRotation()) {
                    case 0:
                        newcameradeg = 0;
                        break;
                    case 1:
                        newcameradeg = 90;
                        break;
                    case 2:
                        newcameradeg = 180;
                        break;
                    case 3:
                        newcameradeg = 270;
                        break;
                }
                // Worked example: sensor orientation 270 with display rotation index 0 gives (270
                // + 0) % 360 = 270, then (360 - 270) % 360 = 90 degrees.
                this.mCamera.setDisplayOrientation(((360 - ((rotation + newcameradeg) % 360)) % 360) % 360);
                Camera.Parameters parameters = this.mCamera.getParameters();
                // Sets the rotation stored with the JPEG; for 270 and 0 degrees it gives (270 +
                // 360 + 0) % 360 = 270.
                parameters.setRotation(((rotation + 360) + newcameradeg) % 360);
                this.mCamera.setParameters(parameters);
                this.mCamera.setPreviewTexture(surftex);
                this.mCamera.startPreview();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        super.onResume();
    }

    protected void onPause() {
        // Releasing here frees the camera for other apps while this screen is hidden; onResume
        // opens it again.
        if (this.mCamera != null) {
            this.mCamera.stopPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
        try {
            // When Utility.screenOnOff reports true, the whole task is finished so the vault must
            // be unlocked again; a RuntimeException from the check is ignored.
            if (Utility.screenOnOff(this)) {
                finishAffinity();
            }
        } catch (RuntimeException e) {
        }
        super.onPause();
    }

    private void openCamera() {
        try {
            // Only a camera opened by onResume can take a picture; capture errors are swallowed so
            // a failed photo never blocks the wrong-entry toast.
            if (this.mCamera != null) {
                this.mCamera.takePicture(null, null, this.mCall);
            }
        } catch (Exception e) {
        }
    }

    private final Camera.PictureCallback mCall = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // The preview stops after a capture, so it is restarted so the next wrong entry
                // can take another photo.
                camera.startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // getHelper opens the database helper lazily on the first photo; onDestroy releases
            // it.
            saveIntruderPicture(AuthByFingerPrint.this, getHelper(), data);
        }
    };

    /** Saves a wrong entry's picture with its Intruder row; LockScreenActivity saves its own here too. */
    static void saveIntruderPicture(Context context, DatabaseHelper helper, byte[] data) {
        try {
            File files = Utility.createAppDir("/.SafeFolderVaultApplock/.intruder");
            // The file name is the current time down to milliseconds plus ".jpg", so two photos in
            // the same second still get different names.
            String path=(files != null ? files.getPath() : null) + File.separator + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date())+".jpg";
            File file=new File(path);
            // The stream is closed in finally, so a failed write does not leak the file handle.
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(data);
            } finally {
                stream.close();
            }
            try {
                // The row records the app package and name, the file's absolute path and size, and
                // the capture time; the two coordinates are 0.0.
                Intruder intruder = new Intruder(context.getPackageName(), context.getResources().getString(R.string.app_name), file.getAbsolutePath(), file.length(), System.currentTimeMillis(), 0.0, 0.0);
                Dao<Intruder, Integer> intruderDao= helper.getIntruderDao();
                // Rows are added freely while the count is 20 or fewer, so the table can reach 21;
                // from then on each new photo replaces the oldest.
                if (intruderDao.countOf()<= 20L) {
                    intruderDao.create(intruder);
                    return;
                }
                // list is full: drop the oldest entry and its photo before adding the new one
                try {
                    // The oldest entry is the lowest id; its photo file is deleted before its row
                    // so the file path can still be read from it.
                    new File(intruderDao.queryBuilder().orderBy("id", true).query().get(0).getFilePath()).delete();
                    intruderDao.delete(intruderDao.queryBuilder().orderBy("id", true).query().get(0));
                    intruderDao.create(intruder);
                } catch (SQLException e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        // Repeats the release from onPause in case the activity is destroyed without passing
        // through it.
        if (this.mCamera != null) {
            this.mCamera.stopPreview();
            this.mCamera.release();
            this.mCamera = null;
        }
        if (this.mFingerprintUiHelper != null) {
            // Stops the fingerprint sensor so no callback reaches a destroyed activity.
            this.mFingerprintUiHelper.stopListening();
        }
        if (this.dbHelper != null) {
            // Pairs with the getHelper call that set dbHelper; skipped when no photo was ever
            // saved.
            OpenHelperManager.releaseHelper();
            this.dbHelper = null;
        }
        super.onDestroy();
    }

    private DatabaseHelper getHelper() {
        // Created once on first use and reused, so each getHelper call is matched by a single
        // release in onDestroy.
        if (this.dbHelper == null) {
            this.dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return this.dbHelper;
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by the home button finishes the whole task, so returning requires passing this
        // screen again.
        finishAffinity();
    }

    private void fingerView() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                FingerprintManager mFingerprintManager = (FingerprintManager) getSystemService(FingerprintManager.class);
                // Without USE_FINGERPRINT granted the method returns, leaving the fingerprint icon
                // as onCreate set it.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)!= PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (mFingerprintManager == null) {
                    return;
                }
                // The helper is built when hardware is present or a fingerprint is enrolled;
                // listening below needs both.
                if (mFingerprintManager == null || mFingerprintManager.isHardwareDetected() || mFingerprintManager.hasEnrolledFingerprints()) {
                    this.mFingerprintUiHelper = new FingerprintUiHelper((FingerprintManager) getSystemService(FingerprintManager.class), (ImageView) findViewById(R.id.fingerprint_icon), (TextView) findViewById(R.id.fingerprint_status), this);
                    updateStage();
                    // Its result is not used; listening is decided by the checks below.
                    this.mFingerprintUiHelper.isFingerprintAuthAvailable();
                    if (Build.VERSION.SDK_INT >= 23 && PrefUtils.getPrefSwitchFingerPrint(this)) {
                        if (mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
                            this.mFingerprintUiHelper.startListening(this.mCryptoObject);
                        } else if (!mFingerprintManager.hasEnrolledFingerprints()) {
                            // Hardware present but nothing enrolled only shows a hint; PIN,
                            // password and pattern still work.
                            Toast.makeText(this, "Go to 'Settings -> Security -> Fingerprint' and register at least one fingerprint", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Below API 23 the fingerprint API is absent, so the icon and status are hidden.
                findViewById(R.id.fingerprint_icon).setVisibility(View.GONE);
                findViewById(R.id.fingerprint_status).setVisibility(View.GONE);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the stage for updateStage; nothing else in this class reads mStage.
     */
    public void setStage(Stage stage) {
        this.mStage = stage;
    }

    private void updateStage() {
        switch (this.mStage) {
            case FINGERPRINT:
            case NEW_FINGERPRINT_ENROLLED:
            case PASSWORD:
            default:
        }
    }
    public  void createAnalyticsEvent(){
        // Builds a "Screen" category event named "AuthByFingerPrint" with the property view set to
        // "true".
        TrackerModel trackerModel=new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("AuthByFingerPrint");
        HashMap<String,String> propertyMap=new HashMap<String,String>();
        propertyMap.put("view","true");
        trackerModel.setEvent_properties(propertyMap);
        // The model is handed to AnalyticsTrackerManager through its constructor; the instance is
        // not kept.
        new AnalyticsTrackerManager(this,trackerModel);
    }
}
