package com.fenlavia.safefolder.vault;

import androidx.work.impl.WorkManagerImpl;

/**
 * Robolectric runs this in place of App (its "Test" + application name rule): each test gets a
 * fresh process, so the WorkManager that the previous test's App set up is dropped first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        WorkManagerImpl.setDelegate(null);
        super.onCreate();
    }
}
