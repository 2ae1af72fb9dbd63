/*
 * Lists the images in the WhatsApp Images folder as a three-column grid, newest first, and lets
 * the user select several to delete, share, or select all through a contextual action mode.
 * loadImages fills mediaItems, which must be created first, and the adapter is given that list
 * together with selectedPositions. A long press starts selection mode and the action mode; taps
 * then toggle items, and the end of the action mode resets all selection state. Because
 * selectedPositions is replaced with new lists, refreshAdapter hands the current references back
 * to the adapter before each redraw.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappimages;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.GalleryAdapter;
import com.pribeza.dotech.istatussaver.ItemClickTouchListener;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.model.MessageItem;
import com.pribeza.dotech.istatussaver.util.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Gallery_Acivity extends AppCompatActivity implements Animation.AnimationListener {


    /**
     * The folder scanned by loadImages, under the external storage root.
     */
    File waImagesDir = new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/WhatsApp Images/");
    TextView headerText, notation, notationHead;
    String filePath, fileName;
    LinearLayout emptyLayout;
    /**
     * Static, so one action mode is shared by every instance; it is null whenever no selection is
     * active.
     */
    static ActionMode actionMode;
    Menu menu;
    GalleryAdapter adapter;
    boolean selectionMode = false;
    /**
     * Grid indices of the chosen items, in the order they were picked; replaced by a new list when
     * selection starts and when it ends.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    ArrayList<MessageItem> mediaItems;
    RecyclerView recyclerView;
    /**
     * Stays 0 until the first long press; taps are ignored while it is 0, and it goes back to 0
     * when the action mode ends.
     */
    int clickState = 0;
    File folder;
    File[] imageFiles;

    /**
     * Appends to mediaItems without clearing it, so each call adds the folder's images again; any
     * exception is printed and keeps whatever was added before it.
     */
    public void loadImages() {
        try {
            MessageItem mi;
            boolean SDCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            // When storage is not mounted, only a toast is shown and folder is not assigned here.
            if (SDCardExist) {
                folder = new File(waImagesDir+File.separator);
            } else {
                Toast.makeText(getApplicationContext(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT)
                        .show();
            }
            if (folder.isDirectory()) {
                imageFiles = folder.listFiles();
                if (imageFiles != null) {
                    // sort the folder by modification time, newest first
                    Arrays.sort(imageFiles, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            // For modification times 200 and 100 this gives -1, so the newer file
                            // comes first in imageFiles.
                            if (f1.lastModified() > f2.lastModified())
                                return -1;
                            else if (f1.lastModified() < f2.lastModified())
                                return 1;
                            else
                                return 0;
                        }

                    });
                    for (int c = 0; c < imageFiles.length; c++)// sorted from
                    // latest
                    // to oldest
                    {

                        filePath = imageFiles[c].getAbsolutePath();
                        fileName = imageFiles[c].getName();
                        // The suffix test is case-sensitive, so a name such as IMG-1.JPG is left
                        // out, unlike the lower-casing check in GalleryDisplayImages.
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".gif")) {
                            mi = new MessageItem();
                            mi.setPath(filePath);
                            mi.setFileName(fileName);
                            // Each item starts unselected; the grid's selection is tracked by
                            // index in selectedPositions.
                            mi.setSelected(false);
                            mediaItems.add(mi);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_activity_gallery);
        try {
            AdManager.showBanner(Gallery_Acivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be created before loadImages, which adds to it.
        mediaItems = new ArrayList<MessageItem>();
        loadImages();
        Toolbar myToolbar = findViewById(R.id.toolbar);
        headerText = (TextView) findViewById(R.id.header_txt);
        headerText.setText("WA Images");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.todays_images);
        emptyLayout = (LinearLayout) findViewById(R.id.relay_hidden);
        notationHead = (TextView) findViewById(R.id.notation_head);
        notation = (TextView) findViewById(R.id.notation);
        notationHead = (TextView) findViewById(R.id.notation_head);
        notation = (TextView) findViewById(R.id.notation);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setHasFixedSize(true);

        // Reflects the scan only; the delete handler shows the notice again if deletions empty the
        // grid.
        if (mediaItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            notationHead.setText("Images Not Found!");
            notation.setText("");
        } else {

            emptyLayout.setVisibility(View.GONE);
        }
        adapter = new GalleryAdapter(Gallery_Acivity.this, mediaItems,
                selectedPositions, 7474);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(
                new ItemClickTouchListener(Gallery_Acivity.this, recyclerView, new ItemClickTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Taps count only after a long press has set clickState; in selection mode
                        // they toggle the item, otherwise a toast is shown.
                        if (clickState == 1) {
                            if (selectionMode) {
                                toggleSelection(position);

                            } else {
                                Toast.makeText(getApplicationContext(), "Details Page", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        clickState = 1;
                        if (!selectionMode) {
                            // A new list replaces the old one; the refreshAdapter call inside
                            // toggleSelection hands it to the adapter.
                            selectedPositions = new ArrayList<Integer>();
                            selectionMode = true;
                            // startActionMode calls onCreateActionMode, which inflates the
                            // contextual menu and stores it in menu.
                            if (actionMode == null) {
                                actionMode = startActionMode(actionCallback);
                            }
                        }
                        toggleSelection(position);
                    }
                }));

    }

    private ActionMode.Callback actionCallback = new ActionMode.Callback() {

        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_delete: {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(Gallery_Acivity.this, R.style.myDialog));
                    alertDialog.setTitle("Delete Image");
                    alertDialog.setMessage(
                            "Are you sure you want to delete this Image?");
                    alertDialog.setPositiveButton(getResources().getText(R.string.action_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int selectedItem;
                                    // later positions shift down by one for each earlier removal
                                    for (int c = 0; c < selectedPositions.size(); c++) {
                                        // For selections [2,5,3]: 2 is deleted and the later 5 and
                                        // 3 become 4 and 2; then 4 is deleted, the original 5;
                                        // then 2, the original 3. Each position is lowered once
                                        // for every earlier-deleted position below it.
                                        for (int c2 = c + 1; c2 < selectedPositions.size(); c2++) {
                                            if (selectedPositions.get(c) < selectedPositions
                                                    .get(c2)) {
                                                selectedPositions.set(c2,
                                                        selectedPositions.get(c2) - 1);
                                            }

                                        }
                                        selectedItem = selectedPositions.get(c);
                                        adapter.deleteItem(selectedItem);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // When the last item is gone, the empty notice is shown again.
                                    if (adapter.getItemCount() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Ending the action mode runs onDestroyActionMode, which
                                    // clears the selection and redraws the grid.
                                    actionMode.finish();
                                }
                            });
                    alertDialog.setNegativeButton(
                            getResources().getText(R.string.action_cancle),
                            null);
                    alertDialog.show();
                    return true;
                }
                case R.id.action_share:
                    // Sharing is left to the adapter, which holds the current selection after
                    // refreshAdapter.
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
            // inflate contextual menu
            mode.getMenuInflater().inflate(R.menu.saved_stories, menu);
            Gallery_Acivity.this.menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every exit from the action mode, through finish or the mode's own close
            // button, and restores the state a long press expects.
            adapter.notifyDataSetChanged();
            actionMode = null;
            selectionMode = false;
            selectedPositions = new ArrayList<Integer>();
            clickState = 0;
            refreshAdapter();
        }
    };

    public void toggleSelection(int pos) {
        if (actionMode != null) {
            if (selectedPositions.contains(pos)) {
                // Removes by the index from indexOf, because remove with an int argument removes
                // by index rather than by value; for pos 3 stored at index 0, index 0 is removed.
                selectedPositions.remove(selectedPositions.indexOf(pos));
            } else {
                selectedPositions.add(pos);
            }
            if (selectedPositions.size() > 0) {
                actionMode.setTitle(selectedPositions.size() + " Selected");
            } else {
                // An emptied selection closes the action mode.
                actionMode.finish();
            }
            refreshAdapter();
        }
    }

    private void selectAll() {
        // Rebuilt from scratch: with 5 items the list becomes 0 to 4 and the title reads 5
        // Selected.
        selectedPositions.clear();
        for (int c = 0; c < adapter.getItemCount(); c++) {
            if (actionMode != null) {
                if (!selectedPositions.contains(c)) {
                    selectedPositions.add(c);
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

    public void refreshAdapter() {
        // Needed because selectedPositions is replaced by new lists; without this the adapter
        // would keep drawing from the old list.
        adapter.selectedPositions = selectedPositions;
        adapter.items = mediaItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The animation callbacks required by Animation.AnimationListener have no behavior here.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
