/*
 * Lists the video files in the WhatsApp video folder on external storage in a three-column grid,
 * newest first, and lets the user long-press to select items, then delete, share or select all of
 * them through a contextual action mode. onCreate fills videoList through loadVideos before
 * building the adapter, which is handed the activity's videoList and selectedPositions;
 * updateAdapter pushes the current list references back into it after every selection change.
 * Selection state lives in selectMode, selecting, selectedPositions and the static actionMode, and
 * onDestroyActionMode returns all of them to idle values.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappvideo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class Gallery_Video_Activity extends AppCompatActivity {
    VideoAdapter adapter;
    RecyclerView recyclerView;
    TextView noVideosHead;
    TextView noVideosNote;
    TextView headerText;

    Menu menu;
    String filePath;
    String fileName;
    File[] files;
    ArrayList<MessageItem> videoList;
    File directory;
    LinearLayout emptyLayout;

    /**
     * Set to 1 by a long press and back to 0 when the action mode ends; while it is 0, plain taps
     * do nothing.
     */
    int selectMode = 0;
    /**
     * Static, so it is shared by every instance of this activity; it is null whenever no
     * contextual action mode is active, and toggleSelection checks that before changing anything.
     */
    static ActionMode actionMode;
    boolean selecting = false;
    /**
     * Adapter positions currently selected, kept in the order they were picked. It is replaced
     * with a new list at the start of each session and when the action mode ends, so the adapter
     * only sees the new list after updateAdapter runs.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Fixed folder under the external storage root that loadVideos scans.
     */
    File whatsappVideoDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/");

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Rebuilds the selection as every position from 0 to itemCount-1. For example, 5 items give
     * [0,1,2,3,4] and the title "5 Selected"; with no items the action mode is finished instead.
     */
    private void selectAll() {
        selectedPositions.clear();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (actionMode != null) {
                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                }
            }

        }
        if (selectedPositions.size() > 0) {
            actionMode
                    .setTitle(selectedPositions.size() + " Selected");
        } else {
            actionMode.finish();
        }
        updateAdapter();
    }


    /**
     * Appends to videoList rather than replacing it, so it expects a freshly created list, as
     * onCreate provides. Each file whose name ends in .mp4, .3gp or .mkv (case-sensitive) becomes
     * an unflagged MessageItem holding its absolute path and name. Any exception is printed, and
     * the list keeps whatever was added before it.
     */
    public void loadVideos() {
        try {
            // Check for SD Card
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Locate the WhatsApp video folder on the SD Card
                directory = new File(whatsappVideoDir + File.separator);
            }
            if (directory.isDirectory()) {

                // Getting list of files
                files = directory.listFiles();
                // listFiles returns null when the folder cannot be listed; the empty layout is
                // shown in that case.
                if (files != null) {
                    // Sort files by last modified time, newest first
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            if (f1.lastModified() > f2.lastModified()) {
                                return -1;
                            } else if (f1.lastModified() < f2.lastModified()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    for (int i = 0; i < files.length; i++) {

                        filePath = files[i].getAbsolutePath();
                        fileName = files[i].getName();
                        if (fileName.endsWith(".mp4") || fileName.endsWith(".3gp")
                                || fileName.endsWith(".mkv")) {
                            MessageItem mediaItem = new MessageItem();

                            mediaItem.setPath(filePath);
                            mediaItem.setFileName(fileName);
                            mediaItem.setFlagged(false);
                            videoList.add(mediaItem);

                        }
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_gallery);
        try {
            AdManager.showBanner(Gallery_Video_Activity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list must exist before loadVideos runs, because loadVideos only adds to it.
        videoList = new ArrayList<MessageItem>();
        loadVideos();
        Toolbar my_toolbar = findViewById(R.id.toolbar);
        headerText = findViewById(R.id.header_txt);
        headerText.setText("WA Videos");
        setSupportActionBar(my_toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.todays_images);
        emptyLayout = findViewById(R.id.relay_hidden);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        // This is decided once, from the list as loaded; after that, the delete handler is what
        // shows the empty layout again.
        if (videoList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            noVideosHead = findViewById(R.id.notation_head);
            noVideosNote = findViewById(R.id.notation);
            noVideosHead.setText("No Saved Videos !");
            noVideosNote.setText("");

        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // The adapter receives the activity's own videoList and selectedPositions lists, not
        // copies made here.
        adapter = new VideoAdapter(Gallery_Video_Activity.this, videoList, selectedPositions, 23);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(
                Gallery_Video_Activity.this, recyclerView,
                new ItemClickTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Taps only act in selection mode, where they toggle the tapped position.
                        if (selectMode == 0) {
                            // Nothing happens outside selection mode
                        } else {
                            if (selecting) {
                                toggleSelection(position);
                            } else {
                                Toast.makeText(Gallery_Video_Activity.this, "Details Page", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // The first long press of a session creates a fresh selection list and
                        // starts the action mode. Every long press, first or not, then toggles the
                        // pressed position.
                        selectMode = 1;
                        if (!selecting) {
                            //if selecting is false means actionMode is not active and there is user action for it
                            //and list is empty so a new list will create
                            selectedPositions = new ArrayList<Integer>();
                            selecting = true;
                            if (actionMode == null) {
                                actionMode = startActionMode(actionModeCallback);
                            }

                        }
                        //this will add the position in list according to user selection
                        toggleSelection(position);
                    }
                }
        ));


    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.saved_stories, menu);
            // The inflated menu is kept in the activity's menu field.
            Gallery_Video_Activity.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(Gallery_Video_Activity.this, R.style.myDialog));
                    builder.setTitle("Delete Video");
                    builder.setMessage("Are you sure you want to delete this Video?");
                    builder.setPositiveButton(getResources().getText(R.string.action_delete), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            //each removal shifts the later items down, so the remaining larger positions
                            //are decremented before every item is deleted from the adapter
                            int prevPosition;
                            // Worked example with items a..g and selections [2,5,3]. Deleting 2
                            // (c) lowers the larger values, giving [2,4,2]. Deleting 4 removes f,
                            // and the last value 2 is not above 4, so it stays. Deleting 2 then
                            // removes d. The result is that exactly c, f and d are gone.
                            for (int i = 0; i < selectedPositions.size(); i = prevPosition) {
                                prevPosition = i + 1;
                                for (int j = prevPosition; j < selectedPositions.size(); j++) {
                                    if (selectedPositions.get(i) < selectedPositions.get(j)) {
                                        int temp = (selectedPositions.get(j) - 1);
                                        selectedPositions.set(j, temp);
                                    }
                                }
                                adapter.deleteItem(selectedPositions.get(i));
                            }
                            adapter.notifyDataSetChanged();
                            // The empty layout is shown only when the list has become empty; it is
                            // never hidden here.
                            if (adapter.getItemCount() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            // Finishing triggers onDestroyActionMode, which clears the selection
                            // and refreshes the adapter.
                            actionMode.finish();

                        }
                    });
                    // Cancel only closes the dialog; the selection and action mode stay as they
                    // are.
                    builder.setNegativeButton(getResources().getText(R.string.action_cancle), null);
                    builder.show();

                    return true;
                case R.id.action_share:
                    // The adapter holds the current selection list, because every selection change
                    // ends in updateAdapter.
                    adapter.shareVideos();
                    return true;
                case R.id.action_selectall:
                    selectAll();
                    return true;
            }
            // Unhandled items return false, so the framework treats the click as not consumed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.notifyDataSetChanged();
            actionMode = null;
            selecting = false;
            selectedPositions = new ArrayList<Integer>();
            selectMode = 0;

            updateAdapter();
        }
    };

    /**
     * Does nothing without an active action mode. It adds or removes the position, so [1,4]
     * toggled with 4 gives [1], and clearing the last selection finishes the mode. indexOf turns
     * the value into an index, so remove drops that element instead of treating the position as an
     * index.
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

            updateAdapter();
        }
    }

    /**
     * Pushes the activity's current list references into the adapter and redraws. This is needed
     * because selectedPositions is swapped for new lists during and after each session.
     */
    public void updateAdapter() {
        adapter.selectedPositions = selectedPositions;
        adapter.items = videoList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
