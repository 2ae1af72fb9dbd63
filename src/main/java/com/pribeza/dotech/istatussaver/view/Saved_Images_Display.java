/*
 * Pages through the images in the DCIM save folder, the same folder Display_Images saves into,
 * newest first, with share as the only menu action. onCreate lists and filters the folder, hands
 * the paths and names to the pager adapter and opens the page given by the filePosition extra. The
 * static currentPosition follows the page in view and picks the file to share. Leaving, by back
 * key or up arrow, may show an interstitial and returns result code 2 to the caller.
 */
package com.pribeza.dotech.istatussaver.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pribeza.dotech.istatussaver.ImagePagerAdapter;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Saved_Images_Display extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Static page index. onCreate sets it from filePosition and onPageScrolled updates it; share
     * reads imagePaths at this index.
     */
    static int currentPosition = 0;
    ArrayList<String> imagePaths;
    ArrayList<String> imageNames;
    String fileName;
    File savedDirectory;
    ArrayList<String> positions;
    private ImagePagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Result of listFiles, sorted newest first; it is null when the folder could not be read.
     */
    File[] files;
    int flag = 0;

    /**
     * Same rule as in Display_Images: jpg, jpeg, png or gif after the last dot, case-insensitive.
     */
    private boolean isImageFile(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
        String[] allowedExtensions = {"jpg", "jpeg", "png", "gif"};
        if (Arrays.asList(allowedExtensions)
                .contains(extension.toLowerCase(Locale.getDefault()))) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Uses the same threshold as onCreate: the interstitial is shown, and the counter reset, only
     * after more than five opens. Result code 2 carries the starting intent back, with Position
     * and Flag extras when flag is 2 and Flag alone when it is 1.
     */
    @Override
    public void onBackPressed() {
        if (MainActivity.openCount > 5) {
            AdManager.showInterstitial();
            MainActivity.openCount = 0;
        }
        Intent intent = getIntent();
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

    /**
     * The subtitle counts from one, so index 0 of 4 shows "1/4".
     */
    private void updatePageIndicator(int position) {
        if (viewPager != null) {
            int pagesCount = viewPager.getAdapter().getCount();
            getSupportActionBar().setSubtitle(String.format("%d/%d", position + 1, pagesCount));
            getSupportActionBar().setTitle("Story Images");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.display_images_activity);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Counts toward the open total shared with MainActivity; once it passes 5, an interstitial
        // is loaded for onBackPressed to show.
        MainActivity.openCount++;
        viewPager = (ViewPager) findViewById(R.id.pager);

        try {
            AdManager.showBanner(this);
            if (MainActivity.openCount > 5) {
                AdManager.loadInterstitial(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // Requires extras on the starting intent. The index is applied to the list built below, so
        // the same page appears only if the caller counts in the same newest-first, filtered
        // order.
        currentPosition = intent.getExtras().getInt("filePosition");

        String file_name = intent.getStringExtra("fileName");
        String file_path = intent.getStringExtra("pager");
        positions = new ArrayList<String>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imagePaths = new ArrayList<String>();
        imageNames = new ArrayList<String>();

        // Same DCIM path as Display_Images.saveDirectory.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        savedDirectory = new File(path + "/iStatus Saver/");
        if (savedDirectory.isDirectory()) {
            files = savedDirectory.listFiles();
            if (files != null && files.length > 0) {
                // Newest files first
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        if (f1.lastModified() > f2.lastModified())
                            return -1;
                        else if (f1.lastModified() < f2.lastModified())
                            return 1;
                        else
                            return 0;
                    }
                });
                for (int i = 0; i < files.length; i++) {
                    path = files[i].getAbsolutePath();
                    fileName = files[i].getName();

                    String path1 = files[i].getAbsolutePath();
                    String file_name1 = files[i].getName();

                    // This check is case-sensitive, so only lowercase jpg, jpeg, png or gif names are
                    // listed; "A.JPG" is dropped here.
                    if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ||
                            fileName.endsWith(".png") || fileName.endsWith(".gif")) {
                        // A file is listed only if it passes both the suffix test and this check.
                        if (isImageFile(path1)) {
                            imagePaths.add(path1);
                            imageNames.add(file_name1);
                        }
                    }
                }
            }
        } else {
            // A missing save folder only shows a dialog; the pager then opens with no pages.
            AlertDialog.Builder m = new AlertDialog.Builder(Saved_Images_Display.this);
            m.setTitle("Error!");
            m.setMessage(" directory path is not valid!" + " Please set the image directory name AppConstant.java class");
            m.setPositiveButton("OK", null);
            m.show();
        }
        adapter = new ImagePagerAdapter(Saved_Images_Display.this, imagePaths, imageNames);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        // onPageScrolled keeps currentPosition on the page being dragged; the other two callbacks
        // do nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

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
        // Hiding ac_down as well as a_More leaves share as the only action handled below.
        MenuItem item = menu.findItem(R.id.a_More);
        item.setVisible(false);
        item = menu.findItem(R.id.ac_down);
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            try {
                if (id == R.id.action_share) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(imagePaths.get(currentPosition))))));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + getString(R.string.share_msg) + "\n\n" +
                                "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
                        startActivity(Intent.createChooser(sendIntent, "Share image using"));
                        // Returns true only once the chooser has started; exceptions are printed,
                        // and the call then falls through to super.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
}
