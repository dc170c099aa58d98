/*
 * Holds package-level helpers that both fragment tests use. They read the fragment's selection
 * mode, open action-mode menu items and the dialogs those items show, and confirm a delete after
 * switching lists. One test selects two rows and checks details, then cancelling versus confirming
 * a delete and its effect on the files, the media store, MainActivity.videos and history. It then
 * checks selection toggling and the play intent. The other test checks history order and deleting
 * from the history list.
 */
package com.rallabex.hdvideoplayer.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallabex.hdvideoplayer.Activities.MainActivity;
import com.rallabex.hdvideoplayer.Activities.VideoPlayerActivityTest;
import com.rallabex.hdvideoplayer.AppTest;
import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.HistoryUtility;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class VideosListFragmentTest extends AppTest {

    static ActionMode actionMode(MainActivity activity) {
        // Reads the private actionMode field of the fragment in flyt_show_frag by reflection. It
        // is null when no selection mode is open, as the asserts below rely on.
        return ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.flyt_show_frag), "actionMode");
    }

    static Dialog clickInDialog(ActionMode mode, int menuId, int buttonId) {
        mode.getMenu().performIdentifierAction(menuId, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A buttonId of 0 only opens the dialog and returns it. Otherwise the button is clicked
        // and idle() lets the work it starts finish.
        if (buttonId != 0) {
            dialog.findViewById(buttonId).performClick();
            idle();
        }
        return dialog;
    }

    // Confirms a delete and leaves for another list while it runs
    static void deleteAndLeave(MainActivity activity, ActionMode mode, int listId) {
        // The dialog is opened but not confirmed, so the menu switch happens between opening and
        // pressing OK. idle() then runs the delete after the list change.
        Dialog dialog = clickInDialog(mode, R.id.menu_delete, 0);
        shadowOf(activity).clickMenuItem(listId);
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    @Test
    public void selectsDetailsAndDeletesVideos() {
        // Plays video index 2 first so history holds an entry that deleting the first two rows
        // must leave in place.
        VideoPlayerActivityTest.open(2, null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        ViewGroup list = activity.findViewById(R.id.rv_videos);
        touch(list, 0, true);
        touch(list, 1, false);
        ActionMode mode = actionMode(activity);
        assertEquals("2 selected", mode.getTitle());
        // The first action item is hidden while two rows are selected. It is shown again below
        // once a single row is selected.
        assertFalse(mode.getMenu().getItem(0).isVisible());

        Dialog details = clickInDialog(mode, R.id.menu_details, 0);
        assertEquals("2", ((TextView) details.findViewById(R.id.total_selected)).getText());
        assertEquals("2.9 KiB", ((TextView) details.findViewById(R.id.video_size)).getText().toString());

        // Cancel must leave the files in place. Only the OK click that follows deletes them.
        clickInDialog(mode, R.id.menu_delete, R.id.btn_cancel);
        assertTrue(new File(movies, "a.mp4").exists());
        clickInDialog(mode, R.id.menu_delete, R.id.btn_ok);
        assertNull(actionMode(activity));
        assertFalse(new File(movies, "a.mp4").exists() || new File(movies, "b.mp4").exists());
        // After the delete, one row remains in the media store, in the list, in
        // MainActivity.videos and in history.
        Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        assertEquals(1, list.getChildCount());
        assertEquals(1, MainActivity.videos.size());
        assertEquals(1, HistoryUtility.getHistory(activity).size());

        touch(list, 0, true);
        assertTrue(actionMode(activity).getMenu().getItem(0).isVisible());
        // Touching the only selected row again unselects it, and an empty selection closes the
        // action mode.
        touch(list, 0, false);
        assertNull(actionMode(activity));
        touch(list, 0, true);
        actionMode(activity).getMenu().performIdentifierAction(R.id.menu_play, 0);
        Intent played = shadowOf(activity).getNextStartedActivity();
        // The remaining video is the only row, so the play intent carries index 0 in its
        // video_info bundle.
        assertEquals(0, played.getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void historyListsPlayedVideosMostRecentFirst() {
        // Plays a, b, then a again. The list has two rows with a first, so replaying moves a video
        // to the front without adding a duplicate.
        VideoPlayerActivityTest.open(0, null);
        VideoPlayerActivityTest.open(1, null);
        VideoPlayerActivityTest.open(0, null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        shadowOf(activity).clickMenuItem(R.id.history);
        idle();
        ViewGroup list = activity.findViewById(R.id.rv_videos);
        assertEquals(2, list.getChildCount());
        assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText());
        assertEquals("b", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText());

        touch(list, 0, true);
        // Deleting the selected first row leaves b as the only history entry.
        clickInDialog(actionMode(activity), R.id.menu_delete, R.id.btn_ok);
        assertEquals(1, list.getChildCount());
        assertEquals(1, HistoryUtility.getHistory(activity).size());
        assertEquals("b", HistoryUtility.getHistory(activity).get(0).getTitle());

        touch(list, 0, true);
        // Nothing is asserted afterwards. This step only has to finish without throwing when the
        // history list is left during a delete.
        deleteAndLeave(activity, actionMode(activity), R.id.folders);
    }
}
