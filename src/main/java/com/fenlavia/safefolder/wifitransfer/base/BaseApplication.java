package com.fenlavia.safefolder.wifitransfer.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Application base of the transfer screens: keeps the application context for the Context-less
 * helpers and the activity that last came to the foreground.
 */
public class BaseApplication extends Application {

    private static Context sContext;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
