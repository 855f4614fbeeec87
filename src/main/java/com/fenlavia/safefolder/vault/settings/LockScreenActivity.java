package com.fenlavia.safefolder.vault.settings;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.util.GestureLockView;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * The screen lock that LockScreenService shows when the screen comes back on: slide to unlock, or
 * the gesture stored by GestureSettingsActivity when the gesture lock is on. With intruder
 * protection on, a wrong gesture takes a picture with the front camera, as AuthByFingerPrint does.
 */
public class LockScreenActivity extends AppCompatActivity {

    private Camera mCamera;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_lock_screen);
        TextView text = findViewById(R.id.txt_lock_screen);
        SeekBar slide = findViewById(R.id.seekbar_slide_to_unlock);
        GestureLockView gestureLockView = findViewById(R.id.gestureLockView);

        String gesture = getSharedPreferences(ScreenLockActivity.PREFS, Context.MODE_PRIVATE).getString("gesture", null);
        if (PrefUtils.getPrefsGesture(this) && gesture != null) {
            slide.setVisibility(View.GONE);
            text.setText(R.string.gesture_setting_note);
            gestureLockView.setSettingMode(false);
            gestureLockView.setKey(gesture);
            gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
                @Override
                public void OnGestureFinish(boolean success, String key) {
                    if (success) {
                        finish();
                        return;
                    }
                    if (PrefUtils.getPrefScreenIntruderProtection(LockScreenActivity.this) && mCamera != null) {
                        try {
                            mCamera.takePicture(null, null, mCall);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Toast.makeText(LockScreenActivity.this, R.string.screen_lock_wrong_gesture, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            gestureLockView.setVisibility(View.GONE);
            slide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only a slide to the end unlocks; anything less springs back.
                    if (seekBar.getProgress() == seekBar.getMax()) {
                        finish();
                    } else {
                        seekBar.setProgress(0);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The lock screen goes only by sliding or by the right gesture.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // keep the front camera previewing off-screen so a photo can be taken on a wrong gesture
        if (PrefUtils.getPrefsGesture(this) && PrefUtils.getPrefScreenIntruderProtection(this) && mCamera == null) {
            try {
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setRotation(info.orientation);
                        mCamera.setParameters(parameters);
                        mCamera.setPreviewTexture(new SurfaceTexture(0));
                        mCamera.startPreview();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    private final Camera.PictureCallback mCall = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            if (dbHelper == null) {
                dbHelper = OpenHelperManager.getHelper(LockScreenActivity.this, DatabaseHelper.class);
            }
            AuthByFingerPrint.saveIntruderPicture(LockScreenActivity.this, dbHelper, data);
            try {
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
