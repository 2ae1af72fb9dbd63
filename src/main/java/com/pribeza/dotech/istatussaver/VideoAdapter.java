/*
 * Binds a list of media file paths to grid rows and handles what the user does with them: opening
 * a row in the player screen, long-press flagging, inline audio playback, deleting, copying to a
 * save folder and sharing selected files. bindItem attaches per-row listeners that reach back into
 * the adapter's items, selectedPositions and viewType. Audio playback uses one static MediaPlayer
 * and the static isVideoPlaying flag, so every adapter instance shares a single player;
 * startPlayback sets both, and stopPlayback releases and clears them. selectedPositions comes from
 * the caller and holds positions into items.
 */
package com.pribeza.dotech.istatussaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribeza.dotech.istatussaver.model.MessageItem;
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.view.Status_VideoPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Adapter over MessageItem entries of file paths. viewType decides how a tap opens a
 * row: 21 to 24 open Status_VideoPlayer, and 24 also plays audio
 * inline from the play icon.
 */
public class VideoAdapter extends RecyclerView.Adapter
{
    /**
     * Static, so it is shared by all adapter instances; it is true from startPlayback until
     * stopPlayback.
     */
    public static boolean isVideoPlaying = false;
    /**
     * The single player for inline audio; it is null before the first startPlayback and after
     * stopPlayback.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set by deleteItem to the full path and by saveVideo to the bare file name, so its meaning
     * depends on which of them ran last.
     */
    String currentPath;
    File currentFile;
    public ArrayList<MessageItem> items;
    /**
     * A value from 21 to 24 picks what a thumbnail tap opens; 24 also switches rows to the audio
     * icon and the inline play button.
     */
    int viewType;
    /**
     * Positions into items, owned by the caller; a non-empty list puts rows in selection mode,
     * showing the overlay and blocking open-on-tap.
     */
    public ArrayList<Integer> selectedPositions;
    private Context context;
    /**
     * Path handed to setDataSource in startPlayback; it is written on each play-icon tap before
     * playback starts.
     */
    private String playingPath;
    /**
     * Position of the last play-icon tap, -1 before any; it tells a second tap on the same row
     * apart from a switch to another row.
     */
    private int playingPosition = -1;

    /**
     * Keeps the caller's lists by reference, so changes the caller makes to items or
     * selectedPositions show on the next bind.
     */
    public VideoAdapter(Context context, ArrayList<MessageItem> items, ArrayList<Integer> selectedPositions, int viewType) {
        this.context = context;
        this.items = items;
        this.selectedPositions = selectedPositions;
        this.viewType = viewType;
    }

