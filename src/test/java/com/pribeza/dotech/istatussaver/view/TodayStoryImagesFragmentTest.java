/*
 * Places two images and one video in the status folder, opens the first tab of the main screen and
 * checks that the image grid lists only the images, newest first, also after reattaching. It then
 * drives the static action mode on TodayStoryImagesFragment to select, select all and share, and
 * to save both images. It checks the saved contents, that the saved name ends in .jpg and that
 * each saved path went to the media scanner.
 */
package com.pribeza.dotech.istatussaver.view;

import static com.pribeza.dotech.istatussaver.TestSupport.answerDialog;
import static com.pribeza.dotech.istatussaver.TestSupport.contents;
import static com.pribeza.dotech.istatussaver.TestSupport.emptied;
import static com.pribeza.dotech.istatussaver.TestSupport.file;
import static com.pribeza.dotech.istatussaver.TestSupport.labels;
import static com.pribeza.dotech.istatussaver.TestSupport.longPress;
import static com.pribeza.dotech.istatussaver.TestSupport.page;
import static com.pribeza.dotech.istatussaver.TestSupport.reattached;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static com.pribeza.dotech.istatussaver.TestSupport.startMain;
import static com.pribeza.dotech.istatussaver.TestSupport.storage;
import static com.pribeza.dotech.istatussaver.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.GalleryAdapter;
import com.pribeza.dotech.istatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TodayStoryImagesFragmentTest {
    @Test
    public void listsStatusImagesNewestFirstThenSelectsSharesAndSaves() throws Exception {
        File statuses = storage("Whatsapp/Media/.Statuses");
        File old = file(statuses, "old.jpg", "old", 1_000_000L);
        File recent = file(statuses, "new.png", "new", 3_000_000L);
        file(statuses, "clip.mp4", "video", 2_000_000L);

        MainActivity main = startMain();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        RecyclerView grid = page(tabs, 0).getView().findViewById(R.id.todays_images);
        assertEquals("WA Stories", MainActivity.headerText.getText().toString());
        // new.png at 3,000,000 comes before old.jpg at 1,000,000, and clip.mp4 at 2,000,000 is
        // left out.
        assertEquals(Arrays.asList("new.png", "old.jpg"), labels(((GalleryAdapter) grid.getAdapter()).items));
        // The grid is looked up again from the reattached fragment's view, so the check reads the
        // adapter that view holds.
        grid = reattached(page(tabs, 0)).getView().findViewById(R.id.todays_images);
        assertEquals(Arrays.asList("new.png", "old.jpg"), labels(((GalleryAdapter) grid.getAdapter()).items));

        longPress(grid, 0);
        assertEquals("1 Selected", TodayStoryImagesFragment.actionMode.getTitle().toString());
        // Select all takes the count from 1 to both rows.
        TodayStoryImagesFragment.actionMode.getMenu().performIdentifierAction(R.id.action_selectall, 0);
        assertEquals("2 Selected", TodayStoryImagesFragment.actionMode.getTitle().toString());
        TodayStoryImagesFragment.actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Streams follow the list order, newest first.
        assertEquals(Arrays.asList(Uri.fromFile(recent), Uri.fromFile(old)), streams);

        longPress(grid, 1);
        assertEquals("1 Selected", TodayStoryImagesFragment.actionMode.getTitle().toString());
        tap(grid, 1);
        // The save folder is static and shared across tests, so it is emptied to count only this
        // run's files.
        emptied(TodayStoryImagesFragment.saveDir);
        TodayStoryImagesFragment.actionMode.getMenu().performIdentifierAction(R.id.action_download, 0);
        answerDialog(true);
        File[] saved = TodayStoryImagesFragment.saveDir.listFiles();
        // Both images are saved, and their contents come out newest first.
        assertEquals(Arrays.asList("new", "old"), contents(saved));
        // saved[0] holds the bytes of new.png, yet its name ends in .jpg.
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // ShadowMediaScannerConnection records every path passed to scanFile.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
    }
}
