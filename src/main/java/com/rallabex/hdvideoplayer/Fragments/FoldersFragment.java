/*
 * Lists the video folders held in MainActivity.folders in a RecyclerView, with a banner ad below
 * it. A gesture detector, fed from onInterceptTouchEvent, recognises touches instead of per-row
 * listeners. A single tap opens the folder's VideosListFragment, or toggles its selection while an
 * action mode is open, and a long press starts that action mode. Delete removes the selected rows
 * at once and passes their paths to a background task, which then asks MainActivity to reload.
 * Details shows a dialog for one or several folders. The adapter's selection set is the state
 * shared by gestures, menu actions and the action mode.
 */
package com.rallabex.hdvideoplayer.Fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rallabex.hdvideoplayer.Activities.MainActivity;
import com.rallabex.hdvideoplayer.Adapters.FoldersAdapter;
import com.rallabex.hdvideoplayer.Models.Folder;
import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.AdsUtil;
import com.rallabex.hdvideoplayer.Utils.MyRecyclerView;
import com.rallabex.hdvideoplayer.Utils.TheUtility;
import com.rallabex.hdvideoplayer.Utils.VideosAndFoldersUtility;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoldersFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {


    private View view;
    private Context context;
    /**
     * After onCreateView this points at MainActivity.folders, and adapter positions are used as
     * indices into it.
     */
    private List<Folder> folders = new ArrayList<>();
    private MyRecyclerView rvFolders;
    private FoldersAdapter foldersAdapter;
    /**
     * Non-null only while the selection mode is open. While it is set, taps select rows instead of
     * opening them.
     */
    private ActionMode actionMode;
    /**
     * Receives every intercepted touch, so taps and long presses over rows are recognised.
     */
    private GestureDetectorCompat gestureDetector;
    private AdView adView;
    private AdsUtil adsUtil;

    public FoldersFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_folders, container, false);

        // Uses the activity's folder list rather than loading its own.
        folders = MainActivity.folders;

        foldersAdapter = new FoldersAdapter(context, folders);

        rvFolders = view.findViewById(R.id.rv_folders);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFolders.setLayoutManager(linearLayoutManager);
        rvFolders.setHasFixedSize(true);
        rvFolders.setAdapter(foldersAdapter);
        // The fragment watches all touches on the list itself; rows have no click listeners of
        // their own.
        rvFolders.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());

        // AdsUtil loads the banner, and onPause and onResume pause and resume it with the
        // fragment.
        adsUtil = new AdsUtil(getActivity());
        adView = view.findViewById(R.id.adView);
        adsUtil.loadBannerAd(adView);

        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen closes the selection mode, and onDestroyActionMode then clears the
        // selections.
        if (actionMode != null) {
            actionMode.finish();
        }

        if (adView != null)
            adView.pause();

        super.onPause();
    }

    /**
     * The activity's title and drawer highlight are refreshed each time the fragment becomes
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.folders));
        ((MainActivity) getActivity()).checkNavigationDrawerItem("folders");
        if (adView != null)
            adView.resume();
    }

    public static FoldersFragment newInstance() {
        return new FoldersFragment();
    }

    /**
     * Called from onSingleTapConfirmed with the row under the finger. A tap on empty space gives a
     * null view and is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view.getId() == R.id.folder_item) {

                int index = rvFolders.getChildAdapterPosition(view);
                if (actionMode != null) {
                    myToggleSelection(index);

                    // Unselecting the last selected row closes the action mode.
                    if (foldersAdapter.getSelectedItemCount() == 0) {
                        actionMode.finish();
                    }

                } else {
                    // The folder's path and name travel to the list fragment as its arguments.
                    Bundle bundle = new Bundle();
                    bundle.putString("folder_path", folders.get(index).getPath());
                    bundle.putString("folder_name", folders.get(index).getName());
                    VideosListFragment videosListFragment = new VideosListFragment();
                    videosListFragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, 0)
                            .replace(R.id.flyt_show_frag, videosListFragment, "open_folder");
                    // If the back stack is empty, the replacement is recorded so back returns to
                    // the folder list. If it already has entries, the replacement is not recorded.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        fragmentTransaction.commit();
                    } else {
                        fragmentTransaction
                                .addToBackStack(null)
                                .commit();
                    }
                    ((MainActivity) getActivity()).adsUtil.showInterstitialAd();
                }
            }
        }

    }

    /**
     * Flips one row's selection and shows the new count in the action mode title.
     */
    private void myToggleSelection(int index) {
        foldersAdapter.toggleSelection(index);
        String title = getString(R.string.selected_count, foldersAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every touch goes to the detector, and returning false leaves scrolling and normal touch
        // handling to the RecyclerView.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // The menu doesn't change after it is created, so false reports no update.
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

        // Positions are read once, when the menu item is pressed. The delete listener captures
        // this list, so it acts on that selection even if it runs later.
        final List<Integer> selectedItemPositions = foldersAdapter.getSelectedItems();
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                View deleteDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView tvTitle = deleteDialogView.findViewById(R.id.title_text);
                TextView tvMessage = deleteDialogView.findViewById(R.id.message);
                tvTitle.setText(getResources().getString(R.string.delete_folder));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_folder));
                Button deleteBtnOk = deleteDialogView.findViewById(R.id.btn_ok);
                Button btnCancel = deleteDialogView.findViewById(R.id.btn_cancel);
                final Dialog deleteDialog = new Dialog(getActivity(), R.style.CustomDialog);
                deleteDialog.setContentView(deleteDialogView);
                deleteDialog.show();

                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<String> folderPaths = new ArrayList<>();
                        // Works from the last position to the first. With ascending positions,
                        // removing a row then never shifts the rows still to be handled. Each path
                        // is read before its row is removed.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            int currPos = selectedItemPositions.get(i);
                            folderPaths.add(folders.get(currPos).getPath());
                            foldersAdapter.removeItem(currPos);
                        }
                        // The rows are already gone from the list; deleting on disk happens off
                        // the main thread.
                        new AsyncDeleteFolders().execute(folderPaths);
                        deleteDialog.dismiss();
                        // Closing the mode clears the adapter's selection.
                        actionMode.finish();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                return true;
            case R.id.menu_details:
                View detailsDialogView;
                Button btnOk;
                // A single folder gets name, path, video count and size. Several folders get a
                // count and their combined size.
                if (foldersAdapter.getSelectedItemCount() == 1) {
                    detailsDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                    TextView tvName = detailsDialogView.findViewById(R.id.folder_name);
                    TextView tvPath = detailsDialogView.findViewById(R.id.folder_path);
                    TextView tvTotalVideos = detailsDialogView.findViewById(R.id.total_videos);
                    TextView tvSize = detailsDialogView.findViewById(R.id.size);
                    btnOk = detailsDialogView.findViewById(R.id.btn_ok);
                    // Exactly one position is selected here, so this loop runs once.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        tvName.setText(folders.get(currPos).getName());
                        tvPath.setText(folders.get(currPos).getPath());
                        tvTotalVideos.setText(String.format(Locale.US, "%d", folders.get(currPos).getTotalVideos()));
                        tvSize.setText(TheUtility.humanReadableByteCount(folders.get(currPos).getTotalSize(), false));
                    }
                } else {
                    detailsDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                    TextView tvTotalSelected = detailsDialogView.findViewById(R.id.total_selected);
                    TextView tvSize = detailsDialogView.findViewById(R.id.video_size);
                    btnOk = detailsDialogView.findViewById(R.id.btn_ok);
                    tvTotalSelected.setText(foldersAdapter.getSelectedItemCount() + "");
                    long totalSize = 0;
                    // Adds the byte sizes into a long before formatting: folders of 1,000 and
                    // 2,500 bytes give 3,500.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int currPos = selectedItemPositions.get(i);
                        totalSize += folders.get(currPos).getTotalSize();
                    }
                    tvSize.setText(TheUtility.humanReadableByteCount(totalSize, false));
                }
                final Dialog detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                detailsDialog.setContentView(detailsDialogView);
                detailsDialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the field lets the next long press open a new mode and makes taps open folders
        // again.
        this.actionMode = null;
        foldersAdapter.clearSelections();
    }

    /**
     * Finds the row under each confirmed tap or long press and turns it into the matching fragment
     * action.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            FoldersFragment.this.onClick(view);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = rvFolders.findChildViewUnder(e.getX(), e.getY());
            // Starts selection only when no mode is open and a row lies under the finger. The
            // pressed row becomes the first selection.
            if (actionMode == null) {
                if (view != null) {
                    actionMode = getActivity().startActionMode(FoldersFragment.this);
                    int index = rvFolders.getChildAdapterPosition(view);
                    myToggleSelection(index);
                    super.onLongPress(e);
                }
            }
        }
    }

    /**
     * Deletes folders by path on a background thread, then triggers a reload on the main thread.
     * Only the first list passed to execute is used.
     */
    public class AsyncDeleteFolders extends AsyncTask<List<String>, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... lists) {
            new VideosAndFoldersUtility(context).deleteFolders(lists[0]);
            return null;
        }

        /**
         * Casts context to MainActivity, so this works only when the fragment is hosted by that
         * activity.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            ((MainActivity) context).loadVideosAndFoldersList(true);
        }
    }

}
