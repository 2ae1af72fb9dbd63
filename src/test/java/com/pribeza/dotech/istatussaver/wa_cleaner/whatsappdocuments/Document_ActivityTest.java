/*
 * Drives the documents screen under Robolectric against a seeded WhatsApp Documents folder and
 * checks its listing, icons, open intents and multi-delete. The expected list is ordered by the
 * last argument given to file, largest first. It then taps each row to check the viewer intent,
 * and finally selects two rows through the static action mode and deletes them after the confirm
 * dialog. Every step uses the same activity and adapter, so later checks see the state that
 * earlier taps left.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappdocuments;

import static com.pribeza.dotech.istatussaver.TestSupport.answerDialog;
import static com.pribeza.dotech.istatussaver.TestSupport.file;
import static com.pribeza.dotech.istatussaver.TestSupport.labels;
import static com.pribeza.dotech.istatussaver.TestSupport.longPress;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static com.pribeza.dotech.istatussaver.TestSupport.storage;
import static com.pribeza.dotech.istatussaver.TestSupport.tap;
import static com.pribeza.dotech.istatussaver.TestSupport.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.GalleryAdapter;
import com.pribeza.dotech.istatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Document_ActivityTest {
    @Test
    public void listsDocumentsWithIconsOpensThemInAViewerAndDeletes() throws Exception {
        File docs = storage("WhatsApp/Media/WhatsApp Documents");
        File txt = file(docs, "notes.txt", "notes", 1_000_000L);
        File doc = file(docs, "letter.docx", "letter", 2_000_000L);
        File pdf = file(docs, "report.pdf", "report", 3_000_000L);
        file(docs, "sheet.xlsx", "sheet", 4_000_000L);
        file(docs, "upper.PDF", "upper", 5_000_000L);
        // actionMode is static, so a mode left by an earlier test in the same process would
        // otherwise survive into this one and skew the title check.
        Document_Activity.actionMode = null;

        Document_Activity screen = Robolectric.buildActivity(Document_Activity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.todays_images);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        // The order follows the last file argument: 3,000,000, then 2,000,000, then 1,000,000.
        // sheet.xlsx and upper.PDF are missing even though they are newer, so only these lowercase
        // extensions are listed.
        assertEquals(Arrays.asList("report.pdf", "letter.docx", "notes.txt"), labels(adapter.items));

        // All three arrays are indexed by grid position as asserted above: position 0 is
        // report.pdf, so it expects ic_pdf and application/pdf. Reordering the listing means
        // reordering all three arrays together.
        File[] files = {pdf, doc, txt};
        int[] icons = {R.drawable.ic_pdf, R.drawable.ic_doc, R.drawable.ic_txt};
        String[] types = {"application/pdf", "application/msword", "text/plain"};
        // As a device does for an app that targets 24 or higher: a file:// URI sent out throws
        if (screen.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.enableDeathOnFileUriExposure();
        }
        try {
            for (int i = 0; i < files.length; i++) {
                // findViewByPosition gives null for a row that is not laid out, so this needs all
                // three rows on screen after setup.
                ImageView thumbnail = grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.set_image);
                // The shadow reports the resource id the drawable was loaded from, so icons are
                // compared by resource rather than by pixels.
                assertEquals(icons[i], shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
                thumbnail(grid, i);
                // Peeking leaves the chooser in Robolectric's queue of started intents, so started
                // can still take it next. The asserts that follow show it yields the inner
                // ACTION_VIEW intent.
                Intent chooser = shadowOf(screen).peekNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent view = started(screen);
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(Uri.fromFile(files[i]), view.getData());
                assertEquals(types[i], view.getType());
            }
        } finally {
            // The death policy lives in the process, so the finally block turns it off even when
            // an assert fails, and later tests are unaffected.
            StrictMode.disableDeathOnFileUriExposure();
        }

        // A long press starts selection on report.pdf, and the tap adds notes.txt, which leaves
        // letter.docx unselected.
        longPress(grid, 0);
        tap(grid, 2);
        assertEquals("2 Selected", Document_Activity.actionMode.getTitle().toString());
        Document_Activity.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The files are removed only once the confirm dialog is answered yes.
        answerDialog(true);
        assertFalse(pdf.exists());
        assertFalse(txt.exists());
        assertTrue(doc.exists());
        // The same adapter instance drops the deleted rows, so its items list is checked again
        // without rebuilding the screen.
        assertEquals(Arrays.asList("letter.docx"), labels(adapter.items));
    }
}
