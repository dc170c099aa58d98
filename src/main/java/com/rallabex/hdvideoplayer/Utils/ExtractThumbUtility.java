/*
 * Finds a file's row in the external video media store by matching its DATA column against the
 * file's absolute path, and builds a content URI from that row's id.
 */
package com.rallabex.hdvideoplayer.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ExtractThumbUtility {

    // The content URI of the file's media store row, or null when it has none
    public static Uri getVideoContentUri(Context context, File file) {
        Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The projection holds only _ID, so column 0 below is the row id.
        Cursor cursor = context.getContentResolver().query(videosUri, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            try {
                // If several rows share the path, the first one the cursor returns is used.
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(videosUri, cursor.getLong(0));
                }
            } finally {
                // Runs on the return path as well, so the cursor is closed whether or not a row
                // matched.
                cursor.close();
            }
        }
        return null;
    }
}
