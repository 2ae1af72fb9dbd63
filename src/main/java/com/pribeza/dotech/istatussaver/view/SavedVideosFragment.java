/*
 * Lists the .mp4 files in the "iStatus Saver/Videos" folder under DCIM in a two-column grid,
 * newest first, and lets the user share or delete a chosen set. setupRecyclerView runs from
 * onActivityCreated, so it relies on onCreate having created videos and onCreateView having set
 * rootView. A long press starts a contextual action mode whose callback handles select-all, share
 * and delete. After that, taps toggle adapter positions in selectedPositions. That list is
 * replaced with a new object at times, so refreshAdapter hands the current list and videos back to
 * the adapter after every change.
 */
package com.pribeza.dotech.istatussaver.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.ItemClickTouchListener;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.VideoAdapter;
import com.pribeza.dotech.istatussaver.model.MessageItem;
import com.pribeza.dotech.istatussaver.util.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SavedVideosFragment extends Fragment {
    View rootView;
    VideoAdapter videoAdapter;
    RecyclerView recyclerView;
    ArrayList<MessageItem> videos;
    File videoFile;
    String videoPath;
    String videoName;
    File[] files;
    LinearLayout emptyLayout;
    TextView headingText, messageText;
    /**
     * Set to 1 by a long press and reset to 0 when the action mode ends; while it is 0, plain taps
     * do nothing.
     */
    int selectionState = 0;
    /**
     * Static, so every instance of this class shares one action mode; it is null whenever no
     * selection is in progress.
     */
    static ActionMode selectionMode;
    Menu actionMenu;
    /**
     * Decides in onCreateOptionsMenu whether the grop_1 menu group is visible; it defaults to
     * false.
     */
    boolean useCustomMenu;
    boolean inSelectionMode = false;
    /**
     * Adapter positions of the selected items in the order they were picked, not sorted; they
     * index into videos.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Folder scanned by loadVideos: the public DCIM directory plus "/iStatus Saver/Videos".
     */
    File videosDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/iStatus Saver/Videos");

    private ActionMode.Callback selectionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // The contextual bar reuses the same saved_stories menu as the options menu; the menu
            // is kept in actionMenu.
            mode.getMenuInflater().inflate(R.menu.saved_stories, menu);
            actionMenu = menu;
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false tells the framework the menu was not changed on this prepare pass.
            return false;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_selectall:
                    selectAll();
                    return true;
                case R.id.action_share:
                    shareSelectedVideos();
                    return true;

                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
                    builder.setTitle("Delete Image");
                    builder.setMessage("Are you sure you want to delete this Image?");
                    builder.setPositiveButton(getResources().getText(R.string.action_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // deleteVideo removes each entry from videos at once, so later
                            // positions must be shifted before use. Example: selected [2, 5, 3]
                            // becomes [2, 4, 2] after the first pass; removing 2, then 4, then 2
                            // deletes the items that were first at 2, 5 and 3.
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                // positions after the removed item move down by one
                                for (int j = i + 1; j < selectedPositions.size(); j++) {
                                    if (selectedPositions.get(i) < selectedPositions.get(j)) {
                                        selectedPositions.set(j, selectedPositions.get(j) - 1);
                                    }
                                }
                                // Deletes the file and removes its entry from videos; the adjusted
                                // position matches the list as it now stands.
                                deleteVideo(selectedPositions.get(i));
                            }
                            videoAdapter.notifyDataSetChanged();
                            // Shows the empty-state layout once the last video is gone.
                            if (videoAdapter.getItemCount() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }

                            videoAdapter.notifyDataSetChanged();
                            // Ending the mode runs onDestroyActionMode, which clears the selection
                            // and refreshes the grid.
                            selectionMode.finish();
                        }
                    });
                    builder.setNegativeButton(getResources().getText(R.string.action_cancle), null);
                    builder.show();
                    return true;

                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets all selection state so that the next long press starts a fresh action mode.
            videoAdapter.notifyDataSetChanged();
            // Must be null again, or onItemLongClick would skip startActionMode on the next
            // selection.
            selectionMode = null;
            inSelectionMode = false;
            selectedPositions = new ArrayList<>();
            selectionState = 0;
            // The adapter still holds the old list object, so the new empty list must be passed to
            // it.
            refreshAdapter();
        }
    };


    /**
     * Stores the tab index in the arguments under "tab_position" so it survives fragment
     * re-creation.
     */
    public static SavedVideosFragment newInstance(int position) {
        SavedVideosFragment f = new SavedVideosFragment();
        Bundle b = new Bundle();
        b.putInt("tab_position", position);
        f.setArguments(b);
        return f;
    }

    public void setupRecyclerView() {
        // Fills videos first, because both the empty-state check and the adapter below depend on
        // it.
        loadVideos();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.todays_images);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.relay_hidden);
        headingText = (TextView) rootView.findViewById(R.id.notation_head);
        messageText = (TextView) rootView.findViewById(R.id.notation);
        if (videos.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            headingText.setText("Must See Status");
            messageText.setText("Go to WhatsApp and See the Statuses of your \n After Open App and save \n Your Friends Status");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the same list objects the fragment holds, so changes to videos show
        // after a notify call.
        videoAdapter = new VideoAdapter(getActivity(), videos, selectedPositions, 22);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new ItemClickTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps do nothing until a long press has set selectionState; in selection mode
                // they add or remove the tapped item.
                if (selectionState == 1) {
                    if (inSelectionMode) {
                        toggleSelection(position);
                    } else {
                        Toast.makeText(getContext(), "Details Page", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press outside selection mode starts a new selection; inside one it only
                // toggles the pressed item.
                selectionState = 1;
                if (!inSelectionMode) {
                    selectedPositions = new ArrayList<>();
                    inSelectionMode = true;
                    // The static field may already hold a live mode, so only one is started.
                    if (selectionMode == null) {
                        selectionMode = getActivity().startActionMode(selectionCallback);
                    }
                }
                toggleSelection(position);
            }
        }));


    }

    private void selectAll() {

        // Rebuilds the selection as every position in order: with 5 items it becomes [0, 1, 2, 3,
        // 4] and the title reads "5 Selected".
        selectedPositions.clear();
        for (int i = 0; i < videoAdapter.getItemCount(); i++) {
            if (selectionMode != null) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
        }
        // An empty grid yields no positions, and the action mode is then closed instead of showing
        // "0 Selected".
        if (selectedPositions.size() > 0) {
            selectionMode.setTitle(selectedPositions.size() + " Selected");

        } else {
            selectionMode.finish();
        }
        refreshAdapter();

    }


    public void refreshAdapter() {
        // Pushes the current list references into the adapter, because selectedPositions may have
        // been replaced since the adapter was built.
        videoAdapter.selectedPositions = selectedPositions;
        videoAdapter.items = videos;
        videoAdapter.notifyDataSetChanged();
    }


    /**
     * Deletes the file at videos[index] if it exists, asks AdManager.scanMediaFile about it, and
     * shows a toast. Exceptions are only printed.
     */
    public void deleteVideo(int index) {
        String path = videos.get(index).getPath();
        videoFile = new File(path);
        try {
            if (videoFile.exists()) {
                videoFile.delete();
                AdManager.scanMediaFile(getContext(), videoFile);
                Toast.makeText(getActivity(), "Video Deleted", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The entry is removed even when the file was missing or the delete failed, so later
        // indices shift by one either way.
        videos.remove(index);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before any view exists so that loadVideos, called later from onActivityCreated,
        // can clear and fill it.
        videos = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates with the activity's inflater rather than the one passed in. The grop_1 group is
        // shown only when useCustomMenu is true; otherwise the superclass is also called.
        MenuInflater menuInflater1 = getActivity().getMenuInflater();
        menuInflater1.inflate(R.menu.saved_stories, menu);
        boolean shouldShow = true;
        if (!useCustomMenu) {
            shouldShow = false;
            super.onCreateOptionsMenu(menu, inflater);
        }
        menu.setGroupVisible(R.id.grop_1, shouldShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The layout is not attached here; the container adds it. rootView is kept for the
        // findViewById calls in setupRecyclerView.
        this.rootView = inflater.inflate(R.layout.today_story_images_fragment, container, false);

        return this.rootView;
    }

    public void loadVideos() {
        // Rebuilds videos from disk: clears it, lists videosDir, sorts by modification time and
        // keeps the .mp4 files.
        videos.clear();
        try {

            boolean sdPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // The folder is assigned only when external storage is mounted; otherwise the user
            // gets a toast.
            if (sdPresent) {
                videoFile = new File(videosDir + File.separator);
            } else {
                Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
            }
            if (videoFile.isDirectory()) {
                // listFiles yields null if the folder cannot be read, hence the null check.
                files = videoFile.listFiles();
                if (files != null) {
                    // Descending by lastModified: a file changed at 2000 ms sorts before one
                    // changed at 1000 ms; equal times keep their relative order.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            if (f1.lastModified() > f2.lastModified())
                                return -1;
                            if (f1.lastModified() < f2.lastModified())
                                return 1;
                            return 0;
                        }
                    });
                    for (int i = 0; i < files.length; i++) {

                        videoPath = files[i].getAbsolutePath();
                        videoName = files[i].getName();

                        // The suffix test is case-sensitive, so only lowercase ".mp4" names are
                        // listed.
                        if (videoName.endsWith(".mp4")) {
                            MessageItem item = new MessageItem();
                            item.setPath(this.videoPath);
                            item.setFileName(this.videoName);
                            item.setFlagged(false);
                            // Appended to the list that loadVideos emptied first.
                            this.videos.add(item);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            // Any failure while scanning is printed, and videos keeps whatever was added before
            // it.
            e2.printStackTrace();
        }
    }

    /**
     * Does nothing unless an action mode is active. It adds the position if absent or removes it
     * if present, then updates the title.
     */
    public void toggleSelection(int position) {
        if (selectionMode != null) {

            if (selectedPositions.contains(position)) {
                // Removes by the list index found with indexOf; remove(position) would treat
                // position as an index rather than a value.
                selectedPositions.remove(selectedPositions.indexOf(position));
            } else {
                selectedPositions.add(position);
            }
            if (selectedPositions.size() > 0) {
                selectionMode.setTitle(selectedPositions.size() + " Selected");

            } else {
                // Deselecting the last item closes the action mode, which resets the selection
                // state.
                selectionMode.finish();
            }
            refreshAdapter();
        }
    }

    public void shareSelectedVideos() {

        ArrayList<Uri> imageUris = new ArrayList<>();
        // Brings the adapter up to date before the selected positions are read against videos.
        refreshAdapter();
        for (int i = 0; i < selectedPositions.size(); i++) {
            // Positions index into videos, so they must match the current list. Each absolute path
            // becomes a file:// Uri.
            File fileWithinMyDir = new File(videos.get(selectedPositions.get(i)).getPath());
            imageUris.add(Uri.fromFile(fileWithinMyDir));
        }
        try {
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("video/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Adds the share_msg string and a store-listing link built from this app's package
            // name as accompanying text.
            intent.putExtra(Intent.EXTRA_TEXT, "\n" + getString(R.string.share_msg) + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\n\n");
            // Lets the receiving app read the attached Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Images...."));
        } catch (Exception e) {

            // A failure to launch the chooser is only printed; nothing is shown to the user.
            e.printStackTrace();
        }
    }


}
