/*
 * Queries the external video media store for every video, sorted by title, then filters or groups
 * the results in memory by parent directory. Deletion removes both the files and their media store
 * rows. fetchVideosByFolder runs a full query, and deleteFolders calls it once per folder, so the
 * query repeats for each folder. A folder is identified only by the parent path string of a
 * video's DATA column, so Folder.getPath is the value to pass back.
 */
package com.rallabex.hdvideoplayer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.rallabex.hdvideoplayer.Models.Folder;
import com.rallabex.hdvideoplayer.Models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideosAndFoldersUtility {

    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private final Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    public List<Video> fetchAllVideos() {
        List<Video> videos = new ArrayList<>();
        // A null projection returns all columns, which Video's constructor reads. A null cursor
        // yields an empty list.
        Cursor cursor = context.getContentResolver().query(VIDEOS_URI, null, null, null, MediaStore.Video.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new Video(cursor));
            }
            cursor.close();
        }
        return videos;
    }

    public List<Video> fetchVideosByFolder(String folderPath) {
        List<Video> videos = new ArrayList<>();
        for (Video video : fetchAllVideos()) {
            // The match is on the exact string, so videos in subfolders do not count, and neither
            // does a folderPath with a trailing slash.
            if (new File(video.getData()).getParent().equals(folderPath)) {
                videos.add(video);
            }
        }
        return videos;
    }

    // One folder for each directory that holds videos
    public List<Folder> fetchFolders(List<Video> videos) {
        // LinkedHashMap keeps folders in first-seen order, so with title-sorted input each
        // folder's place follows its alphabetically first video.
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (Video video : videos) {
            String path = new File(video.getData()).getParent();
            if (!folders.containsKey(path)) {
                folders.put(path, new Folder(path));
            }
            folders.get(path).addVideo(video);
        }
        return new ArrayList<>(folders.values());
    }

    // Deletes each video's file and its media store row
    public void deleteVideos(List<Long> videoIds) {
        ContentResolver resolver = context.getContentResolver();
        for (long id : videoIds) {
            // Each ID is looked up on its own to get its file path before its row is removed.
            String[] args = {String.valueOf(id)};
            Cursor cursor = resolver.query(VIDEOS_URI, new String[]{MediaStore.Video.Media.DATA},
                    MediaStore.Video.Media._ID + "=?", args, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The delete result is not checked, so the row below is removed either way,
                    // and also when the ID had no row.
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            // This has to come after the lookup, because once the row is gone the file path can no
            // longer be found.
            resolver.delete(VIDEOS_URI, MediaStore.Video.Media._ID + "=?", args);
        }
    }

    public void deleteFolders(List<String> folderPaths) {
        List<Long> videoIds = new ArrayList<>();
        for (String folderPath : folderPaths) {
            for (Video video : fetchVideosByFolder(folderPath)) {
                videoIds.add(video.get_ID());
            }
        }
        // IDs from every folder are gathered first and then deleted in one pass.
        deleteVideos(videoIds);
    }
}
