/*
 * Runs a two-step pattern setup: the user draws a pattern, draws it again, and the pattern and
 * grid size are stored only when both strings match. The ACTION intent extra picks the mode.
 * Create and update inflate a 3x3 PatternView and start the first step. Compare shows the same
 * view in stealth mode with unlock text. MyOnPatternListener chooses the step from
 * mRightButtonAction, and onBackPressed reads mLeftButtonAction, so setupFirst and setupSecond
 * must keep both in step with mNewPattern. Leaving the screen by user choice, or pausing while
 * Utility.screenOnOff returns true, finishes the whole affinity.
 */
package com.fenlavia.safefolder.vault.settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.widget.PatternView;

import java.util.HashMap;
import java.util.List;

public class PatternPasswordActivity extends BaseActivity {

    /**
     * Checked against the length of the string from getPatternString; no cell count is taken here.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;
    /**
     * Grid side passed to PatternView.setSize, and saved as the string "3" next to the pattern by
     * doConfirmPattern.
     */
    private final int patternSize = 3;

    private ViewGroup mLockView;
    private PatternView mPatternLockView;
    private boolean isPatternVisible;

    public enum LeftButtonAction {
        BACK, CANCEL}

    public enum RightButtonAction {
        CONFIRM, CONTINUE}

    /**
     * BACK is set only during the confirmation step, where onBackPressed uses it to go back to the
     * first step instead of closing the screen.
     */
    private LeftButtonAction mLeftButtonAction;

    /**
     * CONTINUE means the next drawn pattern is the first entry; CONFIRM means it is compared with
     * mNewPattern.
     */
    private RightButtonAction mRightButtonAction;

    /**
     * Pattern string from the first step; setupFirst resets it to null, and the listener reads
     * null as a failed confirmation.
     */
    private String mNewPattern;

    private PatternView.OnPatternListener mPatternListener;

    private TextView lockTxtTitle;
    private TextView lockTxtDesc;

    /**
     * Mode from the ACTION extra; the listener compares it on every callback.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.folder_color, null)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.folder_color, null));
        }

        getSupportActionBar().setTitle(R.string.set_pattern);
        // Must run after setContentView because it looks up views in the inflated layout.
        initializePatternLock();
        createAnalyticsEvent();
    }

    private void initializePatternLock() {
        mLockView = (ViewGroup) findViewById(R.id.lock_lockview);
        mPatternLockView = (PatternView) findViewById(R.id.patternView);
        lockTxtTitle = (TextView) findViewById(R.id.lock_txt_title);
        lockTxtDesc = (TextView) findViewById(R.id.lock_txt_desc);
        try {
            if (null != getIntent()) {
                action = getIntent().getStringExtra("ACTION");
            }

            mPatternListener = new MyOnPatternListener();
            // If the ACTION extra is absent, action stays null and this call throws; the catch
            // below logs it, and the layout's own pattern view stays on screen with no listener
            // attached.
            if (action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PATTERN_PASSWORD")) {
                showPatternView();
            } else if (action.equals("ACTION_COMPARE")) {
                // Replaces the layout's pattern view with a fresh view_lock_pattern, so
                // mPatternLockView must be looked up again from mLockView.
                mLockView.removeAllViews();
                ((LinearLayout) mLockView).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                LayoutInflater.from(this).inflate(R.layout.view_lock_pattern, mLockView, true);
                mPatternLockView = (PatternView) mLockView.findViewById(R.id.patternView);
                mPatternLockView.setOnPatternListener(mPatternListener);
                mPatternLockView.setSize(patternSize);
                mPatternLockView.onShow();
                mPatternLockView.setVisibility(View.VISIBLE);
                isPatternVisible = true;
                mPatternLockView.setInStealthMode();
                lockTxtTitle.setText(R.string.enter_pattern);
                lockTxtDesc.setText(R.string.enter_pattern_to_unlock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPatternView() {
        // Same rebuild as in compare mode; the cast requires lock_lockview to be a LinearLayout.
        mLockView.removeAllViews();
        ((LinearLayout)mLockView).setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(this).inflate(R.layout.view_lock_pattern,mLockView,true);
        mPatternLockView = (PatternView)mLockView.findViewById(R.id.patternView);
        mPatternLockView.setOnPatternListener(mPatternListener);
        mPatternLockView.setSize(patternSize);
        mPatternLockView.onShow();
        mPatternLockView.setVisibility(View.VISIBLE);
        isPatternVisible = true;
        // Always true when reached from initializePatternLock, which calls this method only for
        // create or update.
        if (action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PATTERN_PASSWORD")) {
            setupFirst();
        }

    }

    /**
     * Reset the screen so the user goes to the first step of entering/confirming
     * the pattern.
     */
    private void setupFirst() {
        mPatternLockView.setInStealthMode();
        lockTxtTitle.setText(R.string.add_pattern);
        lockTxtDesc.setText(R.string.pattern_change_head);
        // A null mNewPattern plus CONTINUE sends the next detected pattern to setupSecond, and
        // CANCEL lets back close the screen.
        mNewPattern = null;
        mLeftButtonAction = LeftButtonAction.CANCEL;
        mRightButtonAction = RightButtonAction.CONTINUE;
    }

