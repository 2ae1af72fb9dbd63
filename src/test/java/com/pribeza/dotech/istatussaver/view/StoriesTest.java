/*
 * Covers the status video list, the image viewers, business and saved stories and the video player
 * by placing real files in Robolectric's external storage and driving the screens MainActivity
 * opens. Each test writes files with chosen contents and last-modified times, opens a tab with
 * page() or section(), and checks the adapter's item order, also on the fragment returned by
 * reattached(). A long press and taps then build a selection, and action mode items share, save or
 * delete it. Started intents are read from the shadow activity, and next() builds the started
 * viewer from its intent. clearStorage empties storage after every test because save folders are
 * computed once.
 */
package com.pribeza.dotech.istatussaver.view;

import static com.pribeza.dotech.istatussaver.TestSupport.answerDialog;
import static com.pribeza.dotech.istatussaver.TestSupport.contents;
import static com.pribeza.dotech.istatussaver.TestSupport.emptied;
import static com.pribeza.dotech.istatussaver.TestSupport.file;
import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static com.pribeza.dotech.istatussaver.TestSupport.labels;
import static com.pribeza.dotech.istatussaver.TestSupport.longPress;
import static com.pribeza.dotech.istatussaver.TestSupport.page;
import static com.pribeza.dotech.istatussaver.TestSupport.reattached;
import static com.pribeza.dotech.istatussaver.TestSupport.section;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static com.pribeza.dotech.istatussaver.TestSupport.startMain;
import static com.pribeza.dotech.istatussaver.TestSupport.storage;
import static com.pribeza.dotech.istatussaver.TestSupport.tap;
import static com.pribeza.dotech.istatussaver.TestSupport.thumbnail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.pribeza.dotech.istatussaver.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Status videos, the image viewers, business and saved stories, the video player. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    @Test
    public void listsStatusVideosNewestFirstSharesSavesAndOpensPlayer() throws Exception {
        // Times put new.mp4 at 3,000,000, pic.jpg at 2,000,000 and old.mp4 at 1,000,000.
        File statuses = storage("Whatsapp/Media/.Statuses");
        File old = file(statuses, "old.mp4", "old", 1_000_000L);
        File recent = file(statuses, "new.mp4", "new", 3_000_000L);
        file(statuses, "pic.jpg", "image", 2_000_000L);
        MainActivity main = startMain();
        StatusVideosFragment videos = (StatusVideosFragment) page(
                main.getSupportFragmentManager().findFragmentById(R.id.frame_container), 1);
        // The list keeps only the videos, newest first, even though pic.jpg's time lies between
        // them.
        assertEquals(Arrays.asList("new.mp4", "old.mp4"), labels(videos.adapter.items));
        assertEquals(Arrays.asList("new.mp4", "old.mp4"), labels(((StatusVideosFragment) reattached(videos)).adapter.items));

        // The long press on row 0 starts selection with new.mp4, and the tap on row 1 adds
        // old.mp4, giving "2 Selected".
        longPress(videos.recyclerView, 0);
        tap(videos.recyclerView, 1);
        assertEquals("2 Selected", videos.actionMode.getTitle().toString());
        videos.actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("video/*", share.getType());
        // Streams come in list order, which here is also selection order.
        assertEquals(Arrays.asList(Uri.fromFile(recent), Uri.fromFile(old)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Saving asks for confirmation first, which answerDialog(true) accepts.
        videos.actionMode.getMenu().performIdentifierAction(R.id.action_download, 0);
        answerDialog(true);
        File[] saved = videos.savedDir.listFiles();
        assertEquals(2, saved.length);
        assertEquals(Arrays.asList("new", "old"), contents(saved));
        // Saved videos land in the folder the saved videos tab lists.
        assertEquals(new SavedVideosFragment().videosDir, saved[0].getParentFile());

        // Tapping row 0's thumbnail opens the player on the newest video.
        thumbnail(videos.recyclerView, 0);
        assertEquals(recent.getPath(), played(main));
    }

    @Test
    public void imageViewerOpensAtTappedImageThenSavesAndSharesIt() throws Exception {
        // Newest to oldest: a.jpg, anim.gif, clip.mp4, b.png, c.jpg. The image tab drops the video
        // but keeps the gif, giving four images.
        File statuses = storage("Whatsapp/Media/.Statuses");
        file(statuses, "a.jpg", "a", 4_000_000L);
        file(statuses, "anim.gif", "gif", 3_500_000L);
        file(statuses, "clip.mp4", "video", 3_000_000L);
        File b = file(statuses, "b.png", "b", 2_000_000L);
        file(statuses, "c.jpg", "c", 1_000_000L);
        MainActivity main = startMain();
        Fragment images = page(main.getSupportFragmentManager().findFragmentById(R.id.frame_container), 0);

        // Position 2 of a.jpg, anim.gif, b.png, c.jpg is b.png.
        thumbnail(images.getView().findViewById(R.id.todays_images), 2);
        Display_Images viewer = next(main);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        // The subtitle is position plus one over the count, so index 2 of 4 reads "3/4".
        assertEquals("3/4", viewer.getSupportActionBar().getSubtitle().toString());

        // Emptied first so the one file found afterwards is the one this click saved; this save
        // needs no dialog.
        emptied(Display_Images.saveDirectory);
        shadowOf(viewer).clickMenuItem(R.id.ac_down);
        File[] saved = Display_Images.saveDirectory.listFiles();
        assertEquals(1, saved.length);
        assertEquals("b", new String(Files.readAllBytes(saved[0].toPath())));
        // Emptied again so the static save folder holds nothing from this test.
        emptied(Display_Images.saveDirectory);

        shadowOf(viewer).clickMenuItem(R.id.action_share);
        Intent share = started(viewer);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Sharing from the viewer sends only the image on screen.
        assertEquals(Arrays.asList(Uri.fromFile(b)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void businessTabsListTheBusinessFolderAndOpenItsViewer() throws Exception {
        // Newest to oldest: new.jpg, b.mp4, old.png, a.mp4. The images tab takes the two images
        // and the videos tab the two videos.
        File statuses = storage("Whatsapp Business/Media/.Statuses");
        File recent = file(statuses, "new.jpg", "new", 4_000_000L);
        file(statuses, "b.mp4", "b", 3_000_000L);
        File old = file(statuses, "old.png", "old", 2_000_000L);
        file(statuses, "a.mp4", "a", 1_000_000L);
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(business);
        MainActivity main = startMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The item is visible because the business package was installed above.
        assertTrue(nav.getMenu().findItem(R.id.nav_WBtoday).isVisible());

        Fragment tabs = section(main, R.id.nav_WBtoday);
        assertEquals("WABusiness Stories", MainActivity.headerText.getText().toString());
        BusinessStatusImagesFragment images = (BusinessStatusImagesFragment) page(tabs, 0);
        assertEquals(Arrays.asList("new.jpg", "old.png"), labels(images.adapter.items));
        assertEquals(Arrays.asList("new.jpg", "old.png"), labels(((BusinessStatusImagesFragment) reattached(images)).adapter.items));
        TodayStoriesFragment videos = (TodayStoriesFragment) page(tabs, 1);
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), labels(videos.adapter.items));

        // Row 1 is old.png; the viewer gets every image path in list order and opens at the second
        // of two.
        thumbnail(images.recyclerView, 1);
        WB_Display_Image viewer = next(main);
        assertEquals(Arrays.asList(recent.getPath(), old.getPath()), viewer.imagePaths);
        assertEquals("2/2", viewer.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void savedImagesDeleteExactlyTheChosenFilesShareAndOpenViewer() throws Exception {
        // selectionMode is static, so one left over from an earlier test is cleared before the
        // screen starts.
        TodayImagesFragment.selectionMode = null;
        storage("");
        File dir = new TodayImagesFragment().savedDir;
        File a = file(dir, "a.jpg", "a", 4_000_000L);
        File b = file(dir, "b.png", "b", 3_000_000L);
        File c = file(dir, "c.jpg", "c", 2_000_000L);
        // Times run a.jpg, b.png, c.jpg, g.gif, d.jpg from newest to oldest, and the video in the
        // Videos subfolder stays out of the image list.
        file(dir, "g.gif", "g", 1_500_000L);
        File d = file(dir, "d.jpg", "d", 1_000_000L);
        file(new File(dir, "Videos"), "v.mp4", "v", 5_000_000L);
        MainActivity main = startMain();
        TodayImagesFragment saved = (TodayImagesFragment) page(section(main, R.id.nav_saved), 0);
        assertEquals(Arrays.asList("a.jpg", "b.png", "c.jpg", "g.gif", "d.jpg"), labels(saved.imageAdapter.items));
        assertEquals(Arrays.asList("a.jpg", "b.png", "c.jpg", "g.gif", "d.jpg"),
                labels(((TodayImagesFragment) reattached(saved)).imageAdapter.items));

        // 2 is chosen after 0, so it must shift down once 0 is gone
        longPress(saved.recyclerView, 0);
        tap(saved.recyclerView, 2);
        assertEquals("2 Selected", TodayImagesFragment.selectionMode.getTitle().toString());
        TodayImagesFragment.selectionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        // Rows 0 and 2 are a.jpg and c.jpg.
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(c)),
                started(main).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // After a.jpg goes, the list is b.png, c.jpg, g.gif, d.jpg. Deleting the stale index 2
        // would remove g.gif instead of c.jpg, which the checks below would catch.
        TodayImagesFragment.selectionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        answerDialog(true);
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists() && d.exists());
        assertEquals(Arrays.asList("b.png", "g.gif", "d.jpg"), labels(saved.imageAdapter.items));

        // Row 2 of b.png, g.gif, d.jpg is d.jpg, the last of three.
        thumbnail(saved.recyclerView, 2);
        Saved_Images_Display viewer = next(main);
        assertEquals("3/3", viewer.getSupportActionBar().getSubtitle().toString());
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        assertEquals(Arrays.asList(Uri.fromFile(d)), started(viewer).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedVideosPlayShareAndDelete() throws Exception {
        // Cleared for the same reason as in the saved images test, since the field is static.
        SavedVideosFragment.selectionMode = null;
        storage("");
        File dir = new SavedVideosFragment().videosDir;
        File x = file(dir, "x.mp4", "x", 3_000_000L);
        File y = file(dir, "y.mp4", "y", 2_000_000L);
        File z = file(dir, "z.mp4", "z", 1_000_000L);
        MainActivity main = startMain();
        SavedVideosFragment saved = (SavedVideosFragment) page(section(main, R.id.nav_saved), 1);
        assertEquals(Arrays.asList("x.mp4", "y.mp4", "z.mp4"), labels(saved.videoAdapter.items));
        assertEquals(Arrays.asList("x.mp4", "y.mp4", "z.mp4"), labels(((SavedVideosFragment) reattached(saved)).videoAdapter.items));

        // Rows run x.mp4, y.mp4, z.mp4 by time, so row 1 plays y.mp4.
        thumbnail(saved.recyclerView, 1);
        assertEquals(y.getPath(), played(main));

        longPress(saved.recyclerView, 2);
        tap(saved.recyclerView, 0);
        SavedVideosFragment.selectionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = started(main);
        assertEquals("video/*", share.getType());
        // Row 2 was chosen before row 0, so the streams follow selection order, z then x, not list
        // order.
        assertEquals(Arrays.asList(Uri.fromFile(z), Uri.fromFile(x)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        SavedVideosFragment.selectionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        answerDialog(true);
        assertFalse(x.exists() || z.exists());
        assertTrue(y.exists());
        // Only the two chosen files are deleted and the list shrinks to the one left.
        assertEquals(Arrays.asList("y.mp4"), labels(saved.videoAdapter.items));
    }

    @Test
    public void videoPlayerPlaysThePathInVplay() throws Exception {
        File clip = file(storage("Whatsapp/Media/.Statuses"), "clip.mp4", "video", 1_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Status_VideoPlayer.class)
                .putExtra("Vplay", clip.getPath());
        Status_VideoPlayer player = Robolectric.buildActivity(Status_VideoPlayer.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(clip.getPath(), video.getVideoPath());
        // START means start() was called on the view, not only that a path was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** Save folders are computed once per JVM and may be shared with later tests. */
    @After
    public void clearStorage() {
        // Both the storage root and the public DCIM folder are emptied, so files placed or saved
        // in one test never appear in another test's lists.
        emptied(Environment.getExternalStorageDirectory());
        emptied(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    /** Builds the screen that from started, with the intent it was given. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the started intent by name, and T comes from the caller's
        // assignment, so an unexpected screen fails with a ClassCastException where next() is
        // called. idle() then lets work posted during setup run before views are read.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The path given to the video player that from started. */
    private static String played(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the started screen is the player before reading its path, so a wrong target
        // fails here rather than on a null path.
        assertEquals(Status_VideoPlayer.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("Vplay");
    }
}
