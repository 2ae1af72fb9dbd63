/*
 * Lists image statuses from a fixed external storage folder in a two-column grid, and lets the
 * user select several of them to copy or share. When the activity exists, setupViews calls
 * loadStatuses to fill statusItems newest first, then builds a GalleryAdapter that holds
 * references to statusItems and selectedPositions. A long press sets selectionState, starts a
 * contextual action mode and selects the pressed item. Later taps toggle items until the selection
 * is empty, which ends the mode. refreshAdapter must run after selectedPositions is replaced by a
 * new list, or the adapter keeps showing the old one.
 */
package com.pribeza.dotech.istatussaver.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.GalleryAdapter;
import com.pribeza.dotech.istatussaver.ItemClickTouchListener;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.model.MessageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class BusinessStatusImagesFragment extends Fragment {

    LinearLayout emptyLayout;
    View rootView;
    RecyclerView recyclerView;
    GalleryAdapter adapter;
    ArrayList<MessageItem> statusItems;
    TextView headingText;
    TextView messageText;
    /**
     * Static, so one action mode reference is shared by every instance of this class. It is null
     * while no selection is in progress, and onDestroyActionMode sets it back to null.
     */
    static ActionMode actionMode;
    Menu menu;
    /**
     * True from the first long press until the action mode is destroyed. While it is true, taps
     * toggle selection instead of showing a toast.
     */
    boolean selectionMode = false;
    File statusesDirectory;
    File[] statusFiles;
    /**
     * Source folder that loadStatuses lists. savedDir below is the destination passed to the
     * adapter on save.
     */
    File waStatusDir = new File(Environment.getExternalStorageDirectory() + "/Whatsapp Business/Media/.Statuses/");
    File savedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/iStatus Saver/");
    String currentPath;
    String currentName;
    /**
     * Grid positions of the chosen items, not file names. The list object is replaced on each
     * fresh selection and on teardown, so refreshAdapter must hand the new one to the adapter.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Stays 0 until the first long press, and plain taps are ignored while it is 0. It is reset to
     * 0 when the action mode ends.
     */
    int selectionState = 0;
    /**
     * Drives the contextual bar. Save asks for confirmation first, Share and Select all act at
     * once, and ending the mode clears all selection state.
     */
    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_download:
                    AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
                    alert.setTitle("Save Image");
                    alert.setMessage("Are you sure you want to save this Image?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each copy is attempted on its own. An IOException is printed and told,
                            // and the remaining positions are still copied.
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                try {
                                    adapter.copyToGallery(waStatusDir,savedDir,selectedPositions.get(i));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // After the copies, the empty view is shown only if the adapter now
                            // reports no items. Finishing the action mode then clears the
                            // selection through onDestroyActionMode.
                            adapter.notifyDataSetChanged();
                            if (adapter.getItemCount() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            actionMode.finish();
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    alert.show();
                    return true;
                case R.id.action_share:
                    adapter.shareImages();
                    return true;
                case R.id.action_selectall:
                    selectAll();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Keeps the inflated menu in the fragment's menu field. Returning true lets the mode
            // start.
            mode.getMenuInflater().inflate(R.menu.today_stories, menu);
            BusinessStatusImagesFragment.this.menu = menu;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Drops the selection. A fresh empty list replaces selectedPositions, and
            // refreshAdapter passes it to the adapter so no item stays highlighted.
            adapter.notifyDataSetChanged();
            actionMode = null;
            selectionMode = false;
            selectedPositions = new ArrayList<>();
            selectionState = 0;
            refreshAdapter();

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

    };

    /**
     * Rebuilds the selection as every position from 0 to getItemCount() - 1. With 5 items the
     * title becomes "5 Selected". With no items the list stays empty and the action mode is
     * finished instead.
     */
    private void selectAll() {
        selectedPositions.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (actionMode != null) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
        }
        if (selectedPositions.size() > 0) {
            actionMode.setTitle(selectedPositions.size() + " Selected");
        } else {
            actionMode.finish();
        }
        refreshAdapter();
    }

    /**
     * Factory that stores the given tab position in the arguments bundle under "tab_position".
     */
    public static BusinessStatusImagesFragment newInstance(int position) {
        BusinessStatusImagesFragment fragment = new BusinessStatusImagesFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Points the adapter at the fragment's current selection and item lists, then redraws. This is
     * needed because onItemLongClick and onDestroyActionMode both assign a new selectedPositions
     * list.
     */
    public void refreshAdapter() {
        adapter.selectedPositions = selectedPositions;
        adapter.items = statusItems;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Created here so loadStatuses has a list to fill; it empties the list first.
        statusItems = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because setupViews finds the grid and empty-state views through it.
        rootView = inflater.inflate(R.layout.today_story_images_fragment, container, false);
        return rootView;
    }

    /**
     * Rebuilds statusItems from the folder's files, sorted by modification time with the newest
     * first. Only names ending in .jpg, .jpeg, .png or .gif are kept. Any exception is printed,
     * and the list keeps whatever was added before it.
     */
    public void loadStatuses() {
        statusItems.clear();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                statusesDirectory = new File(waStatusDir + File.separator);
            } else {
                Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
            }
            if (statusesDirectory.isDirectory()) {
                statusFiles = statusesDirectory.listFiles();
                if (statusFiles != null) {
                    // Sorts by lastModified in descending order: a file changed at time 200 comes
                    // before one changed at 100, and equal times compare as 0.
                    Arrays.sort(statusFiles, new Comparator<File>() {
                        public int compare(File o1, File o2) {

                            if (o1.lastModified() > o2.lastModified()) {
                                return -1;
                            } else if (o1.lastModified() < o2.lastModified()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }

                    });
                    for (int i = 0; i < statusFiles.length; i++) {
                        currentPath = statusFiles[i].getAbsolutePath();
                        currentName = statusFiles[i].getName();
                        // The match is case sensitive, so a name ending in .JPG is not listed.
                        if ((currentName.endsWith(".jpg")) || (currentName.endsWith(".jpeg")) || (currentName.endsWith(".png")) || (currentName.endsWith(".gif"))) {
                            MessageItem item = new MessageItem();
                            item.setPath(currentPath);
                            item.setFileName(currentName);
                            item.setFlagged(false);
                            statusItems.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while an action mode exists. Removal goes through indexOf because remove(int)
     * deletes by index. With [3, 0], toggling 0 finds index 1 and leaves [3]. When the last item
     * is unselected the mode is finished, which resets all selection state.
     */
    public void toggleSelection(int position) {
        if (actionMode != null) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(selectedPositions.indexOf(position));
            } else {
                selectedPositions.add(position);
            }
            if (selectedPositions.size() > 0) {
                actionMode.setTitle(selectedPositions.size() + " Selected");
            } else {
                actionMode.finish();
            }
            refreshAdapter();
        }
    }


    public void setupViews() {
        loadStatuses();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.todays_images);
        emptyLayout = rootView.findViewById(R.id.relay_hidden);
        headingText = (TextView) rootView.findViewById(R.id.notation_head);
        messageText = (TextView) rootView.findViewById(R.id.notation);
        headingText = (TextView) rootView.findViewById(R.id.notation_head);
        messageText = (TextView) rootView.findViewById(R.id.notation);
        // Two columns, with each image taking one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        // The empty state is decided from the load just done. After this, only the save path shows
        // it again.
        if (statusItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            headingText.setText("Must See Status");
            messageText.setText("Go to WhatsApp and See the Statuses of your \n After Open App and save \n Your Friends Status");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The adapter gets the same list objects the fragment holds, so in-place changes appear
        // after notifyDataSetChanged.
        adapter = new GalleryAdapter(getActivity(), statusItems, selectedPositions, 74);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new ItemClickTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps before any long press do nothing. Taps outside selection mode only show a
                // toast.
                if (selectionState == 1) {
                    if (selectionMode) {
                        toggleSelection(position);
                    } else {
                        Toast.makeText(getContext(), "Details Page", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Starts a selection: a fresh list is made, and an action mode is started if none
                // exists. The pressed item is then toggled in, so the title reads "1 Selected".
                selectionState = 1;
                if (!selectionMode) {
                    selectedPositions = new ArrayList<>();
                    selectionMode = true;
                    if (actionMode == null) {
                        actionMode = getActivity().startActionMode(actionCallback);
                    }
                }
                toggleSelection(position);
            }
        }));
    }

}
