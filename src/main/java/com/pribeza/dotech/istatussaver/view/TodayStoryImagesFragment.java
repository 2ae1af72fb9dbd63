/*
 * Lists the image files in a status folder on external storage, newest first, in a two-column
 * grid, and lets the user select several of them to save or share. setupViews loads the files into
 * statusItems, builds a GalleryAdapter over that list and over selectedPositions, and attaches a
 * touch listener. A long press starts a contextual action mode kept in a static field. Taps then
 * toggle positions, and each change goes through refreshAdapter, which gives the adapter the
 * fragment's current lists. Ending the action mode resets all selection state.
 */
package com.pribeza.dotech.istatussaver.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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

public class TodayStoryImagesFragment extends Fragment {
    ArrayList<MessageItem> statusItems;
    File statusesDir;
    /**
     * Static, so every instance shares it: the public DCIM directory plus an app folder that
     * receives saved images.
     */
    public static File saveDir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/iStatus Saver/");
    GalleryAdapter statusAdapter;
    RecyclerView recyclerView;
    File[] statusFiles;
    View rootView;
    TextView headText,bodyText;
    LinearLayout emptyLayout;
    boolean selectionMode=false;
    String fileName,filePath;
    File statusesFolder=new File(Environment.getExternalStorageDirectory()+"/Whatsapp/Media/.Statuses/");
    File fallbackDir;
    /**
     * Holds selected positions in statusItems. Several places replace it with a new list, so
     * refreshAdapter must run afterwards to hand the new list to the adapter.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Set to 1 by the first long press and back to 0 when the action mode ends; taps are ignored
     * while it is 0.
     */
    int clickState=0;
    /**
     * Static, so one action mode is shared by all instances of this fragment; null means no
     * selection is in progress.
     */
    static ActionMode actionMode;
    Menu actionMenu;

    /**
     * Selects every adapter position: 5 items give [0, 1, 2, 3, 4] and the title 5 Selected.
     * Positions are added only while an action mode exists. If the list stays empty, the mode is
     * finished.
     */
    private void selectAll(){
        selectedPositions.clear();
        for(int i=0;i<statusAdapter.getItemCount();i++){
            if(actionMode!=null&&!selectedPositions.contains(i)){
                selectedPositions.add(i);
            }
        }
        if(selectedPositions.size()>0) {
            actionMode.setTitle(selectedPositions.size() + " Selected");
        }else{
            actionMode.finish();
        }
        refreshAdapter();
    }

