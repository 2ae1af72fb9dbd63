/*
 * Binds a list of MessageItem file entries to grid rows and carries out actions on them: opening
 * documents in an external app, opening image viewers, sharing the selected files, copying an
 * entry to another location and deleting its file. bindHolder binds each row. Depending on
 * displayType, it either shows a document row with a type icon and caption or a Glide thumbnail.
 * The caller-owned selectedPositions list decides which rows show the selection overlay and
 * whether a tap opens a viewer. A long press rewrites the entry with flagged set and rebinds all
 * rows. currentPath, currentFile and intent are scratch fields that several methods overwrite on
 * each call.
 */
package com.pribeza.dotech.istatussaver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribeza.dotech.istatussaver.model.MessageItem;
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.view.Display_Images;
import com.pribeza.dotech.istatussaver.view.Saved_Images_Display;
import com.pribeza.dotech.istatussaver.view.WB_Display_Image;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappimages.GalleryDisplayImages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists MessageItem entries by file path. displayType 258 shows documents with
 * type icons. 72, 555, 74 and 7474 each open their own viewer on tap, and any other value gives no
 * tap action.
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    /**
     * currentPath and currentFile are overwritten by copyToGallery and deleteItem and keep no
     * meaning between calls.
     */
    String currentPath;
    File currentFile;
    /**
     * The list is shared with the caller by reference, so deleteItem and selectItem change the
     * caller's list in place.
     */
    public ArrayList<MessageItem> items;
    int displayType;
    /**
     * Also held by reference. Positions in it get the selection overlay, shareImages sends their
     * files, and any entry in it stops taps from opening a viewer.
     */
    public ArrayList<Integer> selectedPositions;
    /**
     * Shared by every row's tap listener; each tap replaces it before starting the activity.
     */
    Intent intent;
    /**
     * Stores information about which items are selected.
     */
    private SparseBooleanArray checkedStates;
    /**
     * Used for inflating, Glide, toasts, dialogs and starting activities; bindHolder also needs it
     * to be an Activity.
     */
    private Context context;

    /**
     * The lists are stored as given, not copied, and checkedStates starts empty.
     */
    public GalleryAdapter(Context context, ArrayList<MessageItem> data,
                          ArrayList<Integer> selectedPositions, int displayType) {
        this.context = context;
        this.items = data;
        this.selectedPositions = selectedPositions;
        this.displayType = displayType;
        this.checkedStates = new SparseBooleanArray();
    }

    /**
     * Wraps an ACTION_VIEW intent for the file's Uri with the text/plain type in a chooser.
     * NO_HISTORY keeps the opened viewer out of the history stack once the user leaves it. If no
     * app can handle the intent, a dialog is shown instead of letting the exception escape.
     */
    private void openTextFile(final String path) {

        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intent2 = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("No Application Found");
            dialog.setMessage("No Application Found");
            dialog.create().show();
        }

    }

    /**
     * Same flow as openTextFile with the application/msword type; bindHolder routes both .doc and
     * .docx files here.
     */
    private void openWordFile(final String path) {

        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/msword");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intent2 = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("No Application Found");
            dialog.setMessage("No Application Found");
            dialog.create().show();
        }

    }

    /**
     * Same flow as openTextFile with the application/pdf type.
     */
    private void openPdfFile(final String path) {

        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intent2 = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("No Application Found");
            dialog.setMessage("No Application Found");
            dialog.create().show();
        }

    }

    /**
     * When from is a directory, the item's file name is resolved inside it and copied to a new
     * .jpg named by the timestamp and the item's position inside to, which is created if missing.
     * Otherwise from is copied byte for byte onto to.
     */
    public void copyToGallery(File from, File to, int position)
            throws IOException {

        Log.e("Check Multi", "" + from);


        String fileName = System.currentTimeMillis() + "_" + position + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "iStatus Saver");
        // Runs on every call, so position must be a valid index into items even when from is a
        // plain file and the name is not used.
        currentPath = items.get(position).getPath();
        // For example, the path "/a/b/x.jpg" gives "x.jpg". With no '/', lastIndexOf returns -1,
        // so +1 keeps the whole path.
        currentPath = currentPath.substring(currentPath.lastIndexOf("/") + 1);
        if (from.isDirectory()) {
            if (!to.exists()) {
                to.mkdirs();
            }

            // For example, from=/dir, to=/out, position 3 and an item path /a/b/x.jpg copy
            // /dir/x.jpg to /out/ followed by the current milliseconds and _3.jpg, through the
            // file branch of the recursive call.
            copyToGallery(new File(from, currentPath), new File(to, fileName), position);
        } else {

            // Copies in 1 KB chunks until read reports the end of the stream. Both streams are
            // closed even when the copy throws.
            try (InputStream is = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
            }
            // Reached only after the copy finishes; an IOException skips the toast and the scan
            // and propagates to the caller.
            Toast.makeText(context, "Image Saved", Toast.LENGTH_SHORT).show();


            AdManager.scanMediaFile(context, to);

        }


    }


    /**
     * Each selected position becomes a file Uri for its entry's path, and all of them go out
     * together in one ACTION_SEND_MULTIPLE chooser. The share message and this package's store
     * page link are added as text. A failure while building or starting the intent is printed, not
     * rethrown.
     */
    public void shareImages() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        notifyDataSetChanged();

        // This loop runs before the try, so a selected position outside items throws to the
        // caller.
        for (int i = 0; i < selectedPositions.size(); i++) {
            uris.add(Uri.fromFile(new File(items.get(selectedPositions.get(i)).getPath())));
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            final String text = "\n" + context.getString(R.string.share_msg) + "\n\nhttps://play.google.com/store/apps/details?id="
                    + context.getPackageName() + "\n\n";
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(intent, "Share Images...."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is deleted only if it exists, and the media scan and toast follow that delete. No
     * change notification is sent here, and later entries shift down by one position.
     */
    public void deleteItem(int position) {
        currentPath = this.items.get(position).getPath();
        currentFile = new File(currentPath);

        try {
            if (currentFile.exists()) {
                currentFile.delete();

                AdManager.scanMediaFile(context, currentFile);

                Toast.makeText(context, "Image Deleted", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the file was missing or deleting it threw, so the entry is removed
        // whenever it could be read.
        this.items.remove(position);

    }

    /**
     * Only true is recorded: a false argument leaves any earlier true in place, so a position once
     * checked stays checked.
     */
    public void setItemChecked(int position, boolean isChecked) {
        if (isChecked) {
            checkedStates.put(position, isChecked);
        }
    }

    public void setSelectionCallback(ItemSelectionCallback callback) {
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                  final int position) {
        // The cast holds because onCreateViewHolder only creates GalleryViewHolder instances.
        bindHolder((GalleryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.today_viewholder, null);
        return new GalleryViewHolder(view);
    }

    /**
     * Replaces the entry with a new MessageItem carrying the path, the file name and flagged=true.
     * Every row is then rebound.
     */
    public void selectItem(int position, int count) {
        MessageItem item = new MessageItem();
        item.setPath(items.get(position).getPath());
        item.setFileName(items.get(position).getFileName());
        item.setFlagged(true);
        items.set(position, item);

        notifyDataSetChanged();
    }

    public void toggleItem(int position) {

        // SparseBooleanArray.get returns false for an unseen position, so the first call stores
        // true; later calls pass false, which setItemChecked ignores.
        setItemChecked(position, !checkedStates.get(position));

    }

    public void bindHolder(final GalleryViewHolder holder, final int position) {

        try {

            // The window lookup below casts the context to Activity; any other context throws
            // there, and the catch at the end leaves the row unbound.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);

            final MessageItem item = items.get(position);

            final String path = item.getPath();
            final String fileName = item.getFileName();

            // With a null path, no icon, caption or listener is set, but the selection overlay
            // below is still applied.
            if (path != null) {

                // Documents show a type icon and open in an external viewer
                if (displayType == 258) {
                    // A path without '.' throws here, and the row is left unbound. Matching is
                    // case-sensitive, so ".PDF" gets no icon and no tap action.
                    final String extension = item.getPath().substring(
                            item.getPath().lastIndexOf("."));

                    holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    // For an extension other than these four, no image is set, so a recycled row
                    // keeps whatever image it showed before.
                    if (extension.equals(".pdf")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_pdf);
                    } else if (extension.equals(".doc")
                            || extension.equals(".docx")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_doc);
                    } else if (extension.equals(".txt")) {
                        holder.thumbnail.setImageResource(R.drawable.ic_txt);
                    }
                    holder.fileName.setVisibility(View.VISIBLE);
                    // Document rows show the item's file name as their caption.
                    holder.fileName.setText(item.getFileName());

                    final String path1 = item.getPath();
                    Log.e("Extension :", extension);
                    // The tap uses the extension and path captured at bind time, with the same
                    // four matches as the icon choice above.
                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (extension.equals(".pdf")) {
                                openPdfFile(path1);
                            } else if (extension.equals(".doc")
                                    || extension.equals(".docx")) {
                                openWordFile(path1);
                            } else if (extension.equals(".txt")) {
                                openTextFile(path1);
                            }

                        }
                    });


                } else {
                    holder.fileName.setVisibility(View.GONE);
                    // Image rows hide the caption, and Glide loads the file at path, cropped to
                    // fill the thumbnail.
                    Glide.with(context).load(new File(path)).centerCrop().into(holder.thumbnail);

                    for (int i = 0; i <= items.size(); i++) {

                    }

                    // position and fileName are the values captured when this row was bound.
                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Taps open a viewer only while nothing is selected. Every viewer
                            // receives the file name and the position, and type 72 also gets the
                            // list size.
                            if (selectedPositions.size() == 0) {
                                if (displayType == 72) {
                                    intent = new Intent(context, Display_Images.class);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("filePosition", position);
                                    intent.putExtra("arraySize", items.size());
                                } else if (displayType == 555) {
                                    intent = new Intent(context, Saved_Images_Display.class);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("filePosition", position);
                                } else if (displayType == 74) {
                                    intent = new Intent(context, WB_Display_Image.class);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("filePosition", position);
                                } else if (displayType == 7474) {
                                    intent = new Intent(context, GalleryDisplayImages.class);
                                    intent.putExtra("fileName", fileName);
                                    intent.putExtra("filePosition", position);
                                } else {
                                    return;
                                }
                                context.startActivity(intent);
                            }
                        }
                    });
                }

                // Set on both document and image rows. Returning true consumes the long press, so
                // no click follows it; a failure in selectItem is only printed.
                holder.thumbnail
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                try {

                                    selectItem(position, 0);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });

            }

            // The position is autoboxed and matched by equals, so a row shows the overlay exactly
            // when its position is in selectedPositions. The same check also marks the position in
            // checkedStates.
            if (selectedPositions.contains(position)) {

                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.selectLayout.setVisibility(View.VISIBLE);
                toggleItem(position);

            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.selectLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any exception during binding, including the extension lookup and a non-Activity
            // context, is printed and leaves the row partly bound.
            e.printStackTrace();
        }
    }


    public interface ItemSelectionCallback {

    }
}
