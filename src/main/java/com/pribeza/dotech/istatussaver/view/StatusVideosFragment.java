/*
 * Lists .mp4 statuses from a fixed external storage folder in a grid, and lets the user select
 * several of them to save or share. When the activity exists, setupViews calls loadStatuses to
 * fill statusItems newest first, then sets a span lookup that asks the VideoAdapter for each
 * item's view type. A long press starts a contextual action mode and selects the item; later taps
 * toggle items, and an empty selection finishes the mode. Because selectedPositions is replaced by
 * new lists, refreshAdapter must pass the current list to the adapter after each change.
 */
package com.pribeza.dotech.istatussaver.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.ItemClickTouchListener;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.VideoAdapter;
import com.pribeza.dotech.istatussaver.model.MessageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class StatusVideosFragment extends Fragment {
    LinearLayout emptyLayout;
    View rootView;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    ArrayList<MessageItem> statusItems;
    TextView headingText;
    TextView messageText;
    /**
     * Instance field that is null while no selection is active. The first long press sets it, and
     * onDestroyActionMode clears it.
     */
    ActionMode actionMode;
    Menu menu;
    boolean selectionMode = false;
    /**
     * Decides in onCreateOptionsMenu whether group grop_1 is shown. It is false by default.
     */
    boolean showOnlyActionMenu;
    File statusDir;
    File[] statusFiles;
    File waStatusDir = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
    /**
     * Videos are saved from waStatusDir into this Videos subfolder.
     */
    File savedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/iStatus Saver/Videos");
    /**
     * 0 until the first long press; plain taps are ignored while it is 0. Reset when the action
     * mode ends.
     */
    int selectionState = 0;
    String currentPath;
    String currentName;
    /**
     * Grid positions of the chosen videos. The list is replaced on each fresh selection and on
     * teardown, so refreshAdapter must follow.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Contextual bar actions. Save asks for confirmation, Share and Select all act at once, and
     * destroying the mode resets all selection fields.
     */
    private ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_download:
                    AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
                    alert.setTitle("Save Video");
                    alert.setMessage("Are you sure you want to save this Video?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each position is saved on its own. An IOException on one is printed
                            // and told, and the loop goes on with the rest.
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                try {
                                    adapter.saveVideo(waStatusDir,savedDir,selectedPositions.get(i));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), "Video not saved", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Once every save has been tried, the empty view appears only if the
                            // adapter holds no items. Finishing the mode then clears the
                            // selection.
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
                    // Any exception from sharing is printed, and the action mode stays open.
                    try {
                        adapter.shareVideos();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
            // Stores the inflated menu in the fragment's menu field. Returning true lets the mode
            // begin.
            mode.getMenuInflater().inflate(R.menu.today_stories, menu);
            StatusVideosFragment.this.menu = menu;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // A new empty list replaces the selection, and refreshAdapter hands it to the adapter
            // so highlights disappear.
            adapter.notifyDataSetChanged();
            actionMode = null;
            selectionMode = false;
            selectedPositions = new ArrayList<>();
            selectionState = 0;
            refreshAdapter();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False means the menu was left unchanged.
            return false;
        }
    };

    /**
     * Selects positions 0 through getItemCount() - 1, so 3 videos give the title "3 Selected".
     * With no videos the mode is finished instead.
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
     * Stores the tab position in the arguments bundle under "tab_position".
     */
    public static StatusVideosFragment newInstance(int position) {
        StatusVideosFragment fragment = new StatusVideosFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigns the fragment's current lists to the adapter's fields before redrawing, since
     * selectedPositions may now be a different object.
     */
    public void refreshAdapter() {
        adapter.selectedPositions = selectedPositions;
        adapter.items = statusItems;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is available to setupViews.
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // loadStatuses fills this list, so it must exist first. It empties the list before each
        // load, so a view created again lists each status once.
        statusItems = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.today_stories, menu);
        if (showOnlyActionMenu) {
            menu.setGroupVisible(R.id.grop_1, true);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
            menu.setGroupVisible(R.id.grop_1, false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the image list, so setupViews finds views by the same IDs.
        rootView = inflater.inflate(R.layout.today_story_images_fragment, container, false);
        return rootView;
    }

    /**
     * Empties statusItems, then adds every file ending in .mp4, newest modification time first.
     * The match is case sensitive. Any exception is printed, and the list keeps what was added
     * before it.
     */
    public void loadStatuses() {
        statusItems.clear();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                statusDir = new File(waStatusDir + File.separator);
            } else {
                Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
            }
            if (statusDir.isDirectory()) {
                statusFiles = statusDir.listFiles();
                //take statuses from here
                if (statusFiles != null) {
                    // Orders by lastModified descending: times 500, 900 and 700 give the order
                    // 900, 700, 500.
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
                        if (currentName.endsWith(".mp4")) {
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
     * Does nothing without an action mode. Removal uses indexOf because remove(int) removes by
     * index: [2, 5] with position 5 removes index 1. An empty result finishes the mode, which
     * resets the selection.
     */
    public void toggleSelection(int position) {
        if (actionMode != null) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(selectedPositions.indexOf(position));
            } else {
                selectedPositions.add(position);
            }
            if (this.selectedPositions.size() > 0) {
                actionMode.setTitle(this.selectedPositions.size() + " Selected");
            } else {
                actionMode.finish();
            }
            refreshAdapter();
        }
    }

    public void setupViews() {
        //load statuses
        loadStatuses();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.todays_images);
        emptyLayout = rootView.findViewById(R.id.relay_hidden);
        headingText = (TextView) rootView.findViewById(R.id.notation_head);
        messageText = (TextView) rootView.findViewById(R.id.notation);
        // The empty view depends on the load just made.
        if (statusItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            headingText.setText("Must See Status");
            messageText.setText("Go to WhatsApp and See the Statuses of your \n After Open App and save \n Your Friends Status");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // view type 0 takes one column, every other type spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Runs during layout, after the adapter below has been assigned. With two columns,
                // a type 0 item fills half a row, so two sit side by side; type 1 and any other
                // type fill a whole row.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return 2;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter shares the fragment's item and selection lists, so in-place changes show
        // after notifyDataSetChanged.
        adapter = new VideoAdapter(getActivity(), statusItems, selectedPositions,24);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new ItemClickTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Before any long press taps are ignored. Outside selection mode a tap only shows
                // a toast.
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
                // A new selection starts from a fresh list and opens the action mode if none is
                // running. Toggling the pressed item then makes the title "1 Selected".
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
