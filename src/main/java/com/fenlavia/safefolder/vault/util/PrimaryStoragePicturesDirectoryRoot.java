/*
 * Gives the download manager a StorageRoot whose path() is a fixed directory under the device's
 * primary external storage.
 */
package com.fenlavia.safefolder.vault.util;

import android.content.Context;
import android.os.Environment;

import com.novoda.downloadmanager.StorageRoot;

@SuppressWarnings("WeakerAccess")
public class PrimaryStoragePicturesDirectoryRoot implements StorageRoot {

    private static final String DOWNLOADS_DIR = "/Pictures";

    private final Context context;

    public PrimaryStoragePicturesDirectoryRoot(Context context) {
        this.context = context;
    }

    @Override
    public String path() {
        // Built on each call from the primary external storage root plus a fixed dot-prefixed
        // subpath.
        return Environment.getExternalStorageDirectory().getPath() + "/.SafeFolderVaultApplock/.video";
    }
}
