/*
 * Checks the WhatsApp Images grid and the full-screen viewer it opens. The grid is built from a
 * seeded folder and expected to list image files ordered by the last file argument, largest first.
 * Tapping a thumbnail yields an intent that is fed to a new viewer activity. The test then checks
 * the viewer's page, its save-to-saveDir action (including a failed write) and its share intent.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappimages;

import static com.pribeza.dotech.istatussaver.TestSupport.file;
import static com.pribeza.dotech.istatussaver.TestSupport.labels;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static com.pribeza.dotech.istatussaver.TestSupport.storage;
import static com.pribeza.dotech.istatussaver.TestSupport.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pribeza.dotech.istatussaver.GalleryAdapter;
import com.pribeza.dotech.istatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Gallery_AcivityTest {
    @Test
    public void listsImagesNewestFirstAndViewerSavesAndShares() throws Exception {
        File images = storage("WhatsApp/Media/WhatsApp Images");
        file(images, "old.jpg", "old", 1_000_000L);
        File middle = file(images, "middle.png", "middle", 2_000_000L);
        file(images, "new.jpeg", "new", 3_000_000L);
        file(images, "anim.gif", "gif", 2_500_000L);
        file(images, "note.txt", "text", 4_000_000L);

        Gallery_Acivity gallery = Robolectric.buildActivity(Gallery_Acivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.todays_images);
        // The order runs 3,000,000, then 2,500,000, then 2,000,000, then 1,000,000. note.txt is
        // left out even though it is the newest, so only image extensions are listed, GIF
        // included.
        assertEquals(Arrays.asList("new.jpeg", "anim.gif", "middle.png", "old.jpg"),
                labels(((GalleryAdapter) grid.getAdapter()).items));

        thumbnail(grid, 2);
        // getNextStartedActivity takes the intent off the queue, and building the viewer from it
        // passes along whatever extras the gallery put in.
        Intent open = shadowOf(gallery).getNextStartedActivity();
        GalleryDisplayImages viewer =
                Robolectric.buildActivity(GalleryDisplayImages.class, open).setup().get();
        // Position 2 in the grid is middle.png, so the pager must open on the same index the grid
        // used.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());

        File saved = new File(GalleryDisplayImages.saveDir, "middle.png");
        // The old copy is removed first, so the read below proves that this click wrote the file.
        saved.delete();
        shadowOf(viewer).clickMenuItem(R.id.ac_down);
        assertEquals("middle", new String(Files.readAllBytes(saved.toPath())));
        // A copy that can't be written is not told as saved
        saved.delete();
        // A directory at the target path makes writing the copy fail.
        saved.mkdirs();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(viewer).clickMenuItem(R.id.ac_down);
        // An unchanged toast count means the failed write showed no toast at all.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Removing the empty directory keeps it from breaking the next run's save.
        saved.delete();

        shadowOf(viewer).clickMenuItem(R.id.action_share);
        Intent share = started(viewer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share carries the original file's URI, not the copy in saveDir.
        assertEquals(Uri.fromFile(middle), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
