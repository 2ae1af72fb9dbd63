/*
 * Shows the saved image files (.jpg, .jpeg, .png, .gif) from the "iStatus Saver" folder under DCIM
 * in a two-column grid, newest first, and lets the user share or delete a selection. Its flow
 * matches the saved-videos screen. onActivityCreated loads files and builds the grid, using the
 * list from onCreate and the view from onCreateView. A long press starts a contextual action mode
 * kept in a static field, and taps toggle positions in selectedPositions. Sharing and the actual
 * deletion are handed to GalleryAdapter, which also gets this fragment as its selection callback.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.GalleryAdapter;
import com.pribeza.dotech.istatussaver.ItemClickTouchListener;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.model.MessageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class TodayImagesFragment extends Fragment implements GalleryAdapter.ItemSelectionCallback {

    String fileName;
    boolean inSelectionMode = false;
    View rootView;
    File statusDir;
    File[] files;
    ArrayList<MessageItem> images;
    RecyclerView recyclerView;
    String filePath;
    GalleryAdapter imageAdapter;
    LinearLayout emptyLayout;
    TextView headingText,messageText;
    /**
     * Static, so every instance of this class shares one action mode; it is null when no selection
     * is in progress.
     */
    static ActionMode selectionMode;
    Menu actionMenu;
    /**
     * Decides whether the grop_1 menu group is shown in onCreateOptionsMenu; it defaults to false.
     */
    boolean useCustomMenu;
    /**
     * Root "iStatus Saver" folder under DCIM; loadImages lists only its direct children.
     */
    File savedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/iStatus Saver/");
    /**
     * Positions selected in the grid, in the order they were picked; the adapter reads this list
     * through refreshAdapter.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Becomes 1 on a long press and returns to 0 when the action mode ends; taps are ignored while
     * it is 0.
     */
    int selectionState = 0;

    private ActionMode.Callback selectionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Inflates the saved_stories menu into the contextual bar and keeps it in actionMenu.
            mode.getMenuInflater().inflate(R.menu.saved_stories, menu);
            actionMenu = menu;
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the action menu was not modified here.
            return false;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_selectall:
                    selectAll();
                    return true;
                case R.id.action_share:
                    // Sharing is handled entirely by the adapter, which was given
                    // selectedPositions through refreshAdapter.
                    imageAdapter.shareImages();
                    return true;

                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.myDialog));
                    builder.setTitle("Delete Image");
                    builder.setMessage("Are you sure you want to delete this Image?");
                    builder.setPositiveButton(getResources().getText(R.string.action_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Each deletion shortens the adapter's list, so later positions above
                            // the current one are shifted down first. For example, [1, 4] becomes
                            // [1, 3] before index 3 is removed.
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                // positions after the removed item move down by one
                                for (int j = i + 1; j < selectedPositions.size(); j++) {
                                    if (selectedPositions.get(i) < selectedPositions.get(j)) {
                                        selectedPositions.set(j, selectedPositions.get(j) - 1);
                                    }
                                }
                                // Delegates removal to the adapter, using the already-shifted
                                // position.
                                imageAdapter.deleteItem(selectedPositions.get(i));
                            }
                            imageAdapter.notifyDataSetChanged();
                            // Reveals the empty-state layout when nothing is left in the grid.
                            if (imageAdapter.getItemCount() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            imageAdapter.notifyDataSetChanged();
                            // Closing the mode triggers onDestroyActionMode, which clears the
                            // selection and refreshes.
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
            // Clears the whole selection state so that the next long press opens a new action
            // mode.
            imageAdapter.notifyDataSetChanged();
            selectionMode = null;
            inSelectionMode = false;
            selectedPositions = new ArrayList<>();
            selectionState = 0;
            // The fresh list has to be handed to the adapter, which still references the old one.
            refreshAdapter();
        }
    };


    /**
     * Puts the tab index into the fragment arguments under "tab_position".
     */
    public static TodayImagesFragment newInstance(int position) {
        TodayImagesFragment f = new TodayImagesFragment();
        Bundle b = new Bundle();
        b.putInt("tab_position", position);
        f.setArguments(b);
        return f;
    }

    private void selectAll() {
        // Selects every grid position from 0 up to the item count. With 3 images, the list becomes
        // [0, 1, 2] and the title becomes "3 Selected".
        selectedPositions.clear();
        for (int i = 0; i < imageAdapter.getItemCount(); i++) {
            if (selectionMode != null) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
        }
        if (selectedPositions.size() > 0) {
            selectionMode.setTitle(selectedPositions.size() + " Selected");
        } else {
            // With nothing in the grid the mode is closed rather than showing an empty count.
            selectionMode.finish();
        }
        refreshAdapter();
    }

    public void refreshAdapter() {
        // Replaces the adapter's list references, since selectedPositions may be a new object
        // after a long press or after the mode ends.
        imageAdapter.selectedPositions = selectedPositions;
        imageAdapter.items = images;
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must exist before onActivityCreated, where loadImages clears and refills it.
        images = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater menuInflater1 = getActivity().getMenuInflater();
        // Uses the activity's inflater and the today_stories menu. The grop_1 group shows only
        // when useCustomMenu is true.
        menuInflater1.inflate(R.menu.today_stories, menu);
        boolean shouldShow = true;
        if (!useCustomMenu) {
            shouldShow = false;
            super.onCreateOptionsMenu(menu, inflater);
        }
        menu.setGroupVisible(R.id.grop_1, shouldShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.today_story_images_fragment, container, false);
        // Turns on AppCompat support for vector drawables loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        return this.rootView;
    }

    public void loadImages() {
        // Refills images from savedDir: clears the list, lists the folder, sorts newest first and
        // keeps image files by suffix.
        images.clear();
        try {
            boolean sdPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // The folder is assigned only when external storage is mounted; otherwise a toast
            // reports the missing card.
            if (sdPresent) {
                statusDir = new File(savedDir + File.separator);
            } else {
                Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
            }
            if (statusDir.isDirectory()) {
                files = statusDir.listFiles();
                if (files != null) {
                    // Orders files by lastModified in descending order, so the most recently saved
                    // image comes first.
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

                        filePath = files[i].getAbsolutePath();
                        fileName = files[i].getName();

                        // The suffix test is case-sensitive: "a.jpg" is listed but "a.JPG" is not.
                        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".gif")) {
                            MessageItem messageItem = new MessageItem();
                            messageItem.setPath(filePath);
                            messageItem.setFileName(fileName);
                            messageItem.setFlagged(false);
                            // Appended to the list that loadImages emptied first.
                            this.images.add(messageItem);
                        }
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Scan errors are only printed; images keeps the entries added so far.
            e.printStackTrace();
        }


    }

    /**
     * Has effect only while an action mode is active. It adds or removes the position, updates the
     * "N Selected" title, and closes the mode when the count drops to 0.
     */
    public void toggleSelection(int position) {
        if (selectionMode != null) {

            if (selectedPositions.contains(position)) {
                // Removes by index found through indexOf, so the Integer value is not mistaken for
                // a list index.
                selectedPositions.remove(selectedPositions.indexOf(position));
            } else {
                selectedPositions.add(position);
            }
            if (selectedPositions.size() > 0) {
                selectionMode.setTitle(selectedPositions.size() + " Selected");

            } else {
                selectionMode.finish();
            }
            refreshAdapter();
        }
    }

    public void setupRecyclerView() {
        // Must run before the empty check and adapter creation, both of which read images.
        loadImages();

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.relay_hidden);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.todays_images);
        headingText = (TextView) rootView.findViewById(R.id.notation_head);
        messageText = (TextView) rootView.findViewById(R.id.notation);

        if (images.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            headingText.setText("No Saved Videos !");
            messageText.setText("Go to Today Status in App and \n your favorite friends Image click long press \n After Select and Save it.");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the fragment's own images and selectedPositions lists.
        imageAdapter = new GalleryAdapter(getActivity(), images, selectedPositions, 555);
        recyclerView.setAdapter(imageAdapter);
        // Registers this fragment as the adapter's ItemSelectionCallback.
        imageAdapter.setSelectionCallback(TodayImagesFragment.this);
        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new ItemClickTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A tap only toggles selection, and only after a long press has set
                // selectionState.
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
                selectionState = 1;
                // The first long press starts a new selection list and the action mode; later long
                // presses only toggle items.
                if (!inSelectionMode) {
                    selectedPositions = new ArrayList<>();
                    inSelectionMode = true;
                    if (selectionMode == null) {
                        selectionMode = getActivity().startActionMode(selectionCallback);
                    }
                }
                toggleSelection(position);
            }
        }));
    }
}
