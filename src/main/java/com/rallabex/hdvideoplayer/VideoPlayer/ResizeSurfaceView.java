package com.rallabex.hdvideoplayer.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {

    private static final int ZOOM_STEP = 10;

    private int zoomPercentage = 100;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the surface for the screen size: "Fit Screen" keeps the video's aspect ratio within the given size,
     * "Stretch" fills it and "Original" takes the video's own size; then applies the zoom.
     */
    public void adjustSize(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight, String screenSize) {
        int width = surfaceWidth;
        int height = surfaceHeight;
        if ("Original".equals(screenSize)) {
            width = videoWidth;
            height = videoHeight;
        } else if ("Fit Screen".equals(screenSize) && videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * surfaceHeight > surfaceWidth * videoHeight) {
                height = surfaceWidth * videoHeight / videoWidth;
            } else {
                width = surfaceHeight * videoWidth / videoHeight;
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width * zoomPercentage / 100;
        params.height = height * zoomPercentage / 100;
        setLayoutParams(params);
    }

    // Zooms "in" or "out" by a step, down to one step at the least
    public void zoomVideo(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight, String screenSize, String zoomType) {
        zoomPercentage = Math.max(ZOOM_STEP, zoomPercentage + ("in".equals(zoomType) ? ZOOM_STEP : -ZOOM_STEP));
        adjustSize(surfaceWidth, surfaceHeight, videoWidth, videoHeight, screenSize);
    }

    public int getZoomPercentage() {
        return zoomPercentage;
    }
}
