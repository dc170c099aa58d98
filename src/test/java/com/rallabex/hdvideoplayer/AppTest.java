/*
 * Base for the app's Robolectric tests. Before each test it registers a media store provider,
 * writes zero-filled files of 1000, 2000 and 3000 bytes under the app's files directory, and
 * inserts one video row per file. It keeps the returned row URIs for the tests. It also provides
 * main-looper idling and synthetic touch sequences.
 */
package com.rallabex.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Three videos in two folders, as a media scan would have put them in the media store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected File movies;
    protected File camera;
    protected Uri[] uris = new Uri[3];

    @Before
    public void addVideos() throws IOException {
        // Registered under the "media" authority that MediaStore URIs use, so the inserts below
        // and the app's queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        movies = new File(root, "Movies");
        camera = new File(root, "Camera");
        // 247000 is 4 min 7 s and 3723000 is 1 h 2 min 3 s; both values are in milliseconds.
        uris[0] = addVideo(new File(movies, "a.mp4"), 1000, 247000);
        uris[1] = addVideo(new File(movies, "b.mp4"), 2000, 3723000);
        uris[2] = addVideo(new File(camera, "c.mp4"), 3000, 5000);
    }

    private Uri addVideo(File file, int size, long duration) throws IOException {
        // Creates the folder first so that FileOutputStream can create the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        // The title is the file name's first letter, so a.mp4 gets title "a".
        values.put(MediaStore.Video.Media.TITLE, file.getName().substring(0, 1));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATE_ADDED, 1700000000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RESOLUTION, "1280x720");
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.SIZE, size);
        // The returned row URI is what play registers as a media data source.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends down, one move and up. The optional 1-second wait after down lets a long press fire,
     * and the final 1-second advance lets posted and delayed reactions run. With a single move, a
     * drag reaches its end point in one scroll event.
     */
    protected static void touch(View view, float x, float y, float toX, float toY, boolean longPress) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    protected static void touch(ViewGroup list, int index, boolean longPress) {
        View item = list.getChildAt(index);
        // Touches 1 pixel inside the row's top-left corner without moving, which makes a tap or,
        // with longPress, a long press.
        touch(list, item.getLeft() + 1, item.getTop() + 1, item.getLeft() + 1, item.getTop() + 1, longPress);
    }
}
