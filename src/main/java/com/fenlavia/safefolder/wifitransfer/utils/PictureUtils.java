/*
 * Reads every image row of the MediaStore's external collection into ImageInfo objects, newest
 * first, with path, display name, size and date added from each row. Any exception is printed and
 * swallowed, so callers get a list that may be empty or hold only the rows read before the
 * failure.
 */
package com.fenlavia.safefolder.wifitransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenlavia.safefolder.wifitransfer.entity.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class PictureUtils {

    /**
     * Every picture of the MediaStore; the list is an ArrayList.
     */
    public static List<ImageInfo> getPictureInfos(Context context) {
        ArrayList<ImageInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            // DATE_ADDED DESC puts the most recently added picture at index 0. A null cursor skips
            // the loop and leaves the list empty.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                ImageInfo info = new ImageInfo();
                info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                info.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
                info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
                info.setDateAdd(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the normal and the failing path, so the cursor is released either way.
            if (cursor != null) cursor.close();
        }
        return list;
    }
}
