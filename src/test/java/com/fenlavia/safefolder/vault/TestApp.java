package com.fenlavia.safefolder.vault;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;

import com.fenlavia.safefolder.vault.util.Utility;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs this in place of App (its "Test" + application name rule): each test gets a
 * fresh process, so what the previous test's process kept in statics (WorkManager, the cached
 * database helpers, the file provider's roots in the last test's folders) is dropped first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        WorkManagerImpl.setDelegate(null);
        OpenHelperManager.setHelper(null);
        ReflectionHelpers.setStaticField(Utility.class, "databaseHelper", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        super.onCreate();
    }
}
