/*
 * Reads the screen's width or height in pixels from VideoPlayerActivity. The value is converted to
 * dp unless the unit asked for is exactly "pixel".
 */
package com.rallabex.hdvideoplayer.Utils;

import android.content.Context;

import com.rallabex.hdvideoplayer.Activities.VideoPlayerActivity;

public class ScreenUtil {

    // Display width in the unit named: "pixel", else dp
    public static int getDeviceWidth(Context context, String unit) {
        return inUnit(context, VideoPlayerActivity.getDeviceWidth(context), unit);
    }

    public static int getDeviceHeight(Context context, String unit) {
        return inUnit(context, VideoPlayerActivity.getDeviceHeight(context), unit);
    }

    private static int inUnit(Context context, int pixels, String unit) {
        // Any other unit string, null included, gives dp: 1080 pixels at density 2.625 rounds to
        // 411.
        return "pixel".equals(unit) ? pixels : Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }
}