    private ActionMode.Callback actionCallback=new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.today_stories,menu);
            actionMenu=menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch(item.getItemId()){
                case R.id.action_selectall:
                    selectAll();
                    return true;

                case R.id.action_download:

                    // The copy runs only after the user confirms in this dialog.
                    AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(getContext(),R.style.myDialog));
                    builder.setTitle("Save Image");
                    builder.setMessage("Are you sure you want to save this Image?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // An IOException on one file is printed and told, and the loop goes
                            // on with the remaining positions.
                            for(int i=0;i<selectedPositions.size();i++){
                                try {
                                    statusAdapter.copyToGallery(statusesFolder,saveDir,selectedPositions.get(i));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Finishing the action mode below runs onDestroyActionMode, which
                            // clears the selection.
                            statusAdapter.notifyDataSetChanged();

                            if(statusAdapter.getItemCount()==0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            statusAdapter.notifyDataSetChanged();
                            actionMode.finish();
                        }

                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
                    builder.show();

                    return true;

                case R.id.action_share:
                    // share action
                    statusAdapter.shareImages();
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the mode is finished or closed by the user. It clears the static mode so
            // the next long press starts a new one and resets clickState so plain taps are ignored
            // again. It then pushes an empty selection into the adapter so the highlights
            // disappear.
            statusAdapter.notifyDataSetChanged();
            actionMode = null;
            selectionMode=false;
            selectedPositions = new ArrayList<>();
            clickState=0;
            refreshAdapter();

        }
    };

    /**
     * Stores the page index under tab_position in the arguments, which the framework keeps when it
     * re-creates the fragment.
     */
    public static TodayStoryImagesFragment newInstance(int page) {
        TodayStoryImagesFragment fragment = new TodayStoryImagesFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", page);
        fragment.setArguments(args);
        return fragment;
    }


    public void refreshAdapter()

    {

        // Needed because selectedPositions is often replaced rather than cleared; without this the
        // adapter would keep drawing the old list.
        statusAdapter.selectedPositions = selectedPositions;

        statusAdapter.items = statusItems;

        statusAdapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set rootView, which setupViews reads its views from.
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Created once per fragment. loadStatuses empties it first, so a view created again lists
        // each status once.
        statusItems=new ArrayList<>();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.today_story_images_fragment, viewGroup, false);
        return rootView;
    }

    public void loadStatuses() {
        statusItems.clear();
        try {
            // When storage is not mounted, only a toast is shown. Any exception during the scan is
            // printed by the catch at the end, and statusItems keeps whatever was added before it.
            boolean isSDPresent = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);

            // First check if the SDCARD is present
            if (isSDPresent) {
                statusesDir = new File(statusesFolder + File.separator);
            } else {
                Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
            }

            // If all is good on the SDCARD front, then...
            if (statusesDir.isDirectory() || fallbackDir.isDirectory()) {

                // listFiles returns null when the path cannot be listed, and the check below skips
                // that case.
                statusFiles = statusesDir.listFiles();

                if(statusFiles!=null){

                    // Sort the files by most recent
                    Arrays.sort(statusFiles, new Comparator<File>() {
                        @Override
                        public int compare(File f1, File f2) {
                            // Sorts by modification time, newest first: a file changed at 200
                            // sorts before one changed at 100, because compare returns -1 for that
                            // pair.
                            return (f1.lastModified() > f2.lastModified()) ? -1 : (f1.lastModified() < f2.lastModified()) ? 1 : 0;
                        }
                    });

                    for (int i = 0; i < statusFiles.length; i++) {
                        filePath=statusFiles[i].getAbsolutePath();
                        fileName=statusFiles[i].getName();
                        // The suffix test is case-sensitive, so a name ending in .JPG is not
                        // listed; any other file type is skipped.
                        if (fileName.endsWith(".jpg")||fileName.endsWith(".jpeg")||fileName.endsWith(".png")||fileName.endsWith(".gif")) {


                            MessageItem messageItem = new MessageItem();
                            messageItem.setPath(filePath);
                            messageItem.setFileName(fileName);
                            messageItem.setFlagged(false);

                            statusItems.add(messageItem);
                        }


                    }

                    Log.e("Size",""+statusItems.size());
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleSelection(int pos)

    {

        if(actionMode!=null) {
            // remove gets the index that indexOf finds, so the Integer equal to pos is removed:
            // for [3, 7] and pos 7, indexOf gives 1 and the list becomes [3]. Passing pos directly
            // would remove by index instead.
            if (selectedPositions.contains(pos))

                selectedPositions.remove(selectedPositions.indexOf(pos));

            else selectedPositions.add(pos);

            if (selectedPositions.size() > 0) {
                actionMode.setTitle(selectedPositions.size() + " Selected");
            } else {
                actionMode.finish();
            }
            refreshAdapter();
        }
    }

    public void setupViews(){

        // Loads first so the emptiness check below sees the files.
        loadStatuses();

        recyclerView=rootView.findViewById(R.id.todays_images);
        emptyLayout=rootView.findViewById(R.id.relay_hidden);
        headText=rootView.findViewById(R.id.notation_head);
        bodyText=rootView.findViewById(R.id.notation);

        headText=rootView.findViewById(R.id.notation_head);
        bodyText=rootView.findViewById(R.id.notation);

        // Does the array have any items?
        // If not, tell the user how to get statuses
        if (statusItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            headText.setText("Must See Status");
            bodyText.setText("Go to WhatsApp and See the Statuses of your \n After Open App and save \n Your Friends Status");
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Set up the recycler view for the grid
        GridLayoutManager gaggeredGridLayoutManager = new GridLayoutManager(
                getActivity(), 2);

        recyclerView.setLayoutManager(gaggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);

        statusAdapter = new GalleryAdapter(getActivity(), statusItems,selectedPositions,72);

        recyclerView.setAdapter(statusAdapter);

        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(getActivity(), recyclerView, new ItemClickTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps act only after a long press has set clickState to 1. In selection mode they
                // toggle the tapped position; otherwise they show a toast.
                if(clickState==1) {
                    if (selectionMode) {
                        toggleSelection(position);
                    } else {
                        Toast.makeText(getContext(),"Details Page",Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The first long press starts a fresh selection list, and starts the action mode
                // if none exists. It then toggles the pressed position, which becomes the first
                // selected; toggleSelection's refreshAdapter hands the new list to the adapter.
                clickState=1;
                if(!selectionMode){
                    selectedPositions = new ArrayList<>();
                    selectionMode=true;
                    if(actionMode==null) {
                        actionMode = getActivity().startActionMode(actionCallback);
                    }

                }

                toggleSelection(position);

            }
        }));
    }
}
