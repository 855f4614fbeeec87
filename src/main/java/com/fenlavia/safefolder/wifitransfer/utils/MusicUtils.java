/*
 * MediaStore helpers for the music tab. getMp3Infos reads every audio row into Mp3Info objects,
 * getMp3Size and formatTime turn their size and duration into display text, and the two art
 * methods find a song's cover by album id or by file path. mp3Select is static state that keeps
 * the tab's selected positions between calls; nothing here clears it. Query errors are caught, so
 * callers get an empty list, a null bitmap or a null uri instead of an exception.
 */
package com.fenlavia.safefolder.wifitransfer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.fenlavia.safefolder.wifitransfer.entity.Mp3Info;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MusicUtils {
    /** Selected adapter positions of the music tab. */
    public static HashMap<Integer, String> mp3Select = new HashMap<>();

    /**
     * Base uri of album covers; appending an album id addresses one cover.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Every song of the MediaStore, sorted by album; the list is an ArrayList.
     */
    public static List<Mp3Info> getMp3Infos(Context context) {
        ArrayList<Mp3Info> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        Cursor cursor = null;
        try {
            // Sorted by the ALBUM column, so songs of one album come out together.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.ALBUM);
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                Mp3Info info = new Mp3Info();
                // getColumnIndexOrThrow throws when a column is absent; the catch below then keeps
                // the rows already read.
                info.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                info.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
                info.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                info.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
                info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                info.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** Human size: 512 B, 1.5 KB, 2.3 MB, 1.1 GB. */
    public static String getMp3Size(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        // Thresholds are powers of 1024; e.g. 1536 gives "1.5 KB". Rounding can show the next
        // unit's boundary: 1048575 gives "1024.0 KB".
        if (size < 1024) return size + " B";
        if (size < 1024L * 1024) return df.format(size / 1024.0) + " KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / (1024.0 * 1024)) + " MB";
        return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }

    /** mm:ss of a duration in milliseconds. */
    public static String formatTime(long time) {
        // Integer division drops the leftover milliseconds, and minutes are not capped at 59; e.g.
        // 3725000 gives "62:05".
        long seconds = time / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Album art of a song, or null when it has none (allowDefault is kept for the callers).
     */
    public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault) {
        // A positive album id selects the album cover; otherwise the per-song art path built from
        // songId is used.
        Uri uri = albumId > 0 ? ContentUris.withAppendedId(ALBUM_ART_URI, albumId)
                : Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                Bitmap bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                // The descriptor is closed after decoding. bm is null when the data is not a
                // decodable image.
                pfd.close();
                return bm;
            }
        } catch (Exception e) {
            // no art for this song
        }
        return null;
    }

    /**
     * Album art uri of the song stored at this path, or null when the MediaStore does not know it.
     */
    public static Uri getArtUriFromMusicFile(File file, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?",
                    new String[]{file.getAbsolutePath()}, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is ALBUM_ID, the only column projected.
                return ContentUris.withAppendedId(ALBUM_ART_URI, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
