/*
 * Shows the .doc, .docx, .pdf and .txt files from the WhatsApp Documents folder on external
 * storage in a two-column grid, newest first, with a contextual action bar for selecting, deleting
 * and sharing several at once. onCreate loads documentList through loadFiles and then builds a
 * GalleryAdapter over that list and the selectedPositions list. A long press starts selection
 * mode, and later taps toggle items through toggleSelection. Every change to the selection is
 * pushed back to the adapter by refreshAdapter. The static actionMode marks whether selection mode
 * is active, and ending it resets the selection flags and list.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappdocuments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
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

import com.pribeza.dotech.istatussaver.GalleryAdapter;
import com.pribeza.dotech.istatussaver.ItemClickTouchListener;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.model.MessageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Document_Activity extends AppCompatActivity {

    TextView headerText, notationHead, notation;
    GalleryAdapter adapter;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;

    /**
     * Shared by all instances because it is static; null means no selection bar is open, and the
     * selection methods check it before changing anything.
     */
    static ActionMode actionMode;
    Menu menu;


    /**
     * Set only by a long press and cleared when the action bar is destroyed; together with
     * selectionState it decides whether a tap toggles an item.
     */
    boolean selecting = false;

    /**
     * A fixed path under the external storage root; loadFiles rebuilds directory from it only when
     * storage reports MEDIA_MOUNTED.
     */
    File documentDirectory = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/");
    File directory;
    File[] files;

    ArrayList<MessageItem> documentList;

    String filePath, fileName;


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Appends matching files to documentList and never clears it, so calling it twice would list
     * each file twice. Exceptions are caught and printed.
     */
    public void loadFiles() {

        try {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                directory = new File(documentDirectory + "" + File.separator);
            } else {
                Toast.makeText(getApplicationContext(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                        .show();
            }
            if (directory.isDirectory()) {

                files = directory.listFiles();


                if (files != null) {

                    // Newest first: compare returns -1 when f1 has the later lastModified, so a
                    // file stamped 2000 ms sorts ahead of one stamped 1000 ms.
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

                        // The suffix test is case-sensitive, so "report.PDF" is not listed.
                        if (fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".pdf") || fileName.endsWith(".txt")) {

                            MessageItem item = new MessageItem();
                            item.setPath(filePath);
                            item.setFileName(fileName);
                            item.setFlagged(false);
                            documentList.add(item);
                        }
                    }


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
            // The same saved_stories menu supplies the select-all, delete and share items handled
            // below.
            inflater.inflate(R.menu.saved_stories, menu);
            Document_Activity.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is left as it was created.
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
                            new androidx.appcompat.view.ContextThemeWrapper(Document_Activity.this, R.style.myDialog));
                    alert.setTitle("Delete Image");
                    alert.setMessage("Are you sure you want to delete this Image?");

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
                                        adapter.deleteItem(selectedPositions.get(nLastSelectedPos));
                                    }

                                    // The empty layout appears once the adapter has no items left
                                    // after the removals.
                                    adapter.notifyDataSetChanged();
                                    if (adapter.getItemCount() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // finish triggers onDestroyActionMode, which empties the
                                    // selection and resets the flags.
                                    actionMode.finish();
                                }
                            });

                    // Cancel has no listener, so the bar and its selection stay as they were.
                    alert.setNegativeButton(getResources().getText(R.string.action_cancle), null);
                    alert.show();

                    return true;

                case R.id.action_share:
                    // Sharing is done entirely by the adapter's shareImages.
                    adapter.shareImages();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.notifyDataSetChanged();
            actionMode = null;
            selecting = false;
            // A new list is assigned rather than the old one cleared, and refreshAdapter then
            // passes it to the adapter.
            selectedPositions = new ArrayList<>();
            selectionState = 0;
            refreshAdapter();
        }
    };

    /**
     * Selects positions 0 through getItemCount()-1. When there are no items it closes the bar
     * instead of showing a count of zero.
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
     * Flips one position in or out of the selection and retitles the bar with the count. At zero
     * it finishes the bar, which resets selection mode.
     */
    public void toggleSelection(int position) {


        if (actionMode != null) {

            if (selectedPositions.contains(position)) {
                // Casting to Integer makes indexOf look up the value, so the entry equal to
                // position is removed rather than the entry at that index.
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
     * The adapter keeps its own references, so these reassignments are needed whenever the
     * activity replaces selectedPositions.
     */
    public void refreshAdapter() {
        adapter.selectedPositions = selectedPositions;
        adapter.items = documentList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Positions are stored in tap order; the delete loop adjusts for that order when removing
     * items one by one.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Becomes 1 on the first long press and returns to 0 when the bar is destroyed, so plain taps
     * are ignored until a long press.
     */
    int selectionState = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_gallery);


        try {
            // A banner error is printed, not thrown, so the screen still loads.
            AdManager.showBanner(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh list is created here because loadFiles only adds to it.
        documentList = new ArrayList<>();
        loadFiles();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerText = (TextView) findViewById(R.id.header_txt);
        headerText.setText("WA Images");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = findViewById(R.id.todays_images);
        emptyLayout = findViewById(R.id.relay_hidden);
        notationHead = findViewById(R.id.notation_head);
        notation = findViewById(R.id.notation);
        notationHead = findViewById(R.id.notation_head);
        notation = findViewById(R.id.notation);
        // Two columns of items, laid out with the application context.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The empty view and its "Images Not Found!" heading are chosen from the loaded list
        // before the adapter is set.
        if (documentList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            notationHead.setText("Images Not Found!");
            notation.setText("");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }


        // The adapter shares documentList and selectedPositions with the activity rather than
        // receiving copies made here.
        adapter = new GalleryAdapter(this, documentList, selectedPositions, 258);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(this, recyclerView, new ItemClickTouchListener.OnItemClickListener() {


            @Override
            public void onItemClick(View view, int position) {

                // A tap only toggles an item once selection mode has been entered by a long press.
                if (selectionState == 1) {
                    if (selecting == true) {

                        toggleSelection(position);

                    } else {
                        Toast.makeText(getApplicationContext(), "Details Page", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                selectionState = 1;
                if (selecting == false) {
                    // The selection list is reset only when selection mode begins; a long press
                    // while selecting just toggles that position.
                    selectedPositions = new ArrayList<>();
                    selecting = true;
                    // The bar is started only if no action mode is recorded in the static field.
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
