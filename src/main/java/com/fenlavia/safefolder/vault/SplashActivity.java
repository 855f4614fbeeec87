package com.fenlavia.safefolder.vault;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.settings.AuthByFingerPrint;
import com.fenlavia.safefolder.vault.settings.SetPasswordActivity;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Launcher entry: prepares the ads helper and the signed-in user, then opens the password setup
 * on the first start or the lock screen afterwards.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        App app = App.getInstance();
        app.adsUtil = new MaxUtil(this);
        app.adsUtil.initMaxUtil(this, null);
        app.initAds();
        app.currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (PrefUtils.getPrefIsFirstPasswordSet(this)) {
            startActivity(new Intent(this, AuthByFingerPrint.class));
        } else {
            // The home screen waits beneath the password setup and the security question.
            startActivities(new Intent[]{new Intent(this, MainActivity.class), new Intent(this, SetPasswordActivity.class)});
        }
        finish();
    }
}
