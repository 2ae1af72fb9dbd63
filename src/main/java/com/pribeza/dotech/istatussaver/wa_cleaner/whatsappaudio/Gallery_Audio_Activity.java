/*
 * Lists the .mp3 and .m4a files in the WhatsApp Audio folder on external storage in a two-column
 * grid, newest first, and lets the user pick several through a contextual action bar to delete or
 * share them. onCreate fills audioList through loadFiles before it builds the VideoAdapter, so the
 * adapter starts with the full list. A touch listener turns a long press into selection mode and
 * later taps into toggleSelection. The activity and adapter share the selectedPositions and item
 * lists, and refreshAdapter hands both back to the adapter after each change, because the activity
 * swaps in new list objects instead of only clearing them.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappaudio;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.model.MessageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Gallery_Audio_Activity extends AppCompatActivity {


    TextView headerText;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    LinearLayout emptyLayout;
    /**
     * Static, so every instance of this activity sees one value; it is non-null only while the
     * contextual bar is showing, and selectAll and toggleSelection do nothing to the selection
     * while it is null.
     */
    static ActionMode actionMode;
    Menu menu;
    /**
     * Both flags are set by a long press and reset in onDestroyActionMode; a plain tap toggles an
     * item only while both are set.
     */
    boolean selecting = false;
    int selectionState = 0;


    File audioDirectory = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/");
    File directory;
    File[] files;

    ArrayList<MessageItem> audioList;

    /**
     * Scratch fields that loadFiles overwrites for each file it scans.
     */
    String filePath, fileName;
    TextView notationHead, notation;


    /**
     * Routing the toolbar up arrow through onBackPressed means the audio player is stopped there
     * too.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Appends to audioList without clearing it, so it must run once against a fresh list, as
     * onCreate does; any exception is printed and leaves whatever items were already added.
     */
    public void loadFiles() {

        try {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                directory = new File(audioDirectory + "" + File.separator);
            } else {
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                        .show();
            }
            if (directory.isDirectory()) {

                files = directory.listFiles();


                if (files != null) {

                    // Sorts descending by modification time: a file stamped 2000 ms comes before
                    // one stamped 1000 ms, because compare returns -1 when f1 is newer.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            if (f1.lastModified() > f2.lastModified()) {
                                return -1; // Less than
                            } else if (f1.lastModified() < f2.lastModified()) {
                                return 1; // Greater than
                            } else {
                                return 0; // Equal
                            }
                        }
                    });

                    for (int i = 0; i < files.length; i++) {

                        filePath = files[i].getAbsolutePath();

                        fileName = files[i].getName();

                        // The match is case-sensitive, so "a.MP3" is skipped.
                        if (fileName.endsWith(".mp3") || fileName.endsWith(".m4a")) {
                            // Each kept file becomes an unflagged item holding its absolute path
                            // and its bare name.
                            MessageItem item = new MessageItem();
                            item.setPath(filePath);
                            item.setFileName(fileName);
                            item.setFlagged(false);
                            audioList.add(item);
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


    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The menu is also stored in the activity's menu field.
            inflater.inflate(R.menu.saved_stories, menu);
            Gallery_Audio_Activity.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu is not changed after creation.
            return false;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_selectall:
                    selectAll();
                    return true;

                case R.id.action_delete:


                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            new androidx.appcompat.view.ContextThemeWrapper(Gallery_Audio_Activity.this, R.style.myDialog));
                    alert.setTitle("Delete Audio");
                    alert.setMessage("Are you sure you want to delete this Audio?");

                    alert.setPositiveButton(getResources().getText(R.string.action_delete),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Shift later positions down as each earlier item is removed
                                    int nLastSelectedPos = 0;
                                    for (int i = 0; i < selectedPositions.size(); i++) {
                                        nLastSelectedPos = i;
                                        if (i + 1 < selectedPositions.size()) {
                                            for (int j = i + 1; j < selectedPositions.size(); j++) {
                                                if (selectedPositions.get(i) < selectedPositions.get(j)) {
                                                    selectedPositions.set(j, selectedPositions.get(j) - 1);
                                                }
                                            }
                                        }
                                        adapter.   deleteItem(selectedPositions.get(nLastSelectedPos));
                                    }

                                    // The adapter is notified only once, after every removal is
                                    // done, and the empty layout is shown if nothing remains.
                                    adapter.notifyDataSetChanged();
                                    if (adapter.getItemCount() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Finishing the bar runs onDestroyActionMode, which clears the
                                    // selection and refreshes the grid.
                                    actionMode.finish();
                                }
                            });

                    // Cancel passes no listener, so the dialog just closes and the selection stays
                    // active.
                    alert.setNegativeButton(getResources().getText(R.string.action_cancle), null);
                    alert.show();

                    return true;

                case R.id.action_share:
                    adapter.shareAudio();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The activity drops the old selection list by replacing it rather than clearing it,
            // and then refreshAdapter gives the adapter the new empty list.
            adapter.notifyDataSetChanged();
            Gallery_Audio_Activity.actionMode = null;
            selecting = false;
            selectedPositions = new ArrayList<>();
            selectionState = 0;
            refreshAdapter();
        }
    };

    /**
     * Marks every position from 0 to getItemCount()-1 in ascending order. When the grid is empty
     * it ends the bar instead of titling it "0 Selected".
     */
    private void selectAll() {

        selectedPositions.clear();

        for (int i = 0; i < adapter.getItemCount(); i++)
        {

            if (actionMode != null) {
                if (!selectedPositions.contains(i)) // For Multiple Selection
                {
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
     * Adds the position if absent or removes it if present, then updates the "N Selected" title.
     * Removing the last one ends the bar, which resets all selection state through
     * onDestroyActionMode.
     */
    public void toggleSelection(int position) {


        if (actionMode != null) {

            if (selectedPositions.contains(position)) {
                // The Integer cast makes indexOf search for the value, so the matching entry is
                // removed and not the entry stored at that index.
                selectedPositions.remove(selectedPositions.indexOf((Integer) position));    // Toggle
            } else {
                selectedPositions.add(position);    // Toggle
            }

            if (selectedPositions.size() > 0) {
                actionMode.setTitle(selectedPositions.size() + " Selected");
            } else {
                actionMode.finish();
            }
            refreshAdapter();
        }


    }

    /**
     * This must be called after each change, because selectedPositions may now be a different list
     * object from the one the adapter holds.
     */
    public void refreshAdapter() {
        adapter.selectedPositions = selectedPositions;
        adapter.items = audioList;
        adapter.notifyDataSetChanged();
    }


    /**
     * Indexes into audioList, kept in the order they were tapped rather than sorted; the delete
     * loop relies on that order.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // VideoAdapter.mediaPlayer is a static player, so any playing audio is stopped before the
        // screen closes.
        if (VideoAdapter.mediaPlayer != null) {
            if (VideoAdapter.mediaPlayer.isPlaying())
                VideoAdapter.mediaPlayer.stop();
        }

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_gallery);

        try {
            // A failure to show the banner is caught so that the screen still opens.
            AdManager.showBanner(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list must exist before loadFiles runs, since loadFiles only appends to it.
        audioList = new ArrayList<>();
        loadFiles();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerText = (TextView) findViewById(R.id.header_txt);
        headerText.setText("WA Audio");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.todays_images);
        emptyLayout = findViewById(R.id.relay_hidden);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The empty layout and its "No Saved Audio !" text are chosen from the loaded list before
        // the adapter is attached.
        if (audioList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            notationHead = findViewById(R.id.notation_head);
            notation = findViewById(R.id.notation);
            notationHead.setText("No Saved Audio !");
            notation.setText("");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }


        Log.e("Audio Check :", audioList.size() + "");


        // The adapter receives the same list objects the activity holds, so in-place changes show
        // after a notify.
        adapter = new VideoAdapter(this, audioList, selectedPositions, 24);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(this, recyclerView, new ItemClickTouchListener.OnItemClickListener() {


            @Override
            public void onItemClick(View view, int position) {

                // Taps do nothing until a long press has set selectionState to 1.
                if (selectionState == 1) {
                    if (selecting == true) {

                        toggleSelection(position);

                    } else {
                        Toast.makeText(Gallery_Audio_Activity.this, "Details Page", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                selectionState = 1;
                if (selecting == false) {
                    // A fresh selection list is made only when selection mode starts, so a long
                    // press during selection only toggles that item.
                    selectedPositions = new ArrayList<>();
                    selecting = true;
                    // Because actionMode is static, the bar is started only if none is recorded.
                    if (actionMode == null) {

                        // start the CAB using the ActionMode.Callback defined above
                        actionMode = startActionMode(actionModeCallback);

                    }
                }
                toggleSelection(position);
            }
        }));

    }


}
