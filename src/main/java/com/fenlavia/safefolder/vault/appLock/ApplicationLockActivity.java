/*
 * Runs a two-step screen for setting a new unlock pattern or numeric password: the user enters a
 * value, then enters it again to confirm. The "ACTION" extra decides the flow, and only
 * "ACTION_CREATE" and "ACTION_UPDATE_PASSWORD" start it. showPatternView and showPasswordView
 * rebuild the lock area and set options.type, and setupFirst, setupSecond and doConfirm branch on
 * that type. The footer-button action fields record the current step, and clicks, the back key and
 * the input listeners all route on them. A confirmed match is saved through PrefUtils, then
 * exitCreate opens the next screen or service and finishes.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.widget.PasswordView;
import com.fenlavia.safefolder.vault.widget.PatternView;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class ApplicationLockActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

    private static final int MIN_PASSWORD_LENGTH = 4;
    private static final long PATTERN_DELAY = 1500L;

    /**
     * Lock settings; its type field records which input is showing (2 for pattern, 1 for number),
     * set by the show methods and read by every step method.
     */
    private AppLockPreferences options;

    /**
     * Step state: CANCEL/CONTINUE during first entry and BACK/CONFIRM during confirmation, set
     * only by setupFirst and setupSecond.
     */
    private LockerService.LeftButtonAction mLeftButtonAction;
    private LockerService.RightButtonAction mRightButtonAction;

    private long timeFingerDown, timeShown;

    private LinearLayout mFooterButtons;
    private Button mLeftButton, mRightButton, mLockTypeButton;
    private TextView txtLockTitle, txtLockDesc;
    private PatternView.OnPatternListener patternListener;
    private PasswordView.OnNumberListener passwordListener;

    private ViewGroup mLockView;


    String action, fromActivity;
    private PatternView patternView;
    private PasswordView passwordView;
    private TextView txtPassword;

    /**
     * First-step entry, kept so the confirmation entry can be compared against it; setupFirst
     * resets both to null.
     */
    private String newPattern;
    private String newPassword;

    /**
     * Set by the show methods; the lock type button switches to the other input based on it.
     */
    boolean isPatternVisible;

    private ImageView viewBackground;

    private LinearLayout layoutPasswordNext;
    RelativeLayout lockContainer;

    String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        initializeControls();
        createAnalyticsEvent();
    }

    private void initializeControls() {

        options = new AppLockPreferences(this);
        setTheme(R.style.LockActivityTheme);

        lockContainer = findViewById(R.id.lock_container);
        mLockView = findViewById(R.id.lock_lockview);
        patternView =  findViewById(R.id.patternView);
        viewBackground = findViewById(R.id.lock_iv_background);

        txtLockTitle =  findViewById(R.id.lock_tv_title);
        txtLockDesc = findViewById(R.id.lock_tv_desc);
        mFooterButtons = (LinearLayout)findViewById(R.id.lock_footer_buttons);
        layoutPasswordNext = (LinearLayout) findViewById(R.id.layout_password_next);
        mLeftButton = (Button)findViewById(R.id.lock_footer_b_left);
        mRightButton = (Button)findViewById(R.id.lock_footer_b_right);
        mLockTypeButton = (Button)findViewById(R.id.lock_type_button);

        try {
            if (getIntent() != null)  {
                fromActivity = getIntent().getStringExtra("from");
                action = getIntent().getStringExtra("ACTION");
            }

            // The listeners must exist before showPatternView runs, because it attaches
            // patternListener to the freshly inflated view.
            patternListener = new MyOnPatternListener();
            passwordListener = new MyOnNumberListener();

            setBackground();

            // Other actions leave the lock area as the layout defines it. Any exception in this
            // block is printed, and the click listeners below are still attached.
            if(action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PASSWORD")) {


                layoutPasswordNext.setVisibility(View.GONE);

                showPatternView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * add click listeners
         */
        mRightButton.setOnClickListener(this);
        mLeftButton.setOnClickListener(this);
        mLockTypeButton.setOnClickListener(this);

        ClickShrinkUtils.applyClickShrink(mLeftButton);
        ClickShrinkUtils.applyClickShrink(mRightButton);
        ClickShrinkUtils.applyClickShrink(mLockTypeButton);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lock_footer_b_left:
                // On the confirmation step the left button goes back to first entry; on the first
                // step it cancels through exitCreate.
                if (mLeftButtonAction == LockerService.LeftButtonAction.BACK) {
                    setupFirst();
                } else {
                    exitCreate();
                }
                break;

            case R.id.lock_footer_b_right:

                // CONTINUE stores the first entry and moves to confirmation; any other step
                // compares and saves.
                if(action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PASSWORD")) {
                    if (mRightButtonAction == LockerService.RightButtonAction.CONTINUE) {
                        setupSecond();
                    } else {
                        doConfirm();
                    }
                }
                break;

            case R.id.lock_type_button:
                // Switching type rebuilds the lock area, and the show method restarts at the first
                // step. The button text then names the type it would switch to next.
                if(isPatternVisible) {
                    showPasswordView();
                    layoutPasswordNext.setVisibility(View.VISIBLE);
                    mLockTypeButton.setText("Pattern Lock");

                } else {
                    showPatternView();
                    layoutPasswordNext.setVisibility(View.GONE);
                    mLockTypeButton.setText("Number Lock");

                }
                break;
        }
    }

    /**
     * Shows the pattern view.
     */
    private final boolean showPatternView() {
        // Add pattern view.
        mLockView.removeAllViews();
        ((LinearLayout)mLockView).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        // Inflating with attachToRoot true adds the layout to mLockView; patternView is looked up
        // again because removeAllViews dropped the earlier instance.
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, mLockView, true);
        patternView = (PatternView)mLockView.findViewById(R.id.patternView);
        patternView.setOnPatternListener(patternListener);


        // Local themes supply mipmaps named from the theme name plus a suffix, so a theme named
        // "blue" uses "blue_selected", "blue_normal" and "blue_wrong".
        if (options.theme.isLocal()) {
            patternView.setSelectedBitmap(
                    getMipmapResourcesId(options.theme.getName() + "_selected"),
                    getMipmapResourcesId(options.theme.getName() + "_normal"),
                    getMipmapResourcesId(options.theme.getName() + "_wrong")
            );
        }

        patternView.setSize(options.patternSize);
        patternView.setTactileFeedbackEnabled(options.vibration);
        patternView.setInStealthMode();
        patternView.setInErrorStealthMode(options.patternErrorStealth);
        patternView.onShow();


        patternView.setVisibility(View.VISIBLE);
        // Type 2 makes setupFirst, setupSecond and doConfirm use the pattern branch.
        options.type = 2;

        isPatternVisible = true;

        // Setup first part.
        if(action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PASSWORD") ) {

            // Restarts entry at the first step with Cancel/Next labels.
            setupFirst();
        }

        return  true;
    }

    /**
     * Shows the password view.
     */
    private final boolean showPasswordView() {
        // Remove all views.
        mLockView.removeAllViews();
        ((LinearLayout)mLockView).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Only the password view stays referenced while the keypad is shown.
        patternView = null;

        LayoutInflater inflater = LayoutInflater.from(this);

        // Add password label view.
        txtPassword = (TextView)inflater.inflate(R.layout.view_lock_number_textview, null);
        mLockView.addView(txtPassword);

        // Add password view.
        passwordView = (PasswordView)inflater.inflate(R.layout.view_lock_number, null);
        mLockView.addView(passwordView);

        isPatternVisible = false;
        try {

            if (options.theme.isLocal()) {

                // Local themes recolor the shared num_norm drawable with the theme color; both
                // branches then apply the same button background.
                GradientDrawable myGrad = (GradientDrawable) getResources().getDrawable(R.drawable.num_norm);
                myGrad.setColor(Color.parseColor(options.theme.getThemeColor()));
                myGrad.invalidateSelf();
                passwordView.setButtonBackgrounds(R.drawable.num_button);
            } else {
                passwordView.setButtonBackgrounds(R.drawable.num_button);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        passwordView.setListener(passwordListener);
        passwordView.setTactileFeedbackEnabled(options.vibration);
        passwordView.setSwitchButtons(options.passwordSwitchButtons);

        passwordView.setVisibility(View.VISIBLE);

        // Type 1 makes the step methods use the password branch.
        options.type = 1;

        // Setup first part.
        if(action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PASSWORD")) {
            // During setup the OK key is hidden, since the footer buttons and the eight-digit
            // auto-advance drive the steps.
            passwordView.setOkButtonVisibility(View.INVISIBLE);
            setupFirst();
        } else {
            passwordView.setOkButtonVisibility(View.VISIBLE);
        }

        return true;
    }

    /**
     * Setup first part of password.
     */
    private void setupFirst()
    {
        // Pattern branch clears the drawing via stealth mode; the password branch empties the
        // field and refreshes the label.
        if (options.type == 2) {
            patternView.setInStealthMode();
            txtLockTitle.setText("Add Pattern");
            txtLockDesc.setText(R.string.pattern_change_head);
            newPattern = null;
        } else {
            passwordView.clearPassword();
            updatePassword();
            txtLockTitle.setText("Add Password");
            txtLockDesc.setText(R.string.password_change_head);
            newPassword = null;
        }

        // First-step labels and actions, which onClick and the listeners read to pick setupSecond.
        mLeftButton.setText(android.R.string.cancel);
        mRightButton.setText("Next");
        mLeftButtonAction = LockerService.LeftButtonAction.CANCEL;
        mRightButtonAction = LockerService.RightButtonAction.CONTINUE;
    }

    /**
     * Setup second part of password.
     */
    private void setupSecond()
    {
        if (options.type == 2) {

            // An entry shorter than 4 characters, empty included, shows a toast and returns, so
            // the step stays unchanged. For example, a three-character pattern string is rejected.
            newPattern = patternView.getPatternString();

            if (newPattern.length() == 0 || newPattern.length() < 4) {

                Toast.makeText(this, "Pattern minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
                return;
            }

            txtLockDesc.setText(R.string.pattern_change_confirm);
            // Cleared so the user redraws the pattern for confirmation.
            patternView.clearPattern();
        } else {
            newPassword = passwordView.getPassword();

            if (newPassword.length() == 0 || newPassword.length() < 4) {
                Toast.makeText(this, "Password cannot be empty and minimum length must be 4 digit.", Toast.LENGTH_SHORT).show();
                return;
            }


            // Empties the field and refreshes the label before the confirmation entry.
            passwordView.setPassword("");
            updatePassword();
            txtLockDesc.setText(R.string.password_change_confirm);
        }

        // From here the left button and the back key return to setupFirst, and the right button or
        // a completed entry calls doConfirm.
        mLeftButton.setText("Back");
        mRightButton.setText("Confirm");
        mLeftButtonAction = LockerService.LeftButtonAction.BACK;
        mRightButtonAction = LockerService.RightButtonAction.CONFIRM;
    }

    /**
     * Exit creation.
     */
    private void exitCreate()
    {

            // Exit.
            if (action.equals("ACTION_CREATE") && !new PrefUtils(this).isCurrentPasswordEmpty()) {
                Intent home = new Intent(this, DefaultAppLockActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                safedk_ApplicationLockActivity_startActivity(this, home);
                finish();
            }else {
                try {
                    // From Android O, a service started while the app may be in the background
                    // must use startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(getApplicationContext(), AppListService.class));
                    } else {
                        startService(new Intent(getApplicationContext(), AppListService.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs in both branches, so the screen always closes after saving or cancelling.
            finish();
    }

    private void doConfirm()
    {
        // Type 2 means the pattern view is showing; any other type uses the password path.
        if (options.type == 2) {
            doConfirmPattern();
        } else  {
            doConfirmPassword();
        }
    }

    private void doConfirmPassword()
    {
        String password = passwordView.getPassword();

        // A mismatch discards both entries and returns to the first step.
        if (!password.equals(newPassword)) {
            Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
            setupFirst();
        } else {
            PrefUtils prefUtils=new PrefUtils(this);
            // Also stores the dial launch number as "#" plus the password, so "1234" becomes
            // "#1234". The apply call below writes all three values.
            prefUtils.put(R.string.pref_key_password, password);
            prefUtils.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password);
            prefUtils.put(R.string.pref_key_dial_launch_number, "#" + password);
            prefUtils.apply();
            Toast.makeText(this, "Password changed successfully", Toast.LENGTH_SHORT).show();
            exitCreate();
        }
    }

    /**
     * Do the confirmation for pattern.
     */
    private void doConfirmPattern()
    {

        String pattern = patternView.getPatternString();

        if (!pattern.equals(newPattern)) {
            Toast.makeText(this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();

            // Shows the wrong state; setupFirst then puts the view back into stealth mode.
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            setupFirst();
        } else {

            PrefUtils prefUtils=new PrefUtils(this);
            prefUtils.put(R.string.pref_key_pattern, pattern);
            prefUtils.putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern);
            // The grid size is saved with the pattern, as a string.
            prefUtils.put(R.string.pref_key_pattern_size, String.valueOf(options.patternSize));
            prefUtils.apply();
            Toast.makeText(this, R.string.pattern_change_saved, Toast.LENGTH_SHORT).show();
            exitCreate();
        }
    }


    private void setBackground() {

        // Local themes use the "<name>_bg" mipmap; any other theme uses t0_bg.
        if (options.theme.isLocal()) {
            viewBackground.setImageResource(getMipmapResourcesId(options.theme.getName()+"_bg"));
        } else {
            viewBackground.setImageResource(R.mipmap.t0_bg);

        }
    }

    public int getMipmapResourcesId(String name) {
        try {
            // getIdentifier returns 0 when no mipmap matches, and a thrown exception also yields
            // 0.
            return getResources().getIdentifier(name,  "mipmap", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    private class MyOnPatternListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternStart()
        {

            // Cancels any pending clear and resets a previous Wrong display. The description text
            // is then set to match the current step.
            timeFingerDown = System.nanoTime();
            patternView.cancelClearDelay();
            patternView.setDisplayMode(PatternView.DisplayMode.Correct);

            if(action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PASSWORD")) {

                if (mRightButtonAction == LockerService.RightButtonAction.CONTINUE) {
                    txtLockDesc.setText(R.string.pattern_change_head);
                } else {
                    txtLockDesc.setText(R.string.pattern_change_confirm);
                }
            }


        }

        @Override
        public void onPatternCleared()
        {

        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern)
        {

        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern)
        {

            // Finishing a pattern acts like pressing the right button: it advances from the first
            // step or confirms on the second.
            if(action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PASSWORD")) {
                if (mRightButtonAction == LockerService.RightButtonAction.CONTINUE) {
                    setupSecond();
                } else {
                    doConfirm();
                }
            }


        }
    }


    private class MyOnNumberListener implements PasswordView.OnNumberListener {

        public MyOnNumberListener()
        {

        }

        @Override
        public void onStart() {
            timeFingerDown = System.nanoTime();
        }

        @Override
        public void onNumberButton(String password)
        {

            updatePasswordTextView(password);

            // The eighth digit auto-advances like the right button; typing "12345678" on the first
            // step moves to confirmation.
            if (password.length() == 8) {
                String eight =  password.substring(0, 8);
                passwordView.setPassword(eight);

                if(action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PASSWORD")) {
                    if (mRightButtonAction == LockerService.RightButtonAction.CONTINUE) {
                        setupSecond();
                    } else {
                        doConfirm();
                    }
                }
           }
        }

        @Override
        public void onOkButton() {



        }

        @Override
        public void onOkButtonLong() {

        }

        @Override
        public void onBackButton() {
            // Both back-key variants re-read the field so the label matches it after deletion.
            updatePassword();
        }

        @Override
        public void onBackButtonLong() {
            updatePassword();
        }

    }

    private void updatePassword()
    {
        String password = passwordView.getPassword();

        // Caps the entry at 8 characters, so a nine-character value keeps its first 8.
        if (password.length() >= 8) {
            passwordView.setPassword(password.substring(0, 8));
        }

        updatePasswordTextView(passwordView.getPassword());
    }

    private void updatePasswordTextView(String password)
    {
        txtPassword.setText(password);
    }



    @Override
    public void onBackPressed() {
        // On the confirmation step, back restarts entry instead of closing the screen.
        if (mLeftButtonAction == LockerService.LeftButtonAction.BACK) {
            setupFirst();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through home closes this activity and those below it in the task.
        finishAffinity();
    }

    @Override
    protected void onPause() {

        // When Utility.screenOnOff returns true, pausing closes this activity and those below it
        // in the task.
        if (Utility.screenOnOff(this))
            finishAffinity();

        super.onPause();

    }
    public void createAnalyticsEvent(){

        // Builds a "Screen" event named after this activity with the property view=true and passes
        // it to the manager's constructor; nothing else is called on the manager.
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("ApplicationLockActivity");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);
        AnalyticsTrackerManager analyticsTrackerManager = new AnalyticsTrackerManager(ApplicationLockActivity.this, trackerModel);
    }

    /**
     * Writes a debug log line, then starts the activity; a null intent returns without starting
     * anything.
     */
    public static void safedk_ApplicationLockActivity_startActivity(ApplicationLockActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/appLock/ApplicationLockActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
