/*
 * Build it through Builder, which collects the activity, the player callback, a title, the video
 * surface and three drag switches. build attaches the controller to the anchor and shows it at
 * once. Every playback action goes out through MediaPlayerControlListener. While shown, the
 * controller polls that listener once a second to move the seek bar and update both time labels.
 * Clicks, seek bar moves and drags call the listener, the audio manager or the window brightness,
 * and each drag step also writes short feedback to an info label that hides itself 1.5 seconds
 * after the last message.
 */
package com.rallabex.hdvideoplayer.VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.TheUtility;

/**
 * The player's on-screen controller, laid over its anchor. Taps on the anchor's parent are left to its click listener
 * (which toggles this view); drags there seek (horizontal), or change the brightness (left half) or the volume (right half).
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Cycle order for the screen size button; mScreenSizeIndex starts at 0, so the first press
     * selects "Stretch".
     */
    private static final String[] SCREEN_SIZES = {"Fit Screen", "Stretch", "Original"};
    /**
     * Seek bar range; progress maps linearly to playback position, so progress 500 in a 10000
     * video is position 5000.
     */
    private static final int SEEKBAR_MAX = 1000;
    /**
     * What the current drag controls; reset on each down and chosen on the drag's first scroll
     * event.
     */
    private static final int NO_DRAG = 0, DRAG_SEEK = 1, DRAG_BRIGHTNESS = 2, DRAG_VOLUME = 3;

    private final Activity mContext;
    private final MediaPlayerControlListener mPlayer;
    private final Builder mOptions;
    private final AudioManager mAudioManager;
    private final GestureDetector mGestureDetector;

    private final View mControls;
    private final ImageButton mLockButton;
    private final ImageButton mPauseButton;
    private final TextView mTitle;
    private final TextView mInfo;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private final SeekBar mSeekBar;

    private boolean mShowing;
    private boolean mLocked;
    private int mScreenSizeIndex;
    private int mDragType;
    /**
     * Playback position for a seek drag or stream volume for a volume drag, captured when the drag
     * starts. Each move adds its total offset from the drag's start to this value, so the steps
     * don't compound.
     */
    private int mDragStartValue;
    /**
     * Window brightness when the drag started; a negative window value (no override) is taken as
     * 0.5.
     */
    private float mDragStartBrightness;

    /**
     * Reposts itself every second only while mShowing is true, and hiding also removes the pending
     * post, so the poll stops when the controls hide.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (mShowing) {
                postDelayed(this, 1000);
            }
        }
    };

    private final Runnable mHideInfo = new Runnable() {
        @Override
        public void run() {
            mInfo.setVisibility(GONE);
        }
    };

    /**
     * Private, so instances come only from Builder.build.
     */
    private VideoControllerView(Builder builder, FrameLayout anchor) {
        super(builder.activity);
        mContext = builder.activity;
        mPlayer = builder.listener;
        mOptions = builder;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(mContext, new DragListener());

        LayoutInflater.from(mContext).inflate(R.layout.video_controller, this);
        mControls = findViewById(R.id.controls);
        mLockButton = findViewById(R.id.lock);
        mPauseButton = findViewById(R.id.pause);
        mTitle = findViewById(R.id.title);
        mInfo = findViewById(R.id.info);
        mCurrentTime = findViewById(R.id.time_current);
        mEndTime = findViewById(R.id.time_total);
        mSeekBar = findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        for (int id : new int[]{R.id.exit, R.id.rotate, R.id.screen_size, R.id.zoom_out, R.id.prev, R.id.pause,
                R.id.next, R.id.zoom_in, R.id.lock}) {
            findViewById(id).setOnClickListener(this);
        }
        mTitle.setText(mOptions.title);

        anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((View) anchor.getParent()).setOnTouchListener(this);
        // Showing at creation also starts the progress poll.
        show();
    }

    public void toggleControllerView() {
        if (mShowing) {
            mShowing = false;
            // Drops the pending poll so no update runs while hidden.
            removeCallbacks(mShowProgress);
            updateControls();
        } else {
            show();
        }
    }

    private void show() {
        mShowing = true;
        updateControls();
        // Removing before posting keeps repeated show calls from running two polling loops at
        // once.
        removeCallbacks(mShowProgress);
        post(mShowProgress);
    }

    // Locked, only the lock button shows
    private void updateControls() {
        // The control bar needs both conditions; the lock button depends on mShowing alone, so it
        // stays reachable while locked.
        mControls.setVisibility(mShowing && !mLocked ? VISIBLE : GONE);
        mLockButton.setVisibility(mShowing ? VISIBLE : GONE);
        mLockButton.setImageResource(mLocked ? android.R.drawable.ic_secure : android.R.drawable.ic_partial_secure);
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setVideoTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Zeroes the seek bar and the current time label, then syncs the pause icon with the player's
     * actual state.
     */
    public void resetMediaController() {
        mSeekBar.setProgress(0);
        mCurrentTime.setText(TheUtility.stringForTime(0));
        togglePausePlay();
    }

    public void togglePausePlay() {
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void showInfo(String info) {
        mInfo.setText(info);
        mInfo.setVisibility(VISIBLE);
        // Restarting the timer keeps the label up for 1.5 seconds after the latest message, so
        // during a drag each move extends it.
        removeCallbacks(mHideInfo);
        postDelayed(mHideInfo, 1500);
    }

    private void setProgress() {
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // Skips the bar while the duration is 0 or less, which would divide by zero. The long math
        // matters: at position 3723000, 1000 * 3723000 overflows an int.
        if (duration > 0) {
            mSeekBar.setProgress((int) ((long) SEEKBAR_MAX * position / duration));
        }
        // Scales the buffer percentage from 0..100 to the 0..1000 bar range.
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEKBAR_MAX / 100);
        mCurrentTime.setText(TheUtility.stringForTime(position));
        mEndTime.setText(TheUtility.stringForTime(duration));
    }

    private void seekTo(int position) {
        mPlayer.seek(position);
        // Sets the time text now instead of waiting up to a second for the next poll.
        mCurrentTime.setText(TheUtility.stringForTime(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pause:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    // A finished video is rewound to 0 before start, so pressing play after the
                    // end replays it from the beginning.
                    if (mPlayer.isComplete()) {
                        mPlayer.seek(0);
                    }
                    mPlayer.start();
                }
                togglePausePlay();
                break;
            case R.id.prev:
                mPlayer.loadPreviousVideo();
                break;
            case R.id.next:
                mPlayer.loadNextVideo();
                break;
            case R.id.lock:
                mLocked = !mLocked;
                updateControls();
                break;
            case R.id.rotate:
                mPlayer.toggleRotateScreen();
                break;
            case R.id.screen_size:
                // Steps 0→1→2→0 through SCREEN_SIZES.
                mScreenSizeIndex = (mScreenSizeIndex + 1) % SCREEN_SIZES.length;
                mPlayer.changeScreenSize(SCREEN_SIZES[mScreenSizeIndex]);
                showInfo(SCREEN_SIZES[mScreenSizeIndex]);
                break;
            case R.id.zoom_in:
                mPlayer.zoomVideo("in");
                break;
            case R.id.zoom_out:
                mPlayer.zoomVideo("out");
                break;
            case R.id.exit:
                mPlayer.exit();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves seek. The poll's setProgress calls arrive with fromUser false, so they
        // never feed back into a seek.
        if (fromUser) {
            // Long math avoids overflow; a duration of 10000 with progress 500 seeks to 5000.
            seekTo((int) ((long) mPlayer.getDuration() * progress / SEEKBAR_MAX));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the detector first, so onDown resets mDragType before onScroll can
        // set it.
        mGestureDetector.onTouchEvent(event);
        // Consumes only the up event that ends a drag; after a plain tap mDragType is still
        // NO_DRAG, so the parent's click handling runs and toggles the controller.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mDragType != NO_DRAG) {
            // The end of a drag is no tap
            v.setPressed(false);
            return true;
        }
        return false;
    }

    private class DragListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mDragType = NO_DRAG;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While locked no drag takes effect. e1 is also checked for null, since the code below
            // reads the drag's start point from it.
            if (mLocked || e1 == null) {
                return false;
            }
            if (mDragType == NO_DRAG) {
                // The dominant axis of the first scroll step picks the mode: horizontal seeks, and
                // vertical uses the start point, with the left half for brightness and the right
                // half for volume.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mDragType = DRAG_SEEK;
                    mDragStartValue = mPlayer.getCurrentPosition();
                } else if (e1.getX() < getWidth() / 2f) {
                    mDragType = DRAG_BRIGHTNESS;
                    float brightness = mContext.getWindow().getAttributes().screenBrightness;
                    mDragStartBrightness = brightness < 0 ? 0.5f : brightness;
                } else {
                    mDragType = DRAG_VOLUME;
                    mDragStartValue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
            // A drag across the whole video covers the whole range
            float dragX = (e2.getX() - e1.getX()) / mOptions.surfaceView.getWidth();
            // Both fractions are taken from the drag's start point, not from the last step. Y is
            // reversed so that an upward drag gives a positive value.
            float dragY = (e1.getY() - e2.getY()) / mOptions.surfaceView.getHeight();
            // Each mode also needs its Builder switch; with the switch off, the drag is still
            // typed but does nothing.
            if (mDragType == DRAG_SEEK && mOptions.canSeekVideo) {
                int duration = mPlayer.getDuration();
                // Clamped to 0..duration; starting at 2000 in a 10000 video, a right drag across
                // half the surface width gives 2000 + 5000 = 7000.
                int position = Math.max(0, Math.min(duration, mDragStartValue + (int) (dragX * duration)));
                seekTo(position);
                showInfo(TheUtility.stringForTime(position));
            } else if (mDragType == DRAG_BRIGHTNESS && mOptions.canControlBrightness) {
                WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
                // Kept within 0.01..1; from 0.5, an upward drag of a quarter of the surface height
                // gives 0.75.
                params.screenBrightness = Math.max(0.01f, Math.min(1f, mDragStartBrightness + dragY));
                mContext.getWindow().setAttributes(params);
                showInfo(Math.round(params.screenBrightness * 100) + "%");
            } else if (mDragType == DRAG_VOLUME && mOptions.canControlVolume) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Rounded steps of the stream's maximum; with a maximum of 15 and a start of 0, a
                // half-height upward drag gives round(7.5) = 8.
                int volume = Math.max(0, Math.min(max, mDragStartValue + Math.round(dragY * max)));
                // Flag 0 sets the volume without the system volume UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                // Integer percentage of the maximum, so 8 of 15 shows "53%".
                showInfo(volume * 100 / max + "%");
            }
            return true;
        }
    }

    /**
     * All three drag switches default to false. withVideoSurfaceView must be called before any
     * drag, because onScroll divides by the surface's size.
     */
    public static class Builder {

        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String title;
        private SurfaceView surfaceView;
        private boolean canControlBrightness;
        private boolean canControlVolume;
        private boolean canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * The anchor must already sit in a parent view, because the constructor sets its touch
         * listener on anchor.getParent().
         */
        public VideoControllerView build(FrameLayout anchor) {
            return new VideoControllerView(this, anchor);
        }
    }

    /**
     * Implemented by the hosting player; the controller calls it on the UI thread from clicks,
     * drags and the progress poll.
     */
    public interface MediaPlayerControlListener {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seek(int position);
        boolean isPlaying();
        boolean isComplete();
        int getBufferPercentage();
        boolean isLandscape();
        void toggleRotateScreen();
        void changeScreenSize(String type);
        void zoomVideo(String zoomType);
        void exit();
        void loadNextVideo();
        void loadPreviousVideo();
    }
}
