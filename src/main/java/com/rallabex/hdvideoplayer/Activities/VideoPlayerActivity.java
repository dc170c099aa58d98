/*
 * Full-screen player that plays one entry from a list of videos passed in the intent, or else the
 * intent's data URI, on a resizable surface with an overlay controller. onCreate resolves the
 * content URI and registers for surface callbacks. surfaceCreated then builds a MediaPlayer
 * through setupMediaPlayer, and onPrepared stores the video size, picks the orientation and starts
 * playback. The controller drives play, pause, seek, zoom, resize, rotation and next/previous
 * through the MediaPlayerControlListener methods, all of which share mMediaPlayer and mController.
 */
package com.rallabex.hdvideoplayer.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rallabex.hdvideoplayer.Models.Video;
import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.ExtractThumbUtility;
import com.rallabex.hdvideoplayer.Utils.HistoryUtility;
import com.rallabex.hdvideoplayer.Utils.ScreenUtil;
import com.rallabex.hdvideoplayer.VideoPlayer.ResizeSurfaceView;
import com.rallabex.hdvideoplayer.VideoPlayer.VideoControllerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity
        implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControlListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    /**
     * Playlist and current position, filled only when the intent carries the video_info bundle;
     * otherwise the list stays empty and next/previous never move.
     */
    private List<Video> videos = new ArrayList<>();
    private int videoIndex;
    /**
     * Scaling mode passed to ResizeSurfaceView; changeScreenSize replaces it, and rotation and
     * zoom reuse it.
     */
    private String mScreenSize = "Fit Screen";
    private String mVideoPath;
    private Uri mVideoUri;

    private View mContentView;
    private View mLoadingView;


    /**
     * Natural video size, stored in onPrepared; both stay 0 until then, and the resize handlers
     * check for that before acting.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    MediaPlayer mMediaPlayer;
    ResizeSurfaceView mVideoSurface;
    VideoControllerView mController;
    private String mVideoTitle;
    /**
     * Set by onCompletion and cleared by onPrepared and start, then reported to the controller
     * through isComplete.
     */
    private boolean mIsComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        // A present bundle means the video was chosen from the app's own list; a missing bundle
        // means the intent's data URI is played directly.
        Bundle extras = getIntent().getBundleExtra("video_info");

        if (extras != null) {
            videos = (List<Video>) extras.getSerializable("video_list");
            videoIndex = extras.getInt("video_index");
            HistoryUtility.addItem(this, videos.get(videoIndex));
            mVideoPath = videos.get(videoIndex).getData();
            mVideoTitle = videos.get(videoIndex).getTitle();
            // A null or empty path finishes the activity, but finish() only schedules the close,
            // so the view setup below still runs.
            if (mVideoPath != null && !mVideoPath.isEmpty()) {
                File file = new File(mVideoPath);
                mVideoUri = ExtractThumbUtility.getVideoContentUri(this, file);
            } else finish();
        } else {
            mVideoUri = getIntent().getData();
        }

        mVideoSurface = findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);
        // Player setup waits for this callback, because the display can only be attached once the
        // surface exists.
        mVideoSurface.getHolder().addCallback(this);

        // A tap on the container shows or hides the controller.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.toggleControllerView();
            }
        });
    }

    public void onBackPressed() {
        // Back is ignored while the controller is locked or not yet built. Nulling mController
        // here makes surfaceDestroyed release the player instead of pausing it.
        if (mController != null && !mController.isLocked()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mController = null;
            super.onBackPressed();
        }
    }

    /**
     * Replaces any old player with a new one for mVideoUri. The controller is built on the first
     * call and only reset after that, so next/previous keep the same overlay. prepare() runs
     * synchronously, the listed exceptions are only logged, and the display is attached after the
     * try block in any case.
     */
    private void setupMediaPlayer() {
        resetPlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        if (mController == null) {
            mController = new VideoControllerView.Builder(this, this)
                    .withVideoTitle(mVideoTitle)
                    .withVideoSurfaceView(mVideoSurface)
                    .canControlBrightness(true)
                    .canControlVolume(true)
                    .canSeekVideo(true)
                    .build(findViewById(R.id.videoSurfaceContainer));
        } else {
            mController.resetMediaController();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        try {
            mMediaPlayer.setDataSource(this, mVideoUri);

            try {
                mMediaPlayer.prepare();
            } catch (IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException | NullPointerException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setDisplay(mVideoSurface.getHolder());
    }

    public void loadNextVideo() {
        // Keeps the index inside the list: with 3 videos at index 2, the check 3 < 3 fails and
        // nothing changes.
        if (videoIndex + 1 < videos.size()) {
            videoIndex++;
            loadVideo();
        }
    }

    public void loadPreviousVideo() {
        // At index 0 the check -1 >= 0 fails, so the first video has no predecessor.
        if (videoIndex - 1 >= 0) {
            videoIndex--;
            loadVideo();
        }

    }

    /**
     * Shared by next and previous. It records history, updates the path, title and URI for the new
     * videoIndex, renames the controller and rebuilds the player. It needs mController to be set,
     * which happens in the first setupMediaPlayer call.
     */
    private void loadVideo() {
        HistoryUtility.addItem(this, videos.get(videoIndex));
        mVideoPath = videos.get(videoIndex).getData();
        mVideoTitle = videos.get(videoIndex).getTitle();
        mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
        mController.setVideoTitle(mVideoTitle);
        setupMediaPlayer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports activity-level touches as unhandled. Taps on the video reach the container's
        // click listener.
        return false;
    }

    /**
     * Acts only after onPrepared has stored a nonzero size. It fits the video into the current
     * container using the "Fit Screen" mode.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            mVideoSurface.adjustSize(mContentView.getWidth(), mContentView.getHeight(),
                    mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), "Fit Screen");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation, the surface is resized against the new device pixel size, using the
        // surface's current width and height as the source and keeping the chosen mode.
        if (mVideoWidth > 0 && mVideoHeight > 0)
            mVideoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"),
                    ScreenUtil.getDeviceHeight(this, "pixel"), mVideoSurface.getWidth(),
                    mVideoSurface.getHeight(), mScreenSize);
    }

    /**
     * Releases the old player and nulls the field, so mMediaPlayer == null means no player exists.
     * A second call does nothing.
     */
    private void resetPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //Get device width in pixels
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.widthPixels;
    }

    //Get device height in pixels
    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.heightPixels;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On the first surface the player is built. When the surface is created again later, the
        // existing player is attached to it and resumed.
        if (mMediaPlayer == null) {
            setupMediaPlayer();
        } else {
            mMediaPlayer.setDisplay(mVideoSurface.getHolder());
            mMediaPlayer.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // A null controller means back was pressed, so the player is released. Otherwise playback
        // only pauses, so it can resume on the next surface.
        if (mController == null) {
            resetPlayer();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        mLoadingView.setVisibility(View.GONE);
        mVideoSurface.setVisibility(View.VISIBLE);
        mIsComplete = false;
        mVideoHeight = mediaPlayer.getVideoHeight();
        mVideoWidth = mediaPlayer.getVideoWidth();
        // Orientation follows the aspect ratio: 1920x1080 gives landscape, while 1080x1920 or a
        // square video gives portrait.
        if (mVideoWidth > mVideoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mMediaPlayer.start();
        mController.togglePausePlay();
    }

    @Override
    public int getBufferPercentage() {
        // Buffering progress isn't tracked, so this always reports 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void seek(int i) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(i);
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mIsComplete = false;
        }
    }

    @Override
    public boolean isLandscape() {
        // Checks the requested orientation rather than the current display, so it matches what
        // onPrepared and toggleRotateScreen last asked for.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleRotateScreen() {
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void changeScreenSize(String type) {
        // The mode is kept for later rotation and zoom, and the surface is sized from the stored
        // video dimensions.
        mScreenSize = type;
        mVideoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"),
                ScreenUtil.getDeviceHeight(this, "pixel"), mVideoWidth,
                mVideoHeight, mScreenSize);
    }

    @Override
    public void zoomVideo(String zoomType) {
        if (mMediaPlayer != null) {
            mVideoSurface.zoomVideo(ScreenUtil.getDeviceWidth(this, "pixel"),
                    ScreenUtil.getDeviceHeight(this, "pixel"),
                    mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), mScreenSize, zoomType);
            // Shows the new zoom level on the controller as a percent string.
            mController.showInfo(mVideoSurface.getZoomPercentage() + "%");
        }
    }

    @Override
    public void exit() {
        // Releases the player before the activity closes.
        resetPlayer();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Marks playback as ended and resets the controller to match.
        mIsComplete = true;
        mController.resetMediaController();
    }
}