    /**
     * Handle the second step of entering/verifying a pattern.  If the
     * entered value is acceptable, the user will proceed to the confirm
     * step.  Otherwise errors will be displayed.
     */
    private void setupSecond() {

        // The string is kept even when it is rejected below. The action stays CONTINUE, so the
        // next pattern is treated as a first entry again and overwrites it.
        mNewPattern = mPatternLockView.getPatternString();

        // Example: a pattern string of length 3 is below 4, so the toast shows and the screen
        // stays on the first step.
        if (mNewPattern.length() == 0 || mNewPattern.length() < MIN_PASSWORD_LENGTH) {
            Toast.makeText(this, R.string.pattern_length_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        lockTxtDesc.setText(R.string.pattern_change_confirm);
        // Clears the drawn cells so the confirmation starts on an empty grid.
        mPatternLockView.clearPattern();

        mLeftButtonAction = LeftButtonAction.BACK;
        mRightButtonAction = RightButtonAction.CONFIRM;
    }

    /**
     * Checks the confirmation against the first pattern and saves it when
     * both match; otherwise starts over.
     */
    private void doConfirmPattern() {
        String confirmNewPassword = mPatternLockView.getPatternString();

        // If something goes wrong start over
        if (!confirmNewPassword.equals(mNewPattern)) {
            Toast.makeText(this, R.string.pattern_change_not_match, Toast.LENGTH_SHORT).show();
            // Shows the confirmation as wrong; onPatternStart sets Correct again as soon as the
            // next pattern begins.
            mPatternLockView.setDisplayMode(PatternView.DisplayMode.Wrong);
            // setupFirst sets mNewPattern to null, which tells the listener not to change the
            // unlock switches.
            setupFirst();
            return;
        }

        // Pattern and size are written together, so the stored size matches the grid the pattern
        // was drawn on.
        PrefUtils.setPrefKeyPattern(this, confirmNewPassword);
        PrefUtils.setPrefKeyPatternSize(this, String.valueOf(patternSize));
        Toast.makeText(this, R.string.pattern_change_saved, Toast.LENGTH_SHORT).show();

        setResult(RESULT_OK);
        // With no stored security question, SecurityQuestionActivity opens next.
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from calling onUserLeaveHint and its
        // finishAffinity.
        if (TextUtils.isEmpty(PrefUtils.getPrefSecurityQuestion(this))) {
            startActivity(new Intent(PatternPasswordActivity.this, SecurityQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In the confirmation step, back returns to the first entry rather than leaving the
        // screen.
        if (mLeftButtonAction == LeftButtonAction.BACK) {
            setupFirst();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drives both steps from onPatternDetected and onPatternStart; for any action other than
     * create or update, the callbacks change nothing.
     */
    private class MyOnPatternListener implements PatternView.OnPatternListener {

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            if (action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PATTERN_PASSWORD")) {
                // CONTINUE means this pattern is the first entry.
                if (mRightButtonAction == RightButtonAction.CONTINUE) {
                    setupSecond();
                } else {
                    // The finish() call inside doConfirmPattern does not stop this method, so the
                    // switch updates below still run after a successful save.
                    doConfirmPattern();
                    if (mNewPattern != null) { // null after a mismatch: nothing was saved
                        // Makes pattern the only active unlock method by also turning off the
                        // password and PIN switches.
                        PrefUtils.setPrefSwitchPattern(PatternPasswordActivity.this, true);
                        PrefUtils.setPrefSwitchPassword(PatternPasswordActivity.this, false);
                        PrefUtils.setPrefSwitchPIN(PatternPasswordActivity.this, false);
                    }
                }
            }
        }

        @Override
        public void onPatternStart() {
            // Clears the Wrong display left by a mismatch so the new attempt draws normally.
            mPatternLockView.cancelClearDelay();
            mPatternLockView.setDisplayMode(PatternView.DisplayMode.Correct);
            if (action.equals("ACTION_CREATE") || action.equals("ACTION_UPDATE_PATTERN_PASSWORD")) {
                // Restores the prompt for the current step as drawing begins.
                if (mRightButtonAction == RightButtonAction.CONTINUE)
                    lockTxtDesc.setText(R.string.pattern_change_head);
                else
                    lockTxtDesc.setText(R.string.pattern_change_confirm);
            }
        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> pattern) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, finishAffinity closes this screen together with
        // the activities below it in the task that share its affinity.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by user choice, such as pressing Home, finishes this screen and its affinity, so
        // any half-done entry in mNewPattern is lost.
        finishAffinity();
    }

    /**
     * Builds a screen-view event with category Screen, the activity name and view=true. The
     * AnalyticsTrackerManager instance is not kept, so only its constructor acts on the model.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("PatternPasswordActivity");

        HashMap<String, String> event_properties = new HashMap<>();
        event_properties.put("view", "true");
        trackerModel.setEvent_properties(event_properties);

        new AnalyticsTrackerManager(this , trackerModel);
    }

}
