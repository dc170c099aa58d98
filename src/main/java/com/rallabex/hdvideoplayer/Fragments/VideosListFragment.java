/*
 * Shows a vertical list of videos picked from the fragment arguments: the stored history when a
 * "history" string is present, a folder's videos otherwise, or the list held by MainActivity when
 * there are no arguments. Touches on the list are passed to a gesture detector. A single tap plays
 * a video or, while an action mode is open, toggles that row's selection; a long press opens the
 * action mode. The action mode menu deletes, plays or shows details for the selected adapter
 * positions, which index into the same videos list. Deletion updates the adapter first, then
 * deletes by id on a background task and asks MainActivity to reload, while a banner ad is paused
 * and resumed with the fragment.
 */
package com.rallabex.hdvideoplayer.Fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.rallabex.hdvideoplayer.Activities.VideoPlayerActivity;
import com.rallabex.hdvideoplayer.Adapters.VideosAdapter;
import com.rallabex.hdvideoplayer.Models.Video;
import com.rallabex.hdvideoplayer.R;
import com.rallabex.hdvideoplayer.Utils.AdsUtil;
import com.rallabex.hdvideoplayer.Utils.HistoryUtility;
import com.rallabex.hdvideoplayer.Utils.MyRecyclerView;
import com.rallabex.hdvideoplayer.Utils.TheUtility;
import com.rallabex.hdvideoplayer.Utils.VideosAndFoldersUtility;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-touch listener, click handler and action-mode callback, so every list
 * interaction passes through the methods below.
 */
public class VideosListFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {

    private View view;
    private Context context;

    /**
     * Adapter positions from taps and selections are used directly as indexes into this list. It
     * starts empty and is replaced in onCreateView.
     */
    private List<Video> videos = new ArrayList<>();

    /**
     * Non-null only between the long press that starts a mode and onDestroyActionMode. Whether it
     * is set decides if a tap selects or plays.
     */
    private ActionMode actionMode;
    private MyRecyclerView rvVideos;
    
    private VideosAdapter videosAdapter;

    private Bundle fragArgs; // Arguments passed in from Activity

	/**
	 * Receives every touch the list intercepts and turns it into single-tap and long-press
	 * callbacks.
	 */
	private GestureDetectorCompat gestureDetector;

	private AdView adView;

	private AdsUtil adsUtil;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept for later use by the history updates and the delete task, which casts it to
		// MainActivity once deletion ends.
		context = getActivity();

		view = inflater.inflate(R.layout.fragment_videos_list, container, false);

		fragArgs = getArguments();

		if (fragArgs != null) {

			// Only the presence of the "history" key matters, not its value. If getHistory returns
			// null, videos stays the empty list created with the field.
			if (fragArgs.getString("history") != null) {
				List<Video> history = HistoryUtility.getHistory(context);
				if (history != null)
					videos = history;
			} else {
				videos = new VideosAndFoldersUtility(getActivity())
						.fetchVideosByFolder(fragArgs.getString("folder_path"));
			}

		} else {
			// The field now refers to the same list object as MainActivity.videos rather than a
			// copy.
			videos = MainActivity.videos;
		}

		videosAdapter = new VideosAdapter(context, videos);
		rvVideos = view.findViewById(R.id.rv_videos);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvVideos.setLayoutManager(linearLayoutManager);

		rvVideos.setHasFixedSize(true);
		rvVideos.setAdapter(videosAdapter);

		rvVideos.setLayoutManager(new LinearLayoutManager(context));

		// Rows get no click listeners of their own; taps are detected from intercepted touches
		// instead, see onInterceptTouchEvent.
		rvVideos.addOnItemTouchListener(this);
		gestureDetector = new GestureDetectorCompat(context, new RecyclerViewOnGestureListener());


		// Initialize the Ads
		adsUtil = new AdsUtil(getActivity());

		adView = view.findViewById(R.id.adView);
		adsUtil.loadBannerAd(adView);

