/*
 * Shows the image files found in the status folder as swipeable pages, newest first, and lets the
 * user save the page in view into the DCIM save folder or share it. onCreate lists and filters the
 * folder into imagePaths and imageNames, hands both lists to the pager adapter and opens the page
 * given by the filePosition extra. The scroll listener keeps the static currentPosition on the
 * page in view, and both menu actions read imagePaths at that index. Leaving, by back key or up
 * arrow, may show an interstitial and returns result code 2 to the caller.
 */
package com.pribeza.dotech.istatussaver.view;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Full-screen pager over the jpg, jpeg, png and gif files in the status directory, newest first. The
 * page index in currentPosition decides which file save and share act on.
 */
public class Display_Images extends AppCompatActivity {
    /**
     * Target folder for saved images, built once in the static block below from the public DCIM
     * folder; copyImage creates it when it does not exist.
     */
    public static File saveDirectory;
    /**
     * Index of the page in view, shared by every instance because it is static; onPageScrolled
     * updates it and the save and share actions read it as an index into imagePaths.
     */
    static int currentPosition = 0;
    Toolbar toolbar;
    /**
     * The constructor sets this to 0; onBackPressed adds result extras only when it is 1 or 2.
     */
    int flag;
    /**
     * Absolute paths of the listed images, in the same newest-first order as imageNames and the
     * pager pages, so one index picks the same file in all three.
     */
    ArrayList<String> imagePaths;
    ArrayList<String> imageNames;
    File statusDirectory;
    /**
     * The status folder under external storage that the pager lists and saves from.
     */
    String statusFolder = "/Whatsapp/Media/.Statuses/";
    /**
     * Sent back under the Position extra when flag is 2; onCreate starts it empty.
     */
    ArrayList<String> positions;
    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    int arraySize;
    /**
     * Name of the file last picked from imagePaths by copyImage; each save overwrites it.
     */
    String fileName;

    static {
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        saveDirectory = new File(rootPath + "/iStatus Saver/");
    }

    public Display_Images() {
        flag = 0;
    }

