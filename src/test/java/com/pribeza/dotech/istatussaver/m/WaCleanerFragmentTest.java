/*
 * Tests for the WA Cleaner section of MainActivity and for the scanner methods of
 * WaCleanerFragment. Files are written under test storage with sizes chosen so each folder
 * subtitle, "Files: count / size", can be checked exactly. Counts and sizes travel through static
 * fields of MediaRegistry, and scans run as AsyncTasks. setUp therefore resets the static state
 * and runs tasks inline, while one test queues them to control when they finish. Delete cards
 * remove whole folders after the confirmation dialog is answered, and gallery cards start their
 * own activities.
 */
package com.pribeza.dotech.istatussaver.m;

import static com.pribeza.dotech.istatussaver.TestSupport.answerDialog;
import static com.pribeza.dotech.istatussaver.TestSupport.file;
import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static com.pribeza.dotech.istatussaver.TestSupport.section;
import static com.pribeza.dotech.istatussaver.TestSupport.startMain;
import static com.pribeza.dotech.istatussaver.TestSupport.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.view.MainActivity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappaudio.Gallery_Audio_Activity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappdocuments.Document_Activity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappimages.Gallery_Acivity;
import com.pribeza.dotech.istatussaver.wa_cleaner.whatsappvideo.Gallery_Video_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaCleanerFragmentTest {
    private static final String MEDIA = "WhatsApp/Media/";

    @Before
    public void setUp() {
        // The flag is static and would otherwise carry its value over from an earlier test.
        WaCleanerFragment.initialized = false;
        // Running each AsyncTask on the calling thread makes scans and deletions finish before the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void sized(String folder, String name, int bytes) throws IOException {
        // The content is bytes characters of "x", so the file length equals bytes.
        file(storage(folder), name, "x".repeat(bytes), 1_000_000L);
    }

    private static String subtitle(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFolderFiguresDeletesThreeFoldersAndOpensGalleries() throws Exception {
        sized(MEDIA + "WhatsApp Images", "a.jpg", 512 * 1024);
        sized(MEDIA + "WhatsApp Images", "b.png", 512 * 1024);
        sized(MEDIA + "WhatsApp Video", "a.mp4", 1024 * 1024);
        sized(MEDIA + "WhatsApp Video", "b.3gp", 1023 * 1024);
        sized(MEDIA + "WhatsApp Audio", "a.mp3", 1024);
        sized(MEDIA + "WhatsApp Audio", "b.m4a", 2048);
        sized(MEDIA + "WhatsApp Voice Notes", "a.aac", 3072);
        sized(MEDIA + "WhatsApp Voice Notes", "b.amr", 1024);
        sized(MEDIA + "WallPaper", "a.jpeg", 5120);
        sized(MEDIA + "WallPaper", "b.gif", 0);
        sized("WhatsApp/Databases", "msgstore.db.crypt12", 4096);
        sized("WhatsApp/Databases", "wa.db.crypt12", 2048);
        sized(MEDIA + "WhatsApp Documents", "a.pdf", 1024);
        sized(MEDIA + "WhatsApp Documents", "b.txt", 1024);

        MainActivity main = startMain();
        section(main, R.id.nav_wa_cleaner);
        assertEquals("WA Cleaner", MainActivity.headerText.getText().toString());
        // Two 512 KB images total 1 MB. The videos total 2047 KB and still show "1 MB", so the
        // size is rounded down to whole megabytes, while folders under 1 MB show KB, such as 1 KB
        // plus 2 KB giving "3 KB" for audio.
        assertEquals("Files: 2 / 1 MB", subtitle(main, R.id.whatsapp_images_sub_title_text));
        assertEquals("Files: 2 / 1 MB", subtitle(main, R.id.whatsapp_video_sub_title_text));
        assertEquals("Files: 2 / 3 KB", subtitle(main, R.id.whatsapp_audio_sub_title_text));
        assertEquals("Files: 2 / 4 KB", subtitle(main, R.id.whatsapp_voice_sub_title_text));
        assertEquals("Files: 2 / 5 KB", subtitle(main, R.id.whatsapp_wallpaper_sub_title_text));
        assertEquals("Files: 2 / 6 KB", subtitle(main, R.id.whatsapp_databases_sub_title_text));
        assertEquals("Files: 2 / 2 KB", subtitle(main, R.id.whatsapp_documents_sub_title_text));

        // Each pair holds a delete card and its subtitle, aligned with folders by index.
        int[][] deletable = {
                {R.id.whatsapp_wallpaper, R.id.whatsapp_wallpaper_sub_title_text},
                {R.id.whatsapp_voice_notes, R.id.whatsapp_voice_sub_title_text},
                {R.id.whatsapp_databases, R.id.whatsapp_databases_sub_title_text}};
        String[] folders = {MEDIA + "WallPaper", MEDIA + "WhatsApp Voice Notes", "WhatsApp/Databases"};
        for (int i = 0; i < folders.length; i++) {
            main.findViewById(deletable[i][0]).performClick();
            answerDialog(true);
            assertFalse(folders[i], storage(folders[i]).exists());
            // After deletion, the folder itself must be gone and its subtitle reset to zero.
            assertEquals("Files: 0 / 0 KB", subtitle(main, deletable[i][1]));
        }
        // Documents were never deleted, so their figures must be unchanged.
        assertEquals("Files: 2 / 2 KB", subtitle(main, R.id.whatsapp_documents_sub_title_text));

        // Cards and galleries are aligned by index, and each click must start exactly that gallery
        // activity.
        int[] cards = {R.id.android_image, R.id.whatsapp_video, R.id.whatsapp_audio, R.id.android_documents};
        Class<?>[] galleries = {Gallery_Acivity.class, Gallery_Video_Activity.class,
                Gallery_Audio_Activity.class, Document_Activity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(galleries[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aScanRunningWhenTheCleanerOpensAgainEndsOnTheNewScreenAndDeletesRunBehindTheScreen() throws Exception {
        sized(MEDIA + "WhatsApp Images", "a.jpg", 2048);
        sized(MEDIA + "WallPaper", "a.jpeg", 1024);
        List<Runnable> queued = new ArrayList<>();
        // Tasks are collected instead of run, so scans from both openings of the section are still
        // pending when the second screen is shown.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        MainActivity main = startMain();
        section(main, R.id.nav_wa_cleaner);
        section(main, R.id.nav_wa_cleaner);
        runAll(queued);
        // Once the queued scans run, their results must appear on the newest screen.
        assertEquals("Files: 1 / 2 KB", subtitle(main, R.id.whatsapp_images_sub_title_text));

        main.findViewById(R.id.whatsapp_wallpaper).performClick();
        answerDialog(true);
        // The deletion is still queued, so the folder exists until the queue runs.
        assertTrue(storage(MEDIA + "WallPaper").exists());
        runAll(queued);
        assertFalse(storage(MEDIA + "WallPaper").exists());
        assertEquals("Files: 0 / 0 KB", subtitle(main, R.id.whatsapp_wallpaper_sub_title_text));
        assertEquals("Files: 1 / 2 KB", subtitle(main, R.id.whatsapp_images_sub_title_text));
    }

    private static void runAll(List<Runnable> queued) {
        // Tasks are run first in, first out, and the emptiness check is repeated each pass, so
        // tasks queued by a running task also execute. The final idle delivers results posted back
        // to the main looper.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
        idle();
    }

    @Test
    public void scannersCountOnlyTheirExtensionsInWholeKbPerFile() throws Exception {
        File dir = storage("scan");
        for (String name : new String[]{"a.jpg", "b.jpeg", "c.png", "d.bmp", "e.gif", "f.JPG", "g.webp",
                "h.jpg.txt", "jpg", "i.mp4", "j.3gp", "k.mkv", "l.MP4", "m.avi", "n.aac", "o.m4a", "p.amr",
                "q.mp3", "r.opus", "s.docx", "t.pdf", "u.doc", "w.PDF", "x.xlsx", "A.crypt14", "B.CRYPT12",
                "C.crypt12.bak"}) {
            file(dir, name, "", 0);
        }
        file(dir, "msgstore.db.crypt12", "x".repeat(1536), 0);
        file(dir, "wa.crypt12", "x".repeat(700), 0);
        // The file in a subfolder tests whether scanning descends into subfolders.
        file(new File(dir, "sub"), "D.crypt12", "", 0);

        WaCleanerFragment cleaner = new WaCleanerFragment();
        // MediaRegistry counters are static, so they are cleared before scanning to avoid counting
        // earlier tests.
        MediaRegistry.clearAll();
        cleaner.scanVideos(dir.getPath(), true);
        cleaner.scanImages(dir.getPath(), true);
        cleaner.scanVoiceNotes(dir.getPath(), true);
        cleaner.scanAudio(dir.getPath(), true);
        cleaner.scanWallpapers(dir.getPath());
        cleaner.scanDatabases(dir.getPath());
        cleaner.scanDocuments(dir.getPath());
        assertEquals(3, MediaRegistry.videoCount);
        assertEquals(5, MediaRegistry.imageCount);
        assertEquals(3, MediaRegistry.voiceCount);
        assertEquals(4, MediaRegistry.audioCount);
        assertEquals(5, MediaRegistry.wallpaperCount);
        assertEquals(4, MediaRegistry.documentCount);
        assertEquals(2, MediaRegistry.databaseCount);
        // Sizes are floored per file: 1536 bytes gives 1 KB and 700 bytes gives 0 KB, totalling 1.
        // Summing bytes first would give 2236 bytes, or 2 KB.
        assertEquals(1, MediaRegistry.databaseSizeKb);
    }
}