    /**
     * Clears the selected flag on every item, so at most the row selected next shows the pause
     * icon, then redraws the whole list; an exception while walking the list is swallowed.
     */
    private void resetSelection() {
        try {
            int i = 0;
            while (i < this.items.size()) {
                this.items.get(i).setSelected(false);
                this.items.set(i, this.items.get(i));
                i++;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        // The cast holds because onCreateViewHolder only ever builds GalleryViewHolder instances.
        bindItem((GalleryViewHolder) viewholder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root's layout attributes are not applied against the
        // RecyclerView.
        return new GalleryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.today_viewholder, null));
    }

    /**
     * Resets the play icon and the selection overlay, loads the thumbnail and attaches listeners
     * that capture i. Any exception, such as a context that is not an Activity, is printed and
     * leaves the row partly bound.
     */
    public void bindItem(GalleryViewHolder galleryViewHolder, final int i) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            galleryViewHolder.playIcon.setVisibility(View.VISIBLE);

            MessageItem msgItem = this.items.get(i);
            galleryViewHolder.fileName.setText(msgItem.getFileName());
            final String path = msgItem.getPath();

            // The overlay follows selectedPositions, not the item's selected flag; with
            // selectedPositions [0, 3], only rows 0 and 3 show it.
            if (this.selectedPositions.contains(i)) {
                galleryViewHolder.selectIcon.setVisibility(View.VISIBLE);
                galleryViewHolder.selectLayout.setVisibility(View.VISIBLE);
            } else {
                galleryViewHolder.selectIcon.setVisibility(View.GONE);
                galleryViewHolder.selectLayout.setVisibility(View.GONE);
            }
            // Rows with a null path get a name and an overlay, but no thumbnail and no listeners.
            if (path != null) {
                // View type 24 lists audio files: no thumbnail, inline playback instead
                if (this.viewType == 24) {
                    galleryViewHolder.thumbnail.setImageResource(R.drawable.ic_audio);
                } else {
                    // Glide decodes the file off the main thread and center-crops it into the
                    // view, for images and video frames alike.
                    Glide.with(this.context).load(new File(path)).centerCrop().into(galleryViewHolder.thumbnail);
                }

                // A long press flags the row through selectItem, which replaces the entry but does
                // not add i to selectedPositions; returning true consumes the press, so no click
                // follows.
                galleryViewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        try {
                            VideoAdapter.this.selectItem(i, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                if (this.viewType == 24) {
                    // Read once at bind time, only to pick the play or pause icon below.
                    final MessageItem mediaItem = this.items.get(i);
                    galleryViewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Fetched again at tap time, because selectItem or a later bind may
                            // have replaced the entry at i.
                            final MessageItem mediaItem = VideoAdapter.this.items.get(i);
                            VideoAdapter.this.playingPath = mediaItem.getPath();
                            // Something is already playing, so it is stopped first. A second tap
                            // on the last-tapped row just deselects it. A tap on another row
                            // clears every selection, marks this row and starts it: with row 2
                            // playing, tapping row 5 releases row 2's player, deselects all items,
                            // then selects and plays row 5.
                            if (VideoAdapter.isVideoPlaying) {
                                VideoAdapter.stopPlayback();
                                if (i == VideoAdapter.this.playingPosition) {
                                    mediaItem.setSelected(false);
                                    VideoAdapter.stopPlayback();
                                    VideoAdapter.this.notifyItemChanged(i);
                                } else {
                                    VideoAdapter.this.resetSelection();
                                    mediaItem.setSelected(true);
                                    VideoAdapter.this.notifyItemChanged(i);
                                    VideoAdapter.this.startPlayback(mediaItem, i);
                                }
                            } else {
                                if (mediaItem.isSelected()) {
                                    mediaItem.setSelected(false);
                                    VideoAdapter.stopPlayback();
                                } else {
                                    VideoAdapter.this.startPlayback(mediaItem, i);
                                    mediaItem.setSelected(true);
                                }
                                VideoAdapter.this.notifyItemChanged(i);
                            }
                            // Recorded after every tap, whichever branch ran.
                            VideoAdapter.this.playingPosition = i;
                        }
                    });
                    // The icon mirrors the selected flag that the play listener and the completion
                    // listener toggle.
                    if (mediaItem.isSelected()) {
                        galleryViewHolder.playIcon.setImageResource(R.drawable.ic_pause);
                    } else {
                        galleryViewHolder.playIcon.setImageResource(R.drawable.ic_play);
                    }
                }
                galleryViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        int type = 22;
                        // While any row is selected, taps belong to selection mode and open
                        // nothing.
                        if (!VideoAdapter.this.selectedPositions.isEmpty()) {
                            return;
                        }

                        // Type 21 sends only the type and the path. Types 22 to 24 also send the
                        // position and the same path as FolderPath. Any other type returns without
                        // starting anything.
                        int listType = VideoAdapter.this.viewType;
                        if (listType != 21) {
                            if (listType == 22) {
                                intent = new Intent(VideoAdapter.this.context, Status_VideoPlayer.class);
                            } else if (listType == 23) {
                                intent = new Intent(VideoAdapter.this.context, Status_VideoPlayer.class);
                                type = 23;
                            } else if (listType != 24) {
                                return;
                            } else {
                                intent = new Intent(VideoAdapter.this.context, Status_VideoPlayer.class);
                                type = 24;
                            }
                            intent.putExtra("type", type);
                            intent.putExtra("Vplay", VideoAdapter.this.items.get(i).getPath());
                            intent.putExtra("Vposition", i);
                            intent.putExtra("FolderPath", VideoAdapter.this.items.get(i).getPath());
                        } else {
                            intent = new Intent(VideoAdapter.this.context, Status_VideoPlayer.class);
                            intent.putExtra("type", 21);
                            intent.putExtra("Vplay", VideoAdapter.this.items.get(i).getPath());
                        }
                        // Started from the adapter's context, which bindItem already requires to
                        // be an Activity.
                        VideoAdapter.this.context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh player for playingPath and plays it at once; prepare blocks the calling UI
     * thread until the file is ready. A failing setDataSource or prepare is printed, and
     * isVideoPlaying is still set below.
     */
    private void startPlayback(final MessageItem messageItem, final int i) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this.playingPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        isVideoPlaying = true;
        // When playback ends, the player is released and the item deselected, so its icon
        // returns to play and the next tap starts it again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                VideoAdapter.stopPlayback();
                messageItem.setSelected(false);
                VideoAdapter.this.notifyItemChanged(i);
            }
        });
    }

    /**
     * Static, so other screens can stop the shared player. Release errors, including the case
     * where no player exists, are printed, and both fields are reset anyway.
     */
    public static void stopPlayback() {
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = null;
        isVideoPlaying = false;
    }

    /**
     * Deletes the file behind item i if it exists, then removes i from items whether or not the
     * delete succeeded. Later positions shift down by one, and no notify call is made here.
     */
    public void deleteItem(int i) {
        this.currentPath = this.items.get(i).getPath();
        File file = new File(this.currentPath);
        this.currentFile = file;
        try {
            if (file.exists()) {
                this.currentFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.items.remove(i);
    }

    /**
     * Replaces the entry with a new MessageItem that carries the path, the file name and
     * flagged=true.
     */
    public void selectItem(int i, int mode) {
        // Only the path and the file name are copied; every other field comes from the no-argument
        // constructor.
        MessageItem messageItem = new MessageItem();
        messageItem.setPath(this.items.get(i).getPath());
        messageItem.setFileName(this.items.get(i).getFileName());

        messageItem.setFlagged(true);
        this.items.set(i, messageItem);
        // Redraws every row, not just row i.
        notifyDataSetChanged();
    }

    /**
     * The new name is the current time in milliseconds and i plus an extension taken from item i's
     * file name. For example, "clip.avi" as item 3 at 12345 ms becomes "12345_3.avi". Names that
     * match no listed extension become .mp4.
     */
    public void saveVideo(final File source, final File target, int i) throws IOException {
        Log.e("Check Multi", "" + source);
        // Keeps only the text after the last '/', so /a/b/clip.avi gives clip.avi; a path with no
        // '/' is kept whole, because lastIndexOf returns -1.
        this.currentPath = this.items.get(i).getPath().substring(this.items.get(i).getPath().lastIndexOf("/") + 1);
        String newName = "";
        // contains matches anywhere in the name and .gif is tested first, so my.gif.mp4 is saved
        // with .gif.
        if (this.currentPath.contains(".gif")) {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(".gif");
            newName = sb.toString();
        } else if (this.currentPath.contains(".mkv")) {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(".mkv");
            newName = sb.toString();
        } else if (this.currentPath.contains(".avi")) {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(".avi");
            newName = sb.toString();
        } else if (this.currentPath.contains(".wmv")) {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(".wmv");
            newName = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(".mp4");
            newName = sb.toString();
        }

        // The position keeps apart the names of items saved within one millisecond.
        newName = newName.replace(".", "_" + i + ".");
        // For a folder source, the copy recurses on the item's file inside it and writes to
        // newName inside target, creating target first if it is missing. The inner call computes a
        // new name but, since its source is a file, writes to the target it was given.
        if (source.isDirectory()) {
            if (!target.exists()) {
                target.mkdirs();
            }
            saveVideo(new File(source, this.currentPath), new File(target, newName), i);
            return;
        }
        // Copies 1 KB at a time until read reports end of stream. An IOException reaches the
        // caller, with both streams closed.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                // in.read returns -1 at end of stream, which ends the loop.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        }
        // Shown after each completed copy; the new file is then passed to AdManager.scanMediaFile.
        Toast.makeText(this.context, "Videos are Saved", Toast.LENGTH_SHORT).show();
        AdManager.scanMediaFile(this.context, target);
    }


    public void shareVideos() {
        ArrayList<Uri> uris = new ArrayList<>();
        notifyDataSetChanged();
        for (int i = 0; i < this.selectedPositions.size(); i++) {
            // With selectedPositions [4, 1], item 4's file is attached first, then item 1's.
            uris.add(Uri.fromFile(new File(this.items.get(this.selectedPositions.get(i)).getPath())));
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.setType("video/*");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append(this.context.getString(R.string.share_msg));
            sb.append("\n\nhttps://play.google.com/store/apps/details?id=");
            sb.append(this.context.getPackageName());
            sb.append("\n\n");
            intent.putExtra("android.intent.extra.TEXT", sb.toString());
            // Asks that receivers get read access to the attached Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.context.startActivity(Intent.createChooser(intent, "Share Images...."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareAudio()
    {
        ArrayList<Uri> uris = new ArrayList<>();
        notifyDataSetChanged();
        for (int i = 0; i < this.selectedPositions.size(); i++) {
            uris.add(Uri.fromFile(new File(this.items.get(this.selectedPositions.get(i)).getPath())));
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            intent.setType("audio/*");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append(this.context.getString(R.string.share_msg));
            sb.append("\n\nhttps://play.google.com/store/apps/details?id=");
            sb.append(this.context.getPackageName());
            sb.append("\n\n");
            intent.putExtra("android.intent.extra.TEXT", sb.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.context.startActivity(Intent.createChooser(intent, "Share Images...."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