    /**
     * Takes the text after the last dot, so "a.b.PNG" yields "PNG", which is lowercased to "png"
     * and accepted. For the absolute paths passed in, a name with no dot yields the whole path,
     * which is rejected.
     */
    private boolean isImageFile(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
        File file = new File(extension);
        file.lastModified();
        String[] allowedExtensions = {"jpg", "jpeg", "png", "gif"};
        if (Arrays.asList(allowedExtensions)
                .contains(extension.toLowerCase(Locale.getDefault()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a one-based counter against the adapter's page count, so page index 2 of 7 reads
     * "3/7". Nothing happens until onCreate has set viewPager.
     */
    private void updatePageIndicator(int position) {
        if (viewPager != null) {
            int pagesCount = viewPager.getAdapter().getCount();
            getSupportActionBar().setSubtitle(String.format("%d/%d", position + 1, pagesCount));
            getSupportActionBar().setTitle("Story Images");
        }
    }

    /**
     * Routes the toolbar up arrow through onBackPressed, so it gets the same interstitial and
     * result handling as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Two-step copy. Called with the status folder as sourceFile, it creates destinationFile as a
     * folder if absent and calls itself with the selected file and a new name inside that folder;
     * the second call takes the else branch and copies the bytes. The selected file is the last
     * path segment of imagePaths at imgPosition, so ".../.Statuses/abc.png" gives "abc.png". An
     * IOException is thrown when the source cannot be read or the target cannot be written.
     */
    public void copyImage(File sourceFile, File destinationFile, int imgPosition) throws IOException {
        // The saved name is the current time in milliseconds plus ".jpg", whatever the format of
        // the source.
        String fname  = System.currentTimeMillis() + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fname);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + "jpg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "iStatus Saver");

        fileName = imagePaths.get(imgPosition).substring(imagePaths.get(imgPosition).lastIndexOf("/") + 1);

        if (sourceFile.isDirectory()) {
            if (!destinationFile.exists()) {
                destinationFile.mkdirs();
            }

                // Copy the selected status file into the target directory under a new name
                copyImage(new File(sourceFile, fileName),
                        new File(destinationFile, fname), imgPosition);

        } else {
            // Copies in 1 KB chunks until read returns -1 at end of stream. Both streams are
            // closed even when the copy throws.
            try (InputStream inputStream = new FileInputStream(sourceFile);
                 OutputStream outputStream = new FileOutputStream(destinationFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
            // Reached only after the copy finishes without an exception; the new file is then
            // passed to AdManager.scanMediaFile.
            Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
            AdManager.scanMediaFile(this, destinationFile);

        }
    }

    /**
     * The interstitial is shown, and the shared counter reset, only after more than five opens;
     * this is the same threshold onCreate uses before loading it. The starting intent goes back
     * with result code 2, with Position and Flag extras when flag is 2 and Flag alone when it is
     * 1.
     */
    @Override
    public void onBackPressed() {
        if (MainActivity.openCount > 5) {
            AdManager.showInterstitial();
            MainActivity.openCount = 0;
        }
        Intent intent = getIntent();
        Log.i("arry", "onBackPressed: " + positions);
        if (flag == 2) {
            intent.putStringArrayListExtra("Position", positions);
            intent.putExtra("Flag", 2);
        } else if (flag == 1) {
            intent.putExtra("Flag", 1);
        }
        setResult(2, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_images_activity);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            AdManager.showBanner(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts opens in the counter shared with MainActivity; once it passes 5, an interstitial
        // is loaded here so onBackPressed can show it.
        MainActivity.openCount++;
        if (MainActivity.openCount > 5) {
            AdManager.loadInterstitial(this);
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // getExtras() must be non-null, so the caller has to pass extras. filePosition is the page
        // opened first, and it is used as an index into the list built below.
        int position = intent.getExtras().getInt("filePosition");
        arraySize = intent.getExtras().getInt("arraySize");
        Log.e("ArrayListSize", String.valueOf(arraySize));
        String file_name = intent.getStringExtra("fileName");
        positions = new ArrayList<String>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imagePaths = new ArrayList<String>();
        imageNames = new ArrayList<String>();
        // The status folder is resolved under the root of external storage, not under DCIM.
        statusDirectory = new File(Environment.getExternalStorageDirectory() + statusFolder);
        if (statusDirectory.isDirectory()) {
            final File[] files = statusDirectory.listFiles();
            // listFiles returns null on an I/O error; a null or empty result leaves both lists
            // empty and the pager with no pages.
            if (files != null && files.length > 0) {
                // Newest files first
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
                    String path = files[i].getAbsolutePath();
                    String file_name1 = files[i].getName();
                    if (isImageFile(path)) {
                        imagePaths.add(path);
                        imageNames.add(file_name1);
                    }
                }
            }
        } else {
            // A missing folder only shows a dialog; onCreate goes on with empty lists.
            AlertDialog.Builder m = new AlertDialog.Builder(Display_Images.this);
            m.setTitle("Error!");
            m.setMessage(" directory path is not valid!"
                    + " Please set the image directory name AppConstant.java class");
            m.setPositiveButton("OK", null);
            m.show();
        }
        currentPosition = arraySize;
        adapter = new ImagePagerAdapter(Display_Images.this, imagePaths, imageNames);
        viewPager.setAdapter(adapter);
        // Called after setAdapter; ViewPager clamps an index past the last page to the page range.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            // Fires repeatedly during a swipe with the leftmost visible page, so currentPosition
            // and the counter follow the page being dragged.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                updatePageIndicator(currentPosition);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_menu, menu);
        // a_More is hidden; ac_down and action_share are handled in onOptionsItemSelected.
        menu.findItem(R.id.a_More).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            try {
                // Passing the two folders makes copyImage take its directory branch and pick the
                // file at currentPosition.
                if (id == R.id.ac_down) {
                    try {
                        Log.e("Check Path", "" + new File(imagePaths.get(currentPosition)));
                        // Saves the file at currentPosition. A failure is logged and told.
                        copyImage(statusDirectory, saveDirectory, currentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.action_share) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        // setAction replaces the ACTION_SEND given to the constructor, so the
                        // single URI goes out in a list under EXTRA_STREAM, as
                        // ACTION_SEND_MULTIPLE expects.
                        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(imagePaths.get(currentPosition))))));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + getString(R.string.share_msg) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");

                        startActivity(Intent.createChooser(sendIntent, "Share image using"));
                        // Returns true only once the chooser has started; an exception here is
                        // printed, and the call then falls through to super.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return super.onOptionsItemSelected(item);
    }
}
