/*
 * Shows the images from the WhatsApp Images folder in a swipeable pager, starting at the position
 * passed in by the launching screen, and lets the user share or save the image on screen. onCreate
 * scans the folder, keeps the image files newest first in two parallel lists of paths and names,
 * and hands both lists to the pager adapter. The static currentPosition is updated while paging
 * and is the index that share and save read from those lists. Saving copies the file into a folder
 * under DCIM, and going back returns result code 2 with the launching intent.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappimages;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pribeza.dotech.istatussaver.ImagePagerAdapter;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GalleryDisplayImages extends AppCompatActivity {

    private ImagePagerAdapter adapter;
    private ViewPager viewPager;
    Toolbar toolbar;
    File waImagesDir;
    /**
     * Parallel lists: index i of imagePaths and imageNames describes the same file, in the same
     * newest-first order the pager shows.
     */
    ArrayList<String> imagePaths;
    ArrayList<String> imageNames;
    /**
     * Chooses what onBackPressed puts in the result: 2 adds selectedPaths and the flag, 1 adds
     * only the flag.
     */
    int flag = 0;
    /**
     * Static, so it is shared by every instance and outlives this activity; it indexes imagePaths
     * for share and save.
     */
    static int currentPosition;
    String currentFileName;
    ArrayList<String> selectedPaths;
    /**
     * Destination folder for saved images; copyImage creates it when it is missing.
     */
    public static File saveDir = new File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .toString() + "/iStatus Saver/");

    /**
     * Takes the text after the last dot and compares it, case-insensitively, with jpg, jpeg, png
     * and gif. For example, "/x/IMG-1.JPG" gives "JPG", which matches. A path with no dot compares the
     * whole path.
     */
    private boolean isImageFile(String path) {
        String lastImageFile = ".";
        String expansion = path.substring(
                path.lastIndexOf(lastImageFile) + 1, path.length());
        File myFile = new File(expansion);
        myFile.lastModified();
        String[] imageTypes = {"jpg","jpeg","png","gif"};
        List<String> imageTypesList = Arrays.asList(imageTypes); // converted array to list

        if (imageTypesList.contains(expansion.toLowerCase(Locale.getDefault()))) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_images_activity);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            AdManager.showBanner(GalleryDisplayImages.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdManager.loadInterstitial(GalleryDisplayImages.this);
        viewPager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The launching intent must carry extras holding filePosition, which is then used as an
        // index into the newest-first image list built below.
        currentPosition = intent.getExtras().getInt("filePosition");
        intent.getStringExtra("fileName");
        selectedPaths = new ArrayList<String>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imagePaths = new ArrayList<String>();
        imageNames = new ArrayList<String>();
        waImagesDir = new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/WhatsApp Images/");

        // When the folder is missing, only an alert is shown and the pager is built on the empty
        // lists.
        if (waImagesDir.isDirectory()) {
            File[] listFiles = waImagesDir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                // sort the folder by modification time, newest first
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Worked example: a file modified at time 200 against one modified at 100
                        // gives -1, so the newer file sorts first; equal times give 0.
                        if (f1.lastModified() > f2.lastModified())
                            return -1;
                        else if (f1.lastModified() < f2.lastModified())
                            return 1;
                        else
                            return 0;
                    }
                });
                String path;
                String name;
                for (int c = 0; c < listFiles.length; c++)// sorted from latest to oldest
                {
                    path = listFiles[c].getAbsolutePath();
                    name = listFiles[c].getName();

                    // Non-image files are skipped, so a pager index can differ from the file's
                    // index in listFiles.
                    if(isImageFile(path))
                    {
                        imagePaths.add(path);
                        imageNames.add(name);
                    }
                }
            }
        } else {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Error!");

            // setting dialog message
            dlgAlert.setMessage(" directory path is not valid! Please set the image directory name AppConstant.java class");
            // clicking ok just dismisses the dialog
            dlgAlert.setPositiveButton("OK", null);
            dlgAlert.show();
        }
        adapter = new ImagePagerAdapter(GalleryDisplayImages.this, imagePaths,imageNames);
        viewPager.setAdapter(adapter);
        // displaying selected image first
        viewPager.setCurrentItem(currentPosition);

        // page change listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Set on every scroll callback to the leftmost visible page, so after a swipe it
                // holds the page that share and save act on.
                currentPosition = arg0;
                updateTitle(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }

    private void updateTitle(int position) {
        if (viewPager != null) {
            // The position is zero-based, hence the +1: with 12 images at position 0 the subtitle
            // reads 1/12.
            int total = viewPager.getAdapter().getCount();
            getSupportActionBar().setSubtitle(
                    String.format("%d/%d", position+1, total));
            getSupportActionBar().setTitle("Story Images");

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        // The a_More item from action_menu is hidden on this screen.
        menu.findItem(R.id.a_More).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.action_share) {
                try {
                    // Shares the current image as a file Uri through a chooser; a successful start
                    // returns true and skips the save branch below.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(imagePaths.get(currentPosition))));
                    startActivity(Intent.createChooser(share,
                            "Share image using"));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // a share that failed goes on to save the image
            if (item.getItemId() == R.id.ac_down || item.getItemId() == R.id.action_share) {
                try {
                    Log.e("Check Path", "" + new File(imagePaths.get(currentPosition)));
                    // Passing the folder rather than the file makes copyImage append the current
                    // file name to both folders and call itself once.
                    copyImage(waImagesDir,
                            saveDir,currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with a folder, it builds src/name and dst/name for the image at position and calls
     * itself; called with a file, it copies the bytes to dst, replacing any file of that name. An
     * IOException from opening or copying goes to the caller, which catches it.
     */
    public void copyImage(File src, File dst, int position) throws IOException {
        String fName = System.currentTimeMillis() + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "iStatus Saver");

        // Text after the last slash, so /x/WhatsApp Images/IMG-1.jpg gives IMG-1.jpg, later saved
        // as iStatus Saver/IMG-1.jpg.
        currentFileName =  String.valueOf(imagePaths.get(position).
                substring(imagePaths.get(position).lastIndexOf("/")+1));

        if (src.isDirectory()) {
            if (!dst.exists()) {
                // Creates any missing parent folders, since FileOutputStream cannot open a file in
                // a folder that does not exist.
                dst.mkdirs();
            }
            copyImage(new File(src, currentFileName),
                    new File(dst, currentFileName),position);

        } else {

            // Copies in 1024-byte chunks until read reports end of stream, closing both streams
            // even when the copy throws. Only a finished copy is reported as saved.
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            Toast.makeText(this,
                    "Image Saved to Saved Statuses",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // Shows the interstitial that onCreate started loading, before the screen closes.
        AdManager.showInterstitial();
        Intent intent = getIntent();
        Log.i("arry", "onBackPressed: "+ selectedPaths);
        if(flag == 2)
        {
            // The result extras are written into the launching intent itself, which is returned
            // with result code 2.
            intent.putStringArrayListExtra("Position",selectedPaths);
            intent.putExtra("Flag",2);
        }else if(flag == 1){            intent.putExtra("Flag",1);
        }
        setResult(2,intent);
        finish();
        super.onBackPressed();
    }

}
