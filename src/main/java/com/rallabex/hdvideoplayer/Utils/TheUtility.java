/*
 * Formats byte counts and millisecond times as short display text. Locale.US fixes the decimal
 * point as a dot on every device.
 */
package com.rallabex.hdvideoplayer.Utils;

import java.util.Locale;

public class TheUtility {

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // The exponent picks the prefix: 1536 bytes in binary gives exp 1 and "1.5 KiB", while
        // 1023 bytes returned above as "1023 B".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    // Readable time of a position or duration in milliseconds, as 4:07 or 1:02:03
    public static String stringForTime(long millis) {
        // Fractions of a second are dropped, so 59999 ms gives 0:59.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
