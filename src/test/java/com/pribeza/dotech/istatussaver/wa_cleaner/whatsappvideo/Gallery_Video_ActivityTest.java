/*
 * Checks the WhatsApp Video grid: its listing, playback launch, multi-share and multi-delete.
 * Videos are seeded with their expected order set by the last file argument, largest first. A tap
 * must start Status_VideoPlayer with the file's path. Two rows are then selected through the
 * static actionMode, shared as one multiple-item intent, and deleted after the confirm dialog,
 * with the same adapter checked at each step.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappvideo;

import static com.pribeza.dotech.istatussaver.TestSupport.answerDialog;
import static com.pribeza.dotech.istatussaver.TestSupport.file;
import static com.pribeza.dotech.istatussaver.TestSupport.labels;
import static com.pribeza.dotech.istatussaver.TestSupport.longPress;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static com.pribeza.dotech.istatussaver.TestSupport.storage;
import static com.pribeza.dotech.istatussaver.TestSupport.tap;
import static com.pribeza.dotech.istatussaver.TestSupport.thumbnail;
import static com.pribeza.dotech.istatussaver.wa_cleaner.whatsappvideo.Gallery_Video_Activity.actionMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.VideoAdapter;
import com.pribeza.dotech.istatussaver.view.Status_VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Gallery_Video_ActivityTest {
    @Test
    public void listsVideosNewestFirstThenPlaysSharesAndDeletes() throws Exception {
        File videos = storage("WhatsApp/Media/WhatsApp Video");
        File old = file(videos, "old.mp4", "old", 1_000_000L);
        File middle = file(videos, "middle.mkv", "middle", 2_000_000L);
        File recent = file(videos, "new.3gp", "new", 3_000_000L);
        file(videos, "upper.MP4", "upper", 4_000_000L);
        // actionMode is static and imported statically, so it is cleared before the screen starts;
        // otherwise a mode from an earlier test could stand in for this one.
        Gallery_Video_Activity.actionMode = null;

        Gallery_Video_Activity gallery =
                Robolectric.buildActivity(Gallery_Video_Activity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.todays_images);
        VideoAdapter adapter = (VideoAdapter) grid.getAdapter();
        // The order runs 3,000,000, then 2,000,000, then 1,000,000. upper.MP4 is newer but
        // missing, so the extension match is case-sensitive.
        assertEquals(Arrays.asList("new.3gp", "middle.mkv", "old.mp4"), labels(adapter.items));

        thumbnail(grid, 1);
        Intent play = started(gallery);
        assertEquals(Status_VideoPlayer.class.getName(), play.getComponent().getClassName());
        // The player receives a plain absolute path in the Vplay extra, not a URI.
        assertEquals(middle.getAbsolutePath(), play.getStringExtra("Vplay"));

        // Positions 0 and 2 are new.3gp and old.mp4, which leaves middle.mkv unselected.
        longPress(grid, 0);
        tap(grid, 2);
        assertEquals("2 Selected", actionMode.getTitle().toString());
        actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = started(gallery);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The list is compared in order, so the URIs must follow grid position: recent before old.
        assertEquals(Arrays.asList(Uri.fromFile(recent), Uri.fromFile(old)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The same two-item selection is reused for delete after the share.
        actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        answerDialog(true);
        assertFalse(recent.exists());
        assertFalse(old.exists());
        assertTrue(middle.exists());
        // Only middle.mkv is left in the same adapter's items, in line with the file checks above.
        assertEquals(Arrays.asList("middle.mkv"), labels(adapter.items));
    }
}
