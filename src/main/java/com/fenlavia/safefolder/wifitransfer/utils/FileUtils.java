package com.fenlavia.safefolder.wifitransfer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.base.BaseApplication;

import java.io.File;
import java.util.Locale;

public class FileUtils {
    /** Grid icons by kind: folder/other, picture, music, video, app. */
    public static final int[] Icons = {R.drawable.file_icon_folder2, R.drawable.ic_picture,
            R.drawable.ic_music, R.drawable.ic_media, R.drawable.ic_apk, R.drawable.ic_file_txt};

    /** Base storage folder; received files go to its WifiTransfer sub folder. */
    public static String getFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Index in Icons for this file. */
    public static int getIcons(File file) {
        if (file.isDirectory()) return 0;
        String mime = getMimeType(file);
        if (mime.startsWith("image/")) return 1;
        if (mime.startsWith("audio/")) return 2;
        if (mime.startsWith("video/")) return 3;
        if (mime.equals("application/vnd.android.package-archive")) return 4;
        return 5;
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        if (ext.equals("apk")) return "application/vnd.android.package-archive";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "*/*" : mime;
    }

    /** A content URI for a file under external storage, from the app's file provider. */
    public static Uri getContentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".wifitransfer.fileprovider", file);
    }

    /**
     * Opens a file with the app that handles its kind, from the activity in front (or the
     * application context as a new task).
     */
    public static void openFile(File file) {
        Context app = BaseApplication.getContext();
        Activity current = ((BaseApplication) app).getCurrentActivity();
        Context context = current != null ? current : app;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getContentUri(app, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file));
        if (current == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
