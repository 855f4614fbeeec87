/*
 * Walks the user through setting a gesture pattern in two drawings. Each drawing of at least four
 * characters raises setGestureTimes. After the first one, tapping the set button asks for the
 * confirming drawing. If the second drawing matches the first, tapping set writes it under
 * "gesture" in the inherited localSharedPreferences, turns the gesture flag on through PrefUtils,
 * and finishes. A mismatch shows an error, and mHandler returns everything to step zero after
 * DELAY_TIME. The reset button also returns to step zero at any time.
 */
package com.fenlavia.safefolder.vault.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.util.GestureLockView;
import com.fenlavia.safefolder.vault.util.PrefUtils;

public class GestureSettingsActivity extends BaseActivity implements View.OnClickListener {

    private GestureLockView gestureLockView;
    private String key;
    private TextView mTextView;
    private Button btn_gesturereset;
    private Button btn_gestureset;

    private static final int MIN_PASSWORD_LENGTH = 4;

    private static final int MSG_RESULT = 1;

    private static final int MSG_OPEN_MENU = 2;

    /**
     * The delay in milliseconds, 2000, before a queued handler message is processed.
     */
    private static final int DELAY_TIME = 2000;

    private Handler mHandler;

    /**
     * Holds the first accepted drawing. The listener's parameter has the same name, which is why
     * the listener writes to it through GestureSettingsActivity.this.
     */
    private String firstkey;

    /**
     * 0 means nothing has been accepted yet, 1 means the first drawing is stored, and 2 means the
     * confirming drawing has been made. Both the gesture listener and onClick branch on it.
     */
    private int setGestureTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gesture_settings);
        initToolbar();
        init();

        // The handler is created after init, but messages are only posted after a second drawing,
        // which needs user input, so mHandler is set by then. MSG_RESULT resets the counter, the
        // hint text and colour, and the drawing.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (MSG_RESULT == msg.what) {
                    setGestureTimes = 0;
                    mTextView.setText(R.string.gesture_setting_note);
                    mTextView.setTextColor(getResources().getColor(R.color.white));
                    gestureLockView.resetView();
                }
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void init() {
        mTextView = (TextView) findViewById(R.id.textview);
        btn_gesturereset = (Button) findViewById(R.id.btn_gesturereset);
        btn_gestureset = (Button) findViewById(R.id.btn_gestureset);

        btn_gesturereset.setOnClickListener(this);
        btn_gestureset.setOnClickListener(this);
        // This must come after setOnClickListener, because setting a listener makes the view
        // clickable again.
        btn_gestureset.setClickable(false);
        gestureLockView = (GestureLockView) findViewById(R.id.gestureLockView);
        gestureLockView.setSettingMode(true);

        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String firstkey) {
                Log.i("TAG", "OnGestureFinish: ");
                // The length-0 test is already covered by the length below 4. For example, a key
                // "12" is rejected and the view is cleared without raising the counter.
                if (firstkey.length() == 0 || firstkey.length() < 4) {
                    Toast.makeText(GestureSettingsActivity.this, R.string.pattern_length_limit, Toast.LENGTH_SHORT).show();
                    gestureLockView.resetView();
                } else {
                    // Every accepted drawing raises the counter. A third drawing would make it 3,
                    // which neither branch handles.
                    setGestureTimes += 1;
                    btn_gestureset.setClickable(true);
                    btn_gestureset.setTextColor(getResources().getColor(R.color.colorBlack));
                    if (setGestureTimes == 1) {
                        Log.i("TAG", "OnGestureFinish: setGestureTimes = 1");
                        GestureSettingsActivity.this.firstkey = firstkey;
                        mTextView.setText(R.string.gesture_setting_note1);
                        // The first drawing is handed back to the view as its key, and setting
                        // mode is turned off before the confirming drawing.
                        gestureLockView.setKey(firstkey);
                        gestureLockView.setSettingMode(false);
                    } else if (setGestureTimes == 2) {
                        Log.i("TAG", "OnGestureFinish: setGestureTimes = 2");
                        // key is stored even when it differs from the first drawing. onClick
                        // compares the two again before saving.
                        GestureSettingsActivity.this.key = firstkey;
                        if (GestureSettingsActivity.this.firstkey.equals(firstkey)) {
                            mTextView.setText(R.string.gesture_setting_note3);
                        } else {
                            Log.i("TAG", "OnGestureFinish: pattern Wrong ----->");
                            mTextView.setTextColor(getResources().getColor(R.color.red));
                            mTextView.setText(R.string.gesture_setting_save_error);
                            Toast.makeText(GestureSettingsActivity.this, getResources().getString(R.string.gesture_setting_save_error), Toast.LENGTH_SHORT).show();
                            btn_gestureset.setClickable(false);
                            btn_gestureset.setTextColor(getResources().getColor(R.color.color_999999));
                            btn_gestureset.setText(getResources().getString(R.string.gesture_setting_set_continue));
                            // After DELAY_TIME the handler clears the counter and the view, so the
                            // user starts over from the first drawing.
                            mHandler.sendEmptyMessageDelayed(MSG_RESULT, DELAY_TIME);
                        }
                    }
                }
            }
        });
    }

    public void initToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.folder_color, null)));
        getSupportActionBar().setTitle(R.string.gesture_setting);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(this.getResources(), R.color.folder_color, null));
        }
    }



    // Callback method
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset Setting Remember Touch Record
            case R.id.btn_gesturereset:
                // Only the counter, the text and the view are reset here; firstkey and key keep
                // their old values until they are overwritten.
                setGestureTimes = 0;
                mTextView.setText(R.string.gesture_setting_note);
                mTextView.setTextColor(getResources().getColor(R.color.gray));
                gestureLockView.resetView();
                break;
            case R.id.btn_gestureset:
                // At step 1 the drawing is cleared and the button is disabled until the confirming
                // drawing enables it again.
                if (setGestureTimes == 1) {
                    mTextView.setText(R.string.gesture_confirm_step_2);
                    gestureLockView.resetView();
                    btn_gestureset.setClickable(false);
                    btn_gestureset.setTextColor(getResources().getColor(R.color.color_999999));
                    btn_gestureset.setText(getResources().getString(R.string.gesture_setting_set_sure));
                } else if (setGestureTimes == 2) {
                    Log.i("TAG", "onClick: ");
                    // A repeat of the listener's check. On a mismatch the tap does nothing, since
                    // that path has already disabled the button.
                    if (firstkey.equals(key)){
                        // commit writes the preference synchronously, so the value is stored
                        // before finish closes the screen.
                        localSharedPreferences.edit().putString("gesture", key).commit();
                        PrefUtils.setPrefsGesture(GestureSettingsActivity.this, true);
                        Toast.makeText(this, getResources().getString(R.string.gesture_setting_save_success), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessageDelayed(MSG_OPEN_MENU, DELAY_TIME);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }


}
