/*
 * Reads the media store row under a cursor's current position into a Serializable video. The date
 * and duration become display text once, at construction, and the other fields keep the raw column
 * values. getSizeReadable formats the byte size again on each call.
 */
package com.rallabex.hdvideoplayer.Models;

import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import com.rallabex.hdvideoplayer.Utils.TheUtility;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

/**
 * HistoryUtility stores these fields as JSON with Gson, which matches them by name, so renaming a
 * field loses its value from history saved before the rename.
 */
public class Video implements Serializable {

    private long _ID;
    private String data;
    private String title;
    private String name;
    private String dateAdded;
    private String mime;
    private String resolution;
    private String duration;
    private long size;

    /**
     * The cursor must already be on a row, and a column absent from the cursor makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public Video(Cursor cursor) {
        _ID = number(cursor, Media._ID);
        data = string(cursor, Media.DATA);
        title = string(cursor, Media.TITLE);
        name = string(cursor, Media.DISPLAY_NAME);
        // DATE_ADDED holds seconds since the epoch, so it is multiplied by 1000 because Date takes
        // milliseconds. The text follows the device's default locale at the time of reading.
        dateAdded = DateFormat.getDateTimeInstance().format(new Date(number(cursor, Media.DATE_ADDED) * 1000));
        mime = string(cursor, Media.MIME_TYPE);
        resolution = string(cursor, Media.RESOLUTION);
        // DURATION is in milliseconds, so 247000 becomes 4:07.
        duration = TheUtility.stringForTime(number(cursor, Media.DURATION));
        size = number(cursor, Media.SIZE);
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static long number(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public long get_ID() {
        return _ID;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
