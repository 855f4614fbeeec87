/*
 * Reads every video row of the MediaStore's external collection into VideoInfo objects, ordered by
 * album name, and keeps a static map of selected positions shared with the video tab. Failures are
 * printed and swallowed, so the caller always gets a list, possibly empty or holding only the rows
 * read before the failure.
 */
package com.fenlavia.safefolder.wifitransfer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenlavia.safefolder.wifitransfer.entity.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoUtils {
    /** Selected adapter positions of the video tab. */
    public static HashMap<Integer, String> videoSelect = new HashMap<>();

    /**
     * Every video of the MediaStore, with its album; the list is an ArrayList.
     */
    public static List<VideoInfo> getVideoInfos(Context context) {
        ArrayList<VideoInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.SIZE};
        Cursor cursor = null;
        try {
            // ALBUM with no direction sorts ascending, so the videos of one album come together in
            // the list.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.ALBUM);
            while (cursor != null && cursor.moveToNext()) {
                VideoInfo info = new VideoInfo();
                info.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                info.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                info.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)));
                info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released on both the normal and the failing path; a null cursor simply yields an
            // empty list.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    public static String getVideoSize(long size) {
        // Video sizes are formatted the same way as audio sizes, through MusicUtils.
        return MusicUtils.getMp3Size(size);
    }
}
