/*
 * Robolectric tests of VideoPlayerActivity backed by ShadowMediaPlayer. A video is started either
 * from the app's own list, as a bundle with an index and the full fetched list, or from a data URI
 * as another app would send. play registers a 10-second media entry for every URI, fires the
 * surface-created callbacks by hand and gives the player a video size so it prepares. The first
 * test covers play and pause, seeking, next and previous with history, completion, taps and drags,
 * screen size and zoom, and lock with back. The second test plays an outside file and exits.
 */
package com.rallabex.hdvideoplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallabex.hdvideoplayer.AppTest;
import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.HistoryUtility;
import com.rallabex.hdvideoplayer.Utils.VideosAndFoldersUtility;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VideoPlayerActivityTest extends AppTest {

    /**
     * Without data, the index and the list travel under "video_info"; the cast needs
     * fetchAllVideos to return a Serializable list at run time.
     */
    public static VideoPlayerActivity open(int index, Uri data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        if (data == null) {
            Bundle info = new Bundle();
            info.putInt("video_index", index);
            info.putSerializable("video_list", (Serializable) new VideosAndFoldersUtility(RuntimeEnvironment.getApplication()).fetchAllVideos());
            intent.putExtra("video_info", info);
        } else {
            intent.setData(data);
        }
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private VideoPlayerActivity play(int index, Uri data) {
        // The fourth entry covers the played URI; with no data it repeats uris[0].
        // MediaInfo(10000, 0) is a 10000 duration with no preparation delay.
        for (Uri uri : new Uri[]{uris[0], uris[1], uris[2], data == null ? uris[0] : data}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        VideoPlayerActivity activity = open(index, data);
        // The surface isn't created by itself under Robolectric, so every registered callback is
        // called here.
        for (SurfaceHolder.Callback callback : shadowOf(activity.mVideoSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(activity.mVideoSurface.getHolder());
        }
        prepare(activity);
        return activity;
    }

    // The decoder's part: the video's size, then the prepared callback
    private static void prepare(VideoPlayerActivity activity) {
        ShadowMediaPlayer player = shadowOf(activity.mMediaPlayer);
        // The 1280x720 size matches the RESOLUTION stored for each row in AppTest.
        ReflectionHelpers.setField(player, "videoWidth", 1280);
        ReflectionHelpers.setField(player, "videoHeight", 720);
        // Idling lets the player's prepared callback run.
        idle();
    }

    private static void click(VideoPlayerActivity activity, int id) {
        // Idles after the click so posted work, such as a new video's preparation, runs.
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void playsAndControlsTheVideo() {
        VideoPlayerActivity activity = play(1, null);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(activity.isPlaying());
        click(activity, R.id.pause);
        assertFalse(activity.isPlaying());
        click(activity, R.id.pause);
        assertTrue(activity.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // Progress 500 of 1000 in a 10000 video should seek to 5000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        idle();
        assertEquals(5000, activity.getCurrentPosition());

        // Next from index 1 plays c, and the newest history entry is expected first.
        click(activity, R.id.next);
        prepare(activity);
        assertEquals("c", HistoryUtility.getHistory(activity).get(0).getTitle());
        click(activity, R.id.prev);
        prepare(activity);
        assertEquals("b", HistoryUtility.getHistory(activity).get(0).getTitle());
        assertTrue(activity.isPlaying());
        // Advancing 11 seconds passes the 10-second duration, so playback ends; the next
        // pause-button press restarts it.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(activity.isPlaying());
        click(activity, R.id.pause);
        assertTrue(activity.isPlaying());

        View decor = activity.getWindow().getDecorView();
        float w = decor.getWidth(), h = decor.getHeight();
        // A touch without movement is a tap, so the first toggles the controls off and the second
        // toggles them back on.
        touch(decor, w / 2, h / 2, w / 2, h / 2, false);
        assertEquals(View.GONE, activity.findViewById(R.id.controls).getVisibility());
        touch(decor, w / 2, h / 2, w / 2, h / 2, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls).getVisibility());
        // An upward drag over half the height on the right changes the volume; the left-half
        // quarter-height drag moves brightness from the default 0.5 to 0.75.
        touch(decor, w * 0.75f, h * 0.75f, w * 0.75f, h * 0.25f, false);
        assertEquals(8, ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(decor, w * 0.25f, h * 0.75f, w * 0.25f, h * 0.5f, false);
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0);
        int position = activity.getCurrentPosition();
        // A horizontal drag over half the width moves at least half of the 10000 duration; the
        // controls stay visible because the ending up event is consumed.
        touch(decor, w * 0.25f, h / 2, w * 0.75f, h / 2, false);
        assertTrue(activity.getCurrentPosition() >= position + 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls).getVisibility());

        View surface = activity.mVideoSurface;
        // The first press selects Stretch; zoom_in then multiplies the stretched height by 110%,
        // and the next press switches to Original, which changes the height.
        click(activity, R.id.screen_size);
        assertEquals("Stretch", ((TextView) activity.findViewById(R.id.info)).getText());
        int stretchedHeight = surface.getLayoutParams().height;
        click(activity, R.id.zoom_in);
        assertEquals("110%", ((TextView) activity.findViewById(R.id.info)).getText());
        assertEquals(stretchedHeight * 110 / 100, surface.getLayoutParams().height);
        click(activity, R.id.screen_size);
        assertNotEquals(stretchedHeight * 110 / 100, surface.getLayoutParams().height);

        // While locked the controls hide and back does not finish; after unlocking, back finishes
        // the activity.
        click(activity, R.id.lock);
        assertEquals(View.GONE, activity.findViewById(R.id.controls).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(activity, R.id.lock);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsAVideoThatAnotherAppOpensAndExits() {
        // Opens Camera/c.mp4 through a file URI, as another app's intent would.
        VideoPlayerActivity activity = play(0, Uri.fromFile(new File(camera, "c.mp4")));
        assertTrue(activity.isPlaying());
        click(activity, R.id.exit);
        assertTrue(activity.isFinishing());
    }
}
