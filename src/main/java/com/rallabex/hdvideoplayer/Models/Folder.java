/*
 * Keeps running totals for one directory of videos. The path is fixed at creation, and each
 * addVideo call raises the count by one and the size by that video's byte size.
 */
package com.rallabex.hdvideoplayer.Models;

import java.io.File;

public class Folder {

    private final String path;
    private int totalVideos;
    private long totalSize;

    public Folder(String path) {
        this.path = path;
    }

    public void addVideo(Video video) {
        totalVideos++;
        totalSize += video.getSize();
    }

    /**
     * The last path segment, so /storage/Movies gives Movies.
     */
    public String getName() {
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
