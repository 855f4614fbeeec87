package com.fenlavia.safefolder.vault.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.util.Utility;

/**
 * Face-down lock: when the phone is laid face down inside a picker screen the app closes and
 * opens what is chosen here. The choice is stored in the instance preferences that the picker
 * screens read: pref_is_face_down_enable, pref_face_down_type (1 = an app package to launch,
 * 2 = a web address) and pref_face_down_string (the package or the address).
 */
public class FaceDownLockActivity extends BaseActivity {

    private SwitchCompat switchFaceDown;
    private RadioButton radioApp;
    private RadioButton radioUrl;
    private EditText editFaceDownString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_down_lock);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.face_down_title);

        switchFaceDown = findViewById(R.id.switch_face_down);
        radioApp = findViewById(R.id.radio_face_down_app);
        radioUrl = findViewById(R.id.radio_face_down_url);
        editFaceDownString = findViewById(R.id.edit_face_down_string);
        Button buttonSave = findViewById(R.id.button_face_down_save);

        switchFaceDown.setChecked(prefUtils.getBoolean(R.string.pref_is_face_down_enable, false));
        if (prefUtils.getInteger(R.string.pref_face_down_type, 1) == 2) {
            radioUrl.setChecked(true);
        } else {
            radioApp.setChecked(true);
        }
        String stored = prefUtils.getString(R.string.pref_face_down_string);
        if (stored != null) {
            editFaceDownString.setText(stored);
        }

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editFaceDownString.getText().toString().trim();
                if (switchFaceDown.isChecked() && TextUtils.isEmpty(value)) {
                    editFaceDownString.setError(getString(R.string.face_down_empty));
                    return;
                }
                prefUtils.put(R.string.pref_is_face_down_enable, switchFaceDown.isChecked());
                prefUtils.put(R.string.pref_face_down_type, radioUrl.isChecked() ? 2 : 1);
                prefUtils.put(R.string.pref_face_down_string, value);
                prefUtils.apply();
                Toast.makeText(FaceDownLockActivity.this, R.string.face_down_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
