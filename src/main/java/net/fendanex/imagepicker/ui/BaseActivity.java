/*
 * Base activity that watches the accelerometer while resumed, when launch extras enable it. On a
 * face-down reading it opens either an installed app or a web address, then closes the task's
 * activities. The settings live in static fields, so values from one launch carry over to later
 * activities whose intents omit the extras.
 */
package net.fendanex.imagepicker.ui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private static boolean isSensorEnabled = false;
    /**
     * Action on face-down: 1 launches the package named by prefFaceDownString, 2 opens it as a
     * URL, and any other value only closes the activities.
     */
    private static int prefFaceDownType = 0;

    private static String prefFaceDownString = "";

    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            // Each setting is replaced only when its extra is present (non-null for the string);
            // otherwise the earlier static value is kept.
            isSensorEnabled = getIntent().hasExtra("pref_is_face_down_enable") ? getIntent().getBooleanExtra("pref_is_face_down_enable", false) : isSensorEnabled;
            prefFaceDownType = getIntent().hasExtra("pref_face_down_type") ? getIntent().getIntExtra("pref_face_down_type", 0) : prefFaceDownType;
            prefFaceDownString = getIntent().getStringExtra("pref_face_down_string") != null ? getIntent().getStringExtra("pref_face_down_string") : prefFaceDownString;
        }
    }

    private final SensorEventListener accelerometerListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        public void onSensorChanged(SensorEvent event) {
            // z-axis below -5 means the screen faces down
            if (!(event.values[2] >= -5)) {
                Log.d(TAG, "onSensorChanged: Face DOWN");
                if (!TextUtils.isEmpty(prefFaceDownString)) {
                    switch (prefFaceDownType) {
                        case 1:
                            // getLaunchIntentForPackage returns null when the package has no
                            // launch entry, and the helper then starts nothing.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(prefFaceDownString);
                            safedk_BaseActivity_startActivity(BaseActivity.this, launchIntent);
                            break;
                        case 2:
                            String url = prefFaceDownString;
                            if (!url.startsWith("https://") && !url.startsWith("http://")){
                                url = "http://" + url;
                            }
                            Intent openURL = new Intent(Intent.ACTION_VIEW);
                            openURL.setData(Uri.parse(url));
                            safedk_BaseActivity_startActivity(BaseActivity.this, openURL);
                            break;
                    }
                }
                // This runs on every face-down event, even with an empty target string. It
                // finishes this activity and those below it in the task that share its affinity.
                BaseActivity.this.finishAffinity();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + isSensorEnabled + "--" + prefFaceDownType + "--" + prefFaceDownString);
        if (isSensorEnabled) {
            // The manager is fetched only when the flag is set, and onPause touches it only under
            // the same flag.
            sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

            if(sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER)==null){
                Log.d(TAG, "TYPE_ACCELEROMETER not available");
            }

            // Registration is attempted even when no accelerometer exists; the check above only
            // logs.
            sensorManager.registerListener(accelerometerListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (isSensorEnabled) {
            // Unregistering here pairs with registration in onResume, so readings stop while the
            // activity is not in the foreground.
            sensorManager.unregisterListener(accelerometerListener);
        }
    }

    /**
     * Logs the call, then starts the intent from the given activity; a null intent, such as a
     * missing launch intent, is ignored.
     */
    public static void safedk_BaseActivity_startActivity(BaseActivity baseActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lnet/fendanex/imagepicker/ui/BaseActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        baseActivity.startActivity(intent);
    }
}
