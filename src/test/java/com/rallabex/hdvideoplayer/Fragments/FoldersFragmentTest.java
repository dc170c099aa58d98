/*
 * Runs MainActivity under Robolectric, opens the folders list and selects its first folder, then
 * checks that folder's details dialog. It then deletes the folder while switching to the
 * all-videos list, and expects Camera to be the only folder left. The action-mode, dialog and
 * delete steps come from VideosListFragmentTest's static helpers.
 */
package com.rallabex.hdvideoplayer.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallabex.hdvideoplayer.Activities.MainActivity;
import com.rallabex.hdvideoplayer.AppTest;
import com.rallabex.hdvideoplayer.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FoldersFragmentTest extends AppTest {

    @Test
    public void showsDetailsAndDeletesFolder() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        // Each menu click is followed by idle() so that the fragment swap and list load finish
        // before the list is read.
        shadowOf(activity).clickMenuItem(R.id.folders);
        idle();
        ViewGroup list = activity.findViewById(R.id.rv_folders);
        touch(list, 0, true);
        ActionMode mode = VideosListFragmentTest.actionMode(activity);
        assertEquals("1 selected", mode.getTitle());

        Dialog details = VideosListFragmentTest.clickInDialog(mode, R.id.menu_details, 0);
        // The dialog must describe the movies folder: its path, the two videos a.mp4 and b.mp4
        // (removed below), and their combined size.
        assertEquals(movies.getPath(), ((TextView) details.findViewById(R.id.folder_path)).getText());
        assertEquals("2", ((TextView) details.findViewById(R.id.total_videos)).getText());
        assertEquals("2.9 KiB", ((TextView) details.findViewById(R.id.size)).getText());

        VideosListFragmentTest.deleteAndLeave(activity, mode, R.id.all_videos);
        assertFalse(new File(movies, "a.mp4").exists() || new File(movies, "b.mp4").exists());
        shadowOf(activity).clickMenuItem(R.id.folders);
        idle();
        // The list is looked up again after the menu click instead of reusing the earlier view.
        list = activity.findViewById(R.id.rv_folders);
        assertEquals(1, list.getChildCount());
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText());
    }
}
