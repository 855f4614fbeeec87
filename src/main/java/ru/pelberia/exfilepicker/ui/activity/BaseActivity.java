/*
 * Base activity that, when enabled by launch extras, watches the accelerometer while in the
 * foreground. Once the device is turned face down, it may open a configured app or web address,
 * and then it closes the whole task. onCreate copies the settings from the intent into static
 * fields shared by every subclass instance. Sensing runs only between onResume, which registers
 * the listener, and onPause, which removes it.
 */
package ru.pelberia.exfilepicker.ui.activity;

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

public class BaseActivity extends AppCompatActivity {
    public static String TAG = "BaseActivity";
    /**
     * Static, so settings read by one activity stay in force for later activities whose intents
     * lack the extras.
     */
    static boolean isSensorEnabled = false;
    static String prefFaceDownString = "";
    static int prefFaceDownType = 0;
    SensorManager sensorManager;
    String PREF_IS_FACE_DOWN_ENABLE = "pref_is_face_down_enable";
    String PREF_FACE_DOWN_TYPE = "pref_face_down_type";
    String PREF_FACE_DOWN_STRING = "pref_face_down_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            // Each setting changes only when its extra is present; otherwise the value kept from
            // an earlier activity remains.
            isSensorEnabled = getIntent().hasExtra(PREF_IS_FACE_DOWN_ENABLE) ? getIntent().getBooleanExtra(PREF_IS_FACE_DOWN_ENABLE,false) : isSensorEnabled;
            prefFaceDownType = getIntent().hasExtra(PREF_FACE_DOWN_TYPE) ? getIntent().getIntExtra(PREF_FACE_DOWN_TYPE,0) : prefFaceDownType;
            prefFaceDownString = getIntent().getStringExtra(PREF_FACE_DOWN_STRING) != null ? getIntent().getStringExtra(PREF_FACE_DOWN_STRING) : prefFaceDownString;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //sensor
        if (isSensorEnabled) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                Log.d("TAG", "TYPE_ACCELEROMETER not available");
            }
            // This is paired with the unregister in onPause, so the listener is not kept while the
            // activity is in the background.
            sensorManager.registerListener(accelerometerListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //sensor
        if (isSensorEnabled) {
            sensorManager.unregisterListener(accelerometerListener);
        }
    }

    protected SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Face down means a z axis reading below -5, as when the screen faces the floor: a
            // reading of -9.8 passes, while 0 or 9.8 do not.
            if (!(event.values[2] >= -5)) {
                Log.d("TAG", "onSensorChanged: Face DOWN");
                // Close App and open mentioned app
                if (!TextUtils.isEmpty(prefFaceDownString)){
                    Intent intent;
                    // Type 1 launches the package named by the string and type 2 opens it in a
                    // browser; any other type opens nothing, but the task is still finished below.
                    switch (prefFaceDownType) {
                        case 1:
                            // Open App
                            intent = getPackageManager().getLaunchIntentForPackage(prefFaceDownString);
                            if (intent != null) {
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            // URL
                            String url = prefFaceDownString;
                            if (!url.startsWith("https://") && !url.startsWith("http://")){
                                url = "http://" + url;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(url));
                            startActivity(browserIntent);
                            break;
                    }
                }
                // Runs whenever face down is detected, even with an empty string, closing this
                // activity and the ones below it in the task.
                finishAffinity();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
