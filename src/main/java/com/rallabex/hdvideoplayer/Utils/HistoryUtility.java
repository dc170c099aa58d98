/*
 * addItem reads the stored list, drops any entry for the same file path, puts the new video first
 * and writes the whole list back. removeItemAt does the same read, change and write, by index.
 * Every call decodes the JSON afresh, so no list is held between calls.
 */
package com.rallabex.hdvideoplayer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallabex.hdvideoplayer.Models.Video;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// The played videos, most recent first, kept as JSON in the app's SharedPreferences
public class HistoryUtility {

    private static final String KEY_HISTORY = "history";

    public static void addItem(Context context, Video video) {
        List<Video> history = getHistory(context);
        if (history == null) {
            history = new ArrayList<>();
        }
        // Removes every earlier entry whose data path matches, so a replayed video moves to the
        // top instead of appearing twice.
        for (Iterator<Video> iterator = history.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getData().equals(video.getData())) {
                iterator.remove();
            }
        }
        history.add(0, video);
        save(context, history);
    }

    public static List<Video> getHistory(Context context) {
        String json = preferences(context).getString(KEY_HISTORY, null);
        // Returns null, not an empty list, until something has been saved, so callers must check
        // for it.
        return json == null ? null : new Gson().<List<Video>>fromJson(json, new TypeToken<List<Video>>() {
        }.getType());
    }

    public static void removeItemAt(Context context, int position) {
        List<Video> history = getHistory(context);
        // A position at or past the end leaves the stored history unchanged.
        if (history != null && position < history.size()) {
            history.remove(position);
            save(context, history);
        }
    }

    private static void save(Context context, List<Video> history) {
        // apply writes to disk in the background, but the in-memory preferences hold the new value
        // at once, so a following getHistory reads it.
        preferences(context).edit().putString(KEY_HISTORY, new Gson().toJson(history)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // The preferences file is also named "history", separate from the app's default
        // preferences.
        return context.getSharedPreferences(KEY_HISTORY, Context.MODE_PRIVATE);
    }
}
