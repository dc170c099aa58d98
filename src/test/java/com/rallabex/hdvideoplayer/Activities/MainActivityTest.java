/*
 * Drives MainActivity under Robolectric against the three videos AppTest inserts. It checks the
 * all-videos rows and their duration and size text, then opens the folder list from the menu,
 * opens a folder, goes back and opens history. Videos load in an AsyncTask and fragments change
 * through transactions, so every lookup idles the main looper first.
 */
package com.rallabex.hdvideoplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.rallabex.hdvideoplayer.AppTest;
import com.rallabex.hdvideoplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    private MainActivity activity;

    /**
     * Idles before looking up the view so pending loads and fragment transactions have finished.
     */
    private ViewGroup list(int id) {
        idle();
        return activity.findViewById(id);
    }

    /**
     * Text of one view inside the given row of the video list.
     */
    private String text(int index, int id) {
        return ((TextView) list(R.id.rv_videos).getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnAllVideosAndNavigates() {
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        assertEquals("All Videos", activity.getActionBar().getTitle());
        assertEquals(3, list(R.id.rv_videos).getChildCount());
        // 247000 and 3723000 from AppTest show as 4:07 and 1:02:03; 3000 bytes / 1024 = 2.93 shows
        // as 2.9 KiB.
        assertEquals("4:07", text(0, R.id.info));
        assertEquals("1:02:03", text(1, R.id.info));
        assertEquals("2.9 KiB", text(2, R.id.size));

        shadowOf(activity).clickMenuItem(R.id.folders);
        ViewGroup folders = list(R.id.rv_folders);
        assertEquals("Folders", activity.getActionBar().getTitle());
        assertEquals(2, folders.getChildCount());
        TextView count = folders.getChildAt(0).findViewById(R.id.info);
        TextView size = folders.getChildAt(0).findViewById(R.id.size);
        // The Movies folder holds a and b, 1000 + 2000 = 3000 bytes, which again shows as 2.9 KiB.
        assertEquals("2 videos 2.9 KiB", count.getText() + " " + size.getText());

        // Taps the second folder row, the Camera folder holding only c.
        touch(folders, 1, false);
        assertEquals("Camera", activity.getActionBar().getTitle());
        assertEquals(1, list(R.id.rv_videos).getChildCount());
        assertEquals("c", text(0, R.id.name));

        activity.getFragmentManager().popBackStackImmediate(); // back, as Activity.onBackPressed does: Robolectric's shadow of it only finishes
        assertEquals(2, list(R.id.rv_folders).getChildCount());
        assertEquals("Folders", activity.getActionBar().getTitle());

        shadowOf(activity).clickMenuItem(R.id.history);
        idle();
        assertEquals("History", activity.getActionBar().getTitle());
        // Nothing has been played in this test, so the history list is empty.
        assertEquals(0, list(R.id.rv_videos).getChildCount());
    }
}
