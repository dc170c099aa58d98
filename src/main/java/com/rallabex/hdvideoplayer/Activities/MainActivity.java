/*
 * Hosts the video browser. On creation it reads every video, and the folders derived from them,
 * off the main thread into two static lists, then puts the all-videos list fragment into the
 * single container. Menu items replace that container's fragment with the all-videos list, the
 * folders list or a history view. The history view is the same list fragment given a "history"
 * argument. Each replacement first empties the fragment back stack. The inflated menu is kept so
 * that callers can mark an item checked by its id resource name.
 */
package com.rallabex.hdvideoplayer.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.rallabex.hdvideoplayer.Fragments.FoldersFragment;
import com.rallabex.hdvideoplayer.Fragments.VideosListFragment;
import com.rallabex.hdvideoplayer.Models.Folder;
import com.rallabex.hdvideoplayer.Models.Video;
import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.AdsUtil;
import com.rallabex.hdvideoplayer.Utils.VideosAndFoldersUtility;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Static, and replaced whole by each background load rather than filled in place; until the
     * first load ends both are empty lists.
     */
    public static List<Video> videos = new ArrayList<>();
    public static List<Folder> folders = new ArrayList<>();

    public AdsUtil adsUtil;

    /**
     * Null until the system calls onCreateOptionsMenu; checkNavigationDrawerItem does nothing
     * while it is null.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adsUtil = new AdsUtil(this);
        // Passing false makes this first load also show the all-videos list once it finishes.
        loadVideosAndFoldersList(false);
    }

    /**
     * Loads all videos and their folders in a background thread; on start then shows All Videos.
     */
    public void loadVideosAndFoldersList(final boolean refresh) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(MainActivity.this);
                videos = videosAndFoldersUtility.fetchAllVideos();
                // Folders are built from the fetched videos, so this must follow fetchAllVideos.
                folders = videosAndFoldersUtility.fetchFolders(videos);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A refresh only replaces the static lists and leaves the fragment on screen as it
                // is.
                if (!refresh) {
                    showFragment(VideosListFragment.newInstance());
                }
            }
        }.execute();
    }

    public void setActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.all_videos:
                showFragment(VideosListFragment.newInstance());
                break;
            case R.id.folders:
                showFragment(FoldersFragment.newInstance());
                break;
            case R.id.history:
                Bundle args = new Bundle();
                // The key and the value are both "history"; this argument is what turns the plain
                // list fragment into the history view.
                args.putString("history", "history");
                VideosListFragment history = VideosListFragment.newInstance();
                history.setArguments(args);
                showFragment(history);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Only the three handled items reach this line, because the default case returns first.
        item.setChecked(true);
        return true;
    }

    // Checks the navigation item named, as "folders"
    public void checkNavigationDrawerItem(String name) {
        if (menu != null) {
            // The name is resolved as an "id" resource of this package, so "folders" gives
            // R.id.folders.
            menu.findItem(getResources().getIdentifier(name, "id", getPackageName())).setChecked(true);
        }
    }

    private void showFragment(Fragment fragment) {
        // Popping every back stack entry first means a back press never returns through screens
        // opened before a menu switch; the replacement itself is not added to the back stack.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction().replace(R.id.flyt_show_frag, fragment).commit();
    }
}