		return view;
	}

	@Override
	public void onPause() {

		// Finishing the mode makes the framework call onDestroyActionMode, which clears the
		// adapter's selections, so selections end when the fragment pauses.
		if (actionMode != null)
			actionMode.finish();

		if (adView != null)
			adView.pause();

		super.onPause();
	}

	@Override
    public void onResume() {

        super.onResume();

        // Follows the same branching as onCreateView, so the title matches the list that was
        // loaded. Each branch casts the host activity to MainActivity.
        if (fragArgs != null) {
            if (fragArgs.getString("history") != null) {
                ((MainActivity) getActivity()).setActionBarTitle(context.getResources().getString(R.string.history)); // Show the title as History
            }
            else {
                ((MainActivity) getActivity()).setActionBarTitle(fragArgs.getString("folder_name")); // Show the title as Folder Name
            }
        } else {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos)); // Show the title as All Videos
        }

		if (adView != null)
			adView.resume();
    }

    /**
     * Sets no arguments, so the fragment shows MainActivity's full video list.
     */
    public static VideosListFragment newInstance() {
		return new VideosListFragment();
	}


    @Override
    public void onClick(View view) {

        // A tap that lands on no row reaches here with a null view and is ignored.
        if (view != null && view.getId() == R.id.video_item) {

            // getChildAdapterPosition returns -1 (NO_POSITION) when the row has no adapter
            // position; playVideo ignores negative indexes.
            int index = rvVideos.getChildAdapterPosition(view);

            if (actionMode != null) {
                // Do something when action mode is ON and a video item is tapped
                myToggleSelection(index);
                // Invalidating makes onPrepareActionMode run again, so the Play item's visibility
                // follows the new count.
                actionMode.invalidate();

                // If no items are selected, finish the action mode
                if (videosAdapter.getSelectedItemCount() == 0)
                    actionMode.finish();
            } else {
                // Do something when action mode is OFF and a video item is tapped

                // Play the video
                playVideo(index);
            }
		}
    }


	/**
	 * Starts a new activity and plays the video.
	 */
	private void playVideo(int index) {

		// startActivity needs the fragment to be attached to an activity.
		if (!isAdded()) {
			return;
		}

		if (index < 0) {
			return;
		}

		Intent startVideo = new Intent(getActivity(), VideoPlayerActivity.class);
		// A video whose path is null is not played, and nothing is shown to the user.
		String videoPath = videos.get(index).getData();

		if (videoPath != null) {

			Bundle videoInfo = new Bundle();
			// The player receives both the index and the whole list, so it looks up the chosen
			// video in this same list.
			videoInfo.putInt("video_index", index);

			// Send the list of videos as it is in the Adapter
			videoInfo.putSerializable("video_list", (Serializable) videos);

			startVideo.putExtra("video_info", videoInfo);

			startActivity(startVideo);
		}
	}


    /**
     * Toggle the selection state of an item and show the selected count as the {@link ActionMode} title.
     */
    private void myToggleSelection(int index) {
        videosAdapter.toggleSelection(index); // Toggle the selection of the video at 'index'
        // The count is read after the toggle. For example, selecting a third row formats
        // selected_count with 3.
        String title = getString(R.string.selected_count, videosAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves scrolling to the RecyclerView and never claims the gesture, so
        // onTouchEvent below is not called.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true lets the action mode start.
        actionMode.getMenuInflater().inflate(R.menu.menu_cab_videos, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

        // Item 0 of menu_cab_videos is treated as Play. At zero selections the visibility is left
        // unchanged, because onClick finishes the mode in that case.
        if (videosAdapter.getSelectedItemCount() == 1) { // If only one item is selected
            menu.getItem(0).setVisible(true); // Show the Play option
        } else if (videosAdapter.getSelectedItemCount() > 1) { // if more than one item is selected
            menu.getItem(0).setVisible(false); // Hide the Play option
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

        // Get the selected item positions from the Adapter
        final List<Integer> selectedItemPositions = videosAdapter.getSelectedItems();

        int currPos;

        switch (menuItem.getItemId()) {

            case R.id.menu_delete :

                View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                TextView tvTitle = dialogLayout.findViewById(R.id.title_text);
                TextView tvMessage = dialogLayout.findViewById(R.id.message);

                tvTitle.setText(getResources().getString(R.string.delete_video));
                tvMessage.setText(getResources().getString(R.string.this_will_delete_video));

                Button deleteBtnOk = dialogLayout.findViewById(R.id.btn_ok);
                Button btnCancel = dialogLayout.findViewById(R.id.btn_cancel);

                final Dialog delete_dialog = new Dialog(getActivity(), R.style.CustomDialog);
                delete_dialog.setContentView(dialogLayout);
                delete_dialog.show();


                deleteBtnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        List<Long> videoIds = new ArrayList<Long>();

                        // Walks the positions from last to first. If they are in ascending order,
                        // removing a later row leaves the earlier positions valid. For example,
                        // with selections 2 and 5, removing 5 first keeps 2 pointing at the same
                        // video.
                        for (int i = selectedItemPositions.size()-1; i>=0; i--) {

                            int currPos = selectedItemPositions.get(i);
                            // The id is read before the row is removed at this position.
                            videoIds.add(videos.get(currPos).get_ID());

                            videosAdapter.removeItem(currPos);

                            // In history mode the stored history loses the entry at the same
                            // position, which keeps it aligned with the list shown.
                            if (fragArgs != null && fragArgs.getString("history") != null)
                                HistoryUtility.removeItemAt(context, currPos);
                        }

                        // Delete videos in a background thread
                        new AsyncDeleteVideos().execute(videoIds);

                        // The dialog closes as soon as the task starts, without waiting for the
                        // deletion to complete.
                        delete_dialog.dismiss();

                        // Finishing triggers onDestroyActionMode, which clears the selections this
                        // handler just used.
                        actionMode.finish();

                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss the dialog if CANCEL is clicked
                        delete_dialog.dismiss();
                    }
                });

                // Returning true marks the click as handled; the dialog stays open until OK or
                // Cancel is pressed.
                return true;


            case R.id.menu_play :

                // Play is visible only when exactly one item is selected, so the first position is
                // the chosen video.
                playVideo(selectedItemPositions.get(0));

                return true;

            case R.id.menu_details :

                if (videosAdapter.getSelectedItemCount() == 1) {

                    View dialogLayoutDetails = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);

                    TextView tvVideoTitle = dialogLayoutDetails.findViewById(R.id.video_title);
                    TextView tvName = dialogLayoutDetails.findViewById(R.id.video_name);
                    TextView tvPath = dialogLayoutDetails.findViewById(R.id.video_path);
                    TextView tvDateAdded = dialogLayoutDetails.findViewById(R.id.video_date_added);
                    TextView tvMime = dialogLayoutDetails.findViewById(R.id.video_mime);
                    TextView tvResolution = dialogLayoutDetails.findViewById(R.id.video_resolution);
                    TextView tvDuration = dialogLayoutDetails.findViewById(R.id.video_duration);
                    TextView tvSize = dialogLayoutDetails.findViewById(R.id.video_size);

                    Button detailsBtnOk = dialogLayoutDetails.findViewById(R.id.btn_ok);

                    // With exactly one selection this loop runs once, filling every field from
                    // that video.
                    for (int i = selectedItemPositions.size()-1; i >= 0; i--) {

                        currPos = selectedItemPositions.get(i);

                        // Set the data of the selected video
                        tvVideoTitle.setText(videos.get(currPos).getTitle());
                        tvName.setText(videos.get(currPos).getName());
                        tvPath.setText(videos.get(currPos).getData());
                        tvDateAdded.setText(videos.get(currPos).getDateAdded());
                        tvMime.setText(videos.get(currPos).getMime());
                        tvResolution.setText(videos.get(currPos).getResolution());
                        tvDuration.setText(videos.get(currPos).getDuration());
                        tvSize.setText(videos.get(currPos).getSizeReadable());

                    }

                    final Dialog details_dialog = new Dialog(getActivity(), R.style.CustomDialog);
                    details_dialog.setContentView(dialogLayoutDetails);
                    details_dialog.show();


                    detailsBtnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            details_dialog.dismiss();
                        }
                    });

                } else {

                    View dialogLayoutDetailsMultiple = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);

                    TextView tvTotalSelected = dialogLayoutDetailsMultiple.findViewById(R.id.total_selected);
                    TextView tvSize = dialogLayoutDetailsMultiple.findViewById(R.id.video_size);

                    Button detailsBtnOkMultiple = dialogLayoutDetailsMultiple.findViewById(R.id.btn_ok);

                    // The count is turned into a String first, because TextView.setText with an
                    // int would treat it as a resource id.
                    tvTotalSelected.setText("" + videosAdapter.getSelectedItemCount());
                    // The sizes are summed in a long so that several large files don't overflow an
                    // int, then formatted once.
                    long totalSize = 0;

                    for (int i = selectedItemPositions.size()-1; i >= 0; i--) {

                        currPos = selectedItemPositions.get(i);
                        totalSize += videos.get(currPos).getSize();
                    }

                    tvSize.setText(TheUtility.humanReadableByteCount(totalSize, false));

                    final Dialog details_dialog_multiple = new Dialog(getActivity(), R.style.CustomDialog);
                    details_dialog_multiple.setContentView(dialogLayoutDetailsMultiple);
                    details_dialog_multiple.show();

                    detailsBtnOkMultiple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            details_dialog_multiple.dismiss();
                        }
                    });
                }

                // Falls through to return false, unlike delete and play, which return true.
                break;
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the field lets the next long press start a new mode, and taps play videos
        // again.
        this.actionMode = null;
        videosAdapter.clearSelections();
    }


    /**
     * Deletes videos in a background thread.
     */
    public class AsyncDeleteVideos extends AsyncTask<List<Long>, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... videoIdsList) {

            // Only the first list passed to execute is used. The deletion runs off the main
            // thread.
            new VideosAndFoldersUtility(context).deleteVideos(videoIdsList[0]);

            return null;
        }

        /**
         * Runs on the main thread after doInBackground. It requires the context to be a
         * MainActivity.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Refresh the list of videos
            ((MainActivity) context).loadVideosAndFoldersList(true);
        }
    }

    /**
     * Custom Gesture Detector for RecyclerView.
     * Handles the click and long click.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // findChildViewUnder returns null when the tap hits no row, and onClick ignores that
            // case.
            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());
            onClick(view);

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {

            View view = rvVideos.findChildViewUnder(e.getX(), e.getY());

            // A long press while a mode is already open does nothing, so a second mode is never
            // stacked.
            if (actionMode == null && view != null) {

                // The returned mode is stored before the toggle below, because myToggleSelection
                // sets its title through this field.
                actionMode = getActivity().startActionMode(VideosListFragment.this);

                // Toggle the selection of the video at 'index'
                int index = rvVideos.getChildAdapterPosition(view);
                // Selections were cleared when the last mode ended, so this first toggle selects
                // the row and the title shows a count of 1.
                myToggleSelection(index);

                super.onLongPress(e);
            }
        }
    }
}
