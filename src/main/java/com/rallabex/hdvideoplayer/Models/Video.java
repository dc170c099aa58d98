package com.rallabex.hdvideoplayer.Models;

import android.database.Cursor;
import android.provider.MediaStore;

import com.rallabex.hdvideoplayer.Utils.TheUtility;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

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

    public Video(Cursor cursor) {
        _ID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        long dateAddedSeconds = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        dateAdded = DateFormat.getDateTimeInstance().format(new Date(dateAddedSeconds * 1000));
        mime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
        resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
        duration = TheUtility.stringForTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
        size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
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
