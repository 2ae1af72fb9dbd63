/*
 * Shows one card per WhatsApp storage category with its file count and size, opens browsing
 * screens for images, audio, documents and video, and deletes the wallpaper, voice-note or
 * database folder after a yes/no prompt. onCreateView inflates the layout; onActivityCreated then
 * binds the views, builds folder paths under external storage, and either redraws totals kept in
 * MediaRegistry or starts ScanTask. ScanTask deletes any folders handed to it, resets
 * MediaRegistry, runs the seven scanners off the UI thread and writes the totals into the
 * subtitles. Each scanner lists the top level of one folder, keeps files by extension and adds to
 * the registry counters.
 */
package com.pribeza.dotech.istatussaver.m;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.view.MainActivity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappaudio.Gallery_Audio_Activity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappdocuments.Document_Activity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappimages.Gallery_Acivity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappvideo.Gallery_Video_Activity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaCleanerFragment extends Fragment {

    TextView imagesSubtitle ;
/**
 * Folder paths stay empty until onActivityCreated sets them. That happens before
 * onActivityCreated, or any card it wires up, starts a ScanTask.
 */
String imagesDir = "";
CardView imageCard ;

String videoDir = "";
    TextView videoSubtitle;
CardView videoCard ;

String voiceNotesDir = "";
CardView  voiceNotesCard ;
TextView voiceSubtitle ;

String audioDir = "";
CardView audioCard ;
TextView audioSubtitle ;

 String databasesDir = "";
    CardView  databasesCard ;
    TextView databasesSubtitle ;

String wallpaperDir = "";
    CardView wallpaperCard ;
    TextView wallpaperSubtitle;

String documentsDir = "";
    CardView  documentsCard ;
    TextView documentsSubtitle  ;

    /**
     * Inflated in onCreateView and read in onActivityCreated, which the fragment lifecycle calls
     * afterwards.
     */
    View rootView;
    /**
     * Replaced by the dialog returned from ProgressDialogHelper.show in each onPreExecute, and
     * dismissed in the matching onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Static, so it outlives this fragment instance. Views created before the first scan in the
     * process has finished start a scan; later ones show the stored totals.
     */
    static boolean initialized;
    /**
     * Deletes the given folders, then runs every scanner, off the UI thread. The dialog and text
     * views are touched only in onPreExecute and onPostExecute, which run on the UI thread.
     */
    public class ScanTask extends AsyncTask<File,Void,Void>{
        /**
         * Receives no folders when started from onActivityCreated, so in that case it only scans.
         * Each delete confirmation passes exactly one folder.
         */
        @Override
        protected Void doInBackground(File... folders) {
            for (File folder : folders) {
                // An exception from one folder is printed and skipped, so the remaining folders
                // are still handled and the rescan below still runs.
                try {
                    if (folder.exists()) {
                        deleteRecursive(folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every scanner adds to the totals, so without this reset a rescan would count each
            // file twice. Tasks run one after another, so a scan still running finishes first.
            MediaRegistry.clearAll();

            // Passing true makes the video, image, voice and audio scanners install their new
            // lists in MediaRegistry instead of appending to the ones clearAll just emptied. The
            // database and document lists stay only in this fragment's fields.
            scanVideos(videoDir,true);
            scanImages(imagesDir,true);
            scanVoiceNotes(voiceNotesDir,true);
            scanAudio(audioDir, true);
            scanWallpapers(wallpaperDir);
            scanDatabases(databasesDir);
            scanDocuments(documentsDir);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, which is why the dialog and text
            // views may be touched here.
            progressDialog.dismiss();
            initialized = true;
           // Integer division truncates: 1536 KB shows as 1 MB and 800 KB as 0 MB. The checks
           // below then replace the 0 MB text with 800 KB.
           audioSubtitle.setText("Files: " + MediaRegistry.audioCount + " / " + (MediaRegistry.audioSizeKb / 1024) + " MB");
            imagesSubtitle.setText("Files: " + MediaRegistry.imageCount + " / " + (MediaRegistry.imageSizeKb / 1024) + " MB");
            videoSubtitle.setText("Files: " + MediaRegistry.videoCount + " / " + (MediaRegistry.videoSizeKb / 1024) + " MB");
            voiceSubtitle.setText("Files: " + MediaRegistry.voiceCount + " / " + (MediaRegistry.voiceSizeKb / 1024) + " MB");
            wallpaperSubtitle.setText("Files: " + MediaRegistry.wallpaperCount + " / " + (MediaRegistry.wallpaperSizeKb / 1024) + " MB");
            databasesSubtitle.setText("Files: " + MediaRegistry.databaseCount + " / " + (MediaRegistry.databaseSizeKb / 1024) + " MB");
            documentsSubtitle.setText("Files: " + MediaRegistry.documentCount + " / " + (MediaRegistry.documentSizeKb / 1024) + " MB");
            // below 1 MB the size is shown in KB
            if (MediaRegistry.audioSizeKb < 1024){
                audioSubtitle.setText("Files: "+MediaRegistry.audioCount+" / "+ ( MediaRegistry.audioSizeKb ) + " KB");}

            if (MediaRegistry.videoSizeKb < 1024){
                videoSubtitle.setText("Files: " + MediaRegistry.videoCount + " / "+ (MediaRegistry.videoSizeKb) + " KB");}

            if (MediaRegistry.imageSizeKb < 1024){
                imagesSubtitle.setText("Files: "+MediaRegistry.imageCount+" / "+ ( MediaRegistry.imageSizeKb) + " KB");}

            if (MediaRegistry.voiceSizeKb < 1024){
                voiceSubtitle.setText("Files: "+MediaRegistry.voiceCount+" / "+ (MediaRegistry.voiceSizeKb) + " KB");}

            if (MediaRegistry.wallpaperSizeKb < 1024){
                wallpaperSubtitle.setText("Files: "+MediaRegistry.wallpaperCount+" / "+ (MediaRegistry.wallpaperSizeKb) + " KB");}

            if (MediaRegistry.databaseSizeKb < 1024){
                databasesSubtitle.setText("Files: "+MediaRegistry.databaseCount+" / "+ (MediaRegistry.databaseSizeKb) + " KB");}

            if (MediaRegistry.documentSizeKb < 1024){
                documentsSubtitle.setText("Files: "+MediaRegistry.documentCount+" / "+ (MediaRegistry.documentSizeKb) + " KB");}


        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                // move the "Sent" subfolders out of the scanned media folders
                File imgfile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/", "Sent");
                File videofile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/", "Sent");
                File audiofile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/", "Sent");

                File nomediafile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent");
                File nomediafile1 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent2");
                File nomediafile2 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent3");
                // renameTo signals failure only by returning false, which is ignored here, so a
                // missing Sent folder or a move that cannot be done is skipped silently. The three
                // folders get separate targets: Sent, Sent2 and Sent3.
                imgfile.renameTo(nomediafile);
                videofile.renameTo(nomediafile1);
                audiofile.renameTo(nomediafile2);
                // Shown after the renames; it stays up until onPostExecute dismisses it.
                progressDialog = ProgressDialogHelper.show(progressDialog,getActivity());
        }
    }

    /**
     * Counts files directly inside the databases folder whose text after the last dot is exactly
     * crypt12; subfolders are not entered and the match is case-sensitive. For example,
     * msgstore.db.crypt12 yields crypt12 and is kept, while msgstore.db yields db and is skipped.
     */
    public void scanDatabases(String databasesDir) {
        File dbDir = new File(databasesDir);
        File thumbFiles[] = dbDir.listFiles(new FileFilter() {
            private final List<String> extensionsList = Arrays.asList(new String[] {"crypt12"});

            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                // The dot is searched in the whole path. When the name has no dot, the text runs
                // from the last dot in a parent folder, or from the start if there is none, and so
                // matches no extension.
                String extn = path.substring(path.lastIndexOf(".") + 1);
                return extensionsList.contains(extn);
            }
        });
        databaseFileList = new ArrayList<MediaFile>();
        // listFiles returns null when the folder is missing or is not a directory; then nothing is
        // added and the counters keep their values.
        if(thumbFiles != null && thumbFiles.length > 0) {
            for(File dbfile : thumbFiles) {
                MediaFile mediaFile =new MediaFile();
                mediaFile.setPath(dbfile.getAbsolutePath());
                // Sizes round down per file: a 2047-byte file records 1 KB, both in the entry and
                // in the running total.
                mediaFile.setSize(dbfile.length() / 1024);
                databaseFileList.add(mediaFile);
                MediaRegistry.databaseSizeKb += (dbfile.length() / 1024);
                MediaRegistry.databaseCount += 1;
            }
        }
    }

    /**
     * Database entries from the latest scanDatabases call on this instance, rebuilt from scratch
     * each time.
     */
    ArrayList<MediaFile> databaseFileList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity.headerText.setText("WA Cleaner");
        // Ad errors are printed and ignored, so they cannot stop the rest of the screen from being
        // set up.
        try { AdManager.showBanner(getActivity()); } catch (Exception e){e.printStackTrace();}
        imagesSubtitle  = (TextView) rootView.findViewById(R.id.whatsapp_images_sub_title_text);
        audioSubtitle  = (TextView) rootView.findViewById(R.id.whatsapp_audio_sub_title_text);
        voiceSubtitle  = (TextView) rootView.findViewById(R.id.whatsapp_voice_sub_title_text);
        videoSubtitle  = (TextView) rootView.findViewById(R.id.whatsapp_video_sub_title_text);
        wallpaperSubtitle   = (TextView) rootView.findViewById(R.id.whatsapp_wallpaper_sub_title_text);
        databasesSubtitle    = (TextView) rootView.findViewById(R.id.whatsapp_databases_sub_title_text);
        documentsSubtitle     = (TextView) rootView.findViewById(R.id.whatsapp_documents_sub_title_text);

        imageCard    = (CardView) rootView.findViewById(R.id.android_image);
        audioCard    = (CardView) rootView.findViewById(R.id.whatsapp_audio);

        videoCard    = (CardView) rootView.findViewById(R.id.whatsapp_video);
        wallpaperCard    = (CardView) rootView.findViewById(R.id.whatsapp_wallpaper);
        voiceNotesCard    = (CardView) rootView.findViewById(R.id.whatsapp_voice_notes);
        documentsCard    = (CardView) rootView.findViewById(R.id.android_documents);
        databasesCard    = (CardView) rootView.findViewById(R.id.whatsapp_databases);


        // Absolute paths under the external storage root; each scanner reads only the top level of
        // its folder.
        databasesDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Databases";
        wallpaperDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WallPaper";
        imagesDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Images";
        voiceNotesDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Voice Notes";
        audioDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Audio";
        videoDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Video";
        documentsDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Documents";

        // Totals left by an earlier completed scan in this process are redrawn without touching
        // the disk. The MB-then-KB formatting matches ScanTask.onPostExecute and has to be kept in
        // step with it.
        if(initialized){
            audioSubtitle.setText("Files: " + MediaRegistry.audioCount + " / " + (MediaRegistry.audioSizeKb / 1024) + " MB");
            imagesSubtitle.setText("Files: " + MediaRegistry.imageCount + " / " + (MediaRegistry.imageSizeKb / 1024) + " MB");
            videoSubtitle.setText("Files: " + MediaRegistry.videoCount + " / " + (MediaRegistry.videoSizeKb / 1024) + " MB");
            voiceSubtitle.setText("Files: " + MediaRegistry.voiceCount + " / " + (MediaRegistry.voiceSizeKb / 1024) + " MB");
            wallpaperSubtitle.setText("Files: " + MediaRegistry.wallpaperCount + " / " + (MediaRegistry.wallpaperSizeKb / 1024) + " MB");
            databasesSubtitle.setText("Files: " + MediaRegistry.databaseCount + " / " + (MediaRegistry.databaseSizeKb / 1024) + " MB");
            documentsSubtitle.setText("Files: " + MediaRegistry.documentCount + " / " + (MediaRegistry.documentSizeKb / 1024) + " MB");
            if (MediaRegistry.audioSizeKb < 1024)
                audioSubtitle.setText("Files: " + MediaRegistry.audioCount + " / " + MediaRegistry.audioSizeKb + " KB");
            if (MediaRegistry.videoSizeKb < 1024)
                videoSubtitle.setText("Files: " + MediaRegistry.videoCount + " / " + MediaRegistry.videoSizeKb + " KB");
            if (MediaRegistry.imageSizeKb < 1024)
                imagesSubtitle.setText("Files: " + MediaRegistry.imageCount + " / " + MediaRegistry.imageSizeKb + " KB");
            if (MediaRegistry.voiceSizeKb < 1024)
                voiceSubtitle.setText("Files: " + MediaRegistry.voiceCount + " / " + MediaRegistry.voiceSizeKb + " KB");
            if (MediaRegistry.wallpaperSizeKb < 1024)
                wallpaperSubtitle.setText("Files: " + MediaRegistry.wallpaperCount + " / " + MediaRegistry.wallpaperSizeKb + " KB");
            if (MediaRegistry.databaseSizeKb < 1024)
                databasesSubtitle.setText("Files: " + MediaRegistry.databaseCount + " / " + MediaRegistry.databaseSizeKb + " KB");
            if (MediaRegistry.documentSizeKb < 1024)
                documentsSubtitle.setText("Files: " + MediaRegistry.documentCount + " / " + MediaRegistry.documentSizeKb + " KB");
            Log.e("first", "first if "+initialized);
        }else{
            Log.e("first", "first else "+initialized);
            // Started with no folders, so nothing is deleted. initialized becomes true only when
            // this task's onPostExecute runs.
            new ScanTask().execute();
        }
        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File imgsent = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/", "Sent");
                File nomediafile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent");
                // Same move of the Sent subfolder as in onPreExecute. The false result of renameTo
                // is ignored, so the gallery opens whether or not the folder moved.
                imgsent.renameTo(nomediafile);
                Intent resultIntent = new Intent(getActivity(), Gallery_Acivity.class);
                startActivity(resultIntent);
            }
        });
        audioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File imgsent3 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Audio/" , "Sent");
                File nomediafile3 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent3");
                // Moves the audio Sent subfolder to Media/Sent3, the same target onPreExecute
                // uses, then opens the audio browser.
                imgsent3.renameTo(nomediafile3);
                Intent resultIntent = new Intent(getActivity(), Gallery_Audio_Activity.class);
                startActivity(resultIntent);
            }
        });

        documentsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File imgsent3 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents/" , "Sent");
                File nomediafile3 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent3");
                // Uses the same Media/Sent3 target as the audio card.
                imgsent3.renameTo(nomediafile3);
                Intent resultIntent = new Intent(getActivity(), Document_Activity.class);
                startActivity(resultIntent);
            }
        });
        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File imgsent2 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Video/" , "Sent");
                File nomediafile2 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", "Sent2");
                // Moves the video Sent subfolder to Media/Sent2 before opening the video browser.
                imgsent2.renameTo(nomediafile2);
                Intent resultIntent = new Intent(getActivity(), Gallery_Video_Activity.class);
                startActivity(resultIntent);
            }
        });

        wallpaperCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion happens only on YES. The chosen folder is passed to a new ScanTask,
                // which removes it with everything inside and then rescans every category, so all
                // the card totals are refreshed.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to delete Wallpapers?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WallPaper";
                        File file = new File(path);
                        new ScanTask().execute(file);
                        dialog.dismiss();
                    }
                });
                // NO only closes the prompt; nothing is deleted or rescanned.
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        voiceNotesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm");
                // Same confirm, delete and rescan flow as the wallpaper card, applied to the
                // voice-notes folder.
                builder.setMessage("Are you sure you want to delete Voice Notes?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Voice Notes";
                        File file = new File(path);
                        new ScanTask().execute(file);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                builder.create().show();
            }
        });
        databasesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to delete Databases?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The whole Databases folder is removed, including files other than the
                        // crypt12 ones counted for this card.
                        String path = Environment.getExternalStorageDirectory() + "/WhatsApp/Databases";
                        File file = new File(path);
                        new ScanTask().execute(file);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                builder.create().show();
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wa_cleaner, container, false);
        // Process-wide AppCompat switch that lets vector drawables be loaded through resources on
        // older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        return rootView;
    }

    /**
     * Depth-first: children go before their parent, because File.delete fails on a non-empty
     * directory. For dir holding a.jpg and sub/b.jpg, the order is a.jpg, b.jpg, sub, dir. If
     * listFiles returns null for a directory, the for-each throws NullPointerException, which the
     * ScanTask loop catches.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        // Returns false instead of throwing when deletion fails. The result is ignored, so a
        // failed delete shows only as files still counted in the next scan.
        fileOrDirectory.delete();
    }

    /**
     * Counts top-level files in the documents folder ending in docx, pdf, doc or txt. The match is
     * case-sensitive, so report.PDF is not counted.
     */
    public void scanDocuments(String documentsDir) {
        File videoDir = new File(documentsDir);
        File videoFiles[] = videoDir.listFiles(new FileFilter() {
            private final List<String> extensionsList = Arrays.asList(new String[] {"docx", "pdf", "doc", "txt"});
            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensionsList.contains(extension);
            }
        });
        // Rebuilt on each call and kept only in documentFileList, not in MediaRegistry.
        documentFileList = new ArrayList<MediaFile>();

        if(videoFiles != null && videoFiles.length > 0) {
            for(File video : videoFiles) {
                MediaFile mediaFile =new MediaFile();
                mediaFile.setPath(video.getAbsolutePath());
                mediaFile.setSize(video.length() / 1024);
                documentFileList.add(mediaFile);
                MediaRegistry.documentSizeKb += (video.length() / 1024);
                MediaRegistry.documentCount += 1;
            }
        }
    }

    ArrayList<MediaFile> documentFileList;

    /**
     * Collects top-level 3gp, mp4 and mkv files, each with a micro thumbnail. Decoding every
     * thumbnail is the slow part, which is acceptable because ScanTask calls this off the UI
     * thread.
     */
    public void scanVideos(String videoDir, boolean clearFirst) {
        File videoDirFile = new File(videoDir);
        File videoFiles[] = videoDirFile.listFiles(new FileFilter() {
            private final List<String> extensionsList = Arrays.asList(new String[] {"3gp", "mp4", "mkv"});
            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensionsList.contains(extension);
            }
        });
        videoFileList = new ArrayList<VideoEntry>();

        if(videoFiles != null && videoFiles.length > 0) {
            for(File video : videoFiles) {
                VideoEntry mediaFile =new VideoEntry();
                mediaFile.setPath(video.getAbsolutePath());
                mediaFile.setSize(video.length() / 1024);
                MediaRegistry.videoSizeKb += (video.length() / 1024);
                // createVideoThumbnail returns null when no frame can be decoded, so an entry's
                // bitmap may be null.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                mediaFile.setThumbnail(bitmap);
                videoFileList.add(mediaFile);
                MediaRegistry.videoCount += 1;
            }
        }

        // With true, the registry points at this new list. With false, the entries are appended to
        // the existing registry list, so running it twice without clearAll lists each video twice.
        if (clearFirst) {
            MediaRegistry.videoItems = videoFileList;
        } else {
            MediaRegistry.videoItems.addAll(videoFileList);
        }
        Log.e("size", "video size: "+MediaRegistry.videoSizeKb);
    }

    ArrayList<VideoEntry> videoFileList;
    ArrayList<MediaFile> wallpaperFileList;

    /**
     * Collects top-level image files from the wallpaper folder using the same extensions as
     * scanImages. The registry list is always replaced, since this scanner has no append option.
     */
    public void scanWallpapers(String wallpaperDir) {
        File wallpaperFile = new File(wallpaperDir);
        File wallpaperFiles[] = wallpaperFile.listFiles(new FileFilter() {
            private final List<String> extensionsList = Arrays.asList(new String[] {"jpeg", "jpg", "png", "bmp", "gif"});
            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensionsList.contains(extension);
            }
        });
        wallpaperFileList = new ArrayList<MediaFile>();

        if(wallpaperFiles != null && wallpaperFiles.length > 0) {
            for(File wallpaper : wallpaperFiles) {
                MediaFile mediaFile =new MediaFile();
                mediaFile.setPath(wallpaper.getAbsolutePath());
                mediaFile.setSize(wallpaper.length() / 1024);
                MediaRegistry.wallpaperSizeKb += (wallpaper.length())/ 1024;
                wallpaperFileList.add(mediaFile);
                MediaRegistry.wallpaperCount += 1;
            }
        }
        MediaRegistry.wallpaperFiles = wallpaperFileList;
    }

    ArrayList<MediaFile> audioFileList;

    /**
     * Collects top-level aac, m4a, amr and mp3 files from the audio folder. clearFirst chooses
     * between replacing the registry list and appending to it, as in scanVideos.
     */
    public void scanAudio(String audioDir, boolean clearFirst) {
        File audioDirFile = new File(audioDir);
        File audioFiles[] = audioDirFile.listFiles(new FileFilter() {
            private final List<String> extensionsList = Arrays.asList(new String[] {"aac", "m4a", "amr", "mp3"});
            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensionsList.contains(extension);
            }
        });
        audioFileList = new ArrayList<MediaFile>();

        if(audioFiles != null && audioFiles.length > 0) {
            for(File audio : audioFiles) {
                MediaFile mediaFile =new MediaFile();
                mediaFile.setPath(audio.getAbsolutePath());
                mediaFile.setSize(audio.length() / 1024);
                MediaRegistry.audioSizeKb += (audio.length() / 1024);
                audioFileList.add(mediaFile);
                MediaRegistry.audioCount += 1;
            }
        }
        if (clearFirst) {
            MediaRegistry.audioFiles = audioFileList;
        } else {
            MediaRegistry.audioFiles.addAll(audioFileList);
        }
    }

    /**
     * After a call with clearFirst true, MediaRegistry.imageFiles refers to this same list object,
     * so clearing one empties the other.
     */
    ArrayList<MediaFile> imageFiles;

    /**
     * Collects top-level jpeg, jpg, png, bmp and gif files from the images folder, the only
     * scanner that also records each file's name.
     */
    public void scanImages(String imagesDir, boolean clearFirst) {
        File imageDirFile = new File(imagesDir);
        File imageFileList[] = imageDirFile.listFiles(new FileFilter() {
            private final List<String> extensionsList = Arrays.asList(new String[] {"jpeg", "jpg", "png", "bmp", "gif"});
            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensionsList.contains(extension);
            }
        });
        imageFiles = new ArrayList<MediaFile>();

        if(imageFileList != null && imageFileList.length > 0) {
            for(File image : imageFileList) {
                MediaFile mediaFile =new MediaFile();
                mediaFile.setName(image.getName());
                mediaFile.setPath(image.getAbsolutePath());
                mediaFile.setSize(image.length() / 1024);
                MediaRegistry.imageSizeKb += (image.length() / 1024);
                MediaRegistry.imageCount += 1;
                imageFiles.add(mediaFile);
            }
        }
        if (clearFirst) {
            MediaRegistry.imageFiles = imageFiles;
        } else {
            MediaRegistry.imageFiles.addAll(imageFiles);
        }
    }

    ArrayList<MediaFile> voiceFiles;

    /**
     * Collects top-level aac, m4a and amr files from the voice-notes folder; mp3 is not included
     * here, unlike scanAudio. clearFirst works as in the other scanners.
     */
    public void scanVoiceNotes(String voiceDir, boolean clearFirst) {
        File voiceNotesFile = new File(voiceDir);
        File voiceNotesFiles[] = voiceNotesFile.listFiles(new FileFilter() {
            private final List<String> extensionsList = Arrays.asList(new String[] {"aac", "m4a", "amr"});
            @Override
            public boolean accept(File file) {
                String path = file.getPath();
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return extensionsList.contains(extension);
            }
        });
       voiceFiles = new ArrayList<MediaFile>();
        if(voiceNotesFiles != null && voiceNotesFiles.length > 0) {
            for(File aac : voiceNotesFiles) {
                MediaFile mediaFile =new MediaFile();
                mediaFile.setPath(aac.getAbsolutePath());
                mediaFile.setSize(aac.length() / 1024);
                MediaRegistry.voiceSizeKb += (aac.length() / 1024);
                voiceFiles.add(mediaFile);
                MediaRegistry.voiceCount += 1;
            }
        }

        if (clearFirst) {
            MediaRegistry.voiceFiles = voiceFiles;
        } else {
            MediaRegistry.voiceFiles.addAll(voiceFiles);
        }
    }
}
