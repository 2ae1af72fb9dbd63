/*
 * Checks the audio cleaner screen. Files under the audio folder are listed newest first, only some
 * extensions are kept, each row's play icon drives the one static MediaPlayer held by
 * VideoAdapter, and a selection can be shared as audio. Media info registered with
 * ShadowMediaPlayer gives the two playable files a 60-second length, so playback can be prepared
 * and run to its end on the shadow looper. The static player, playing flag and action mode are
 * reset first because they outlive any one activity.
 */
package com.pribeza.dotech.istatussaver.wa_cleaner.whatsappaudio;

import static com.pribeza.dotech.istatussaver.TestSupport.file;
import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static com.pribeza.dotech.istatussaver.TestSupport.labels;
import static com.pribeza.dotech.istatussaver.TestSupport.longPress;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static com.pribeza.dotech.istatussaver.TestSupport.storage;
import static com.pribeza.dotech.istatussaver.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.VideoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Gallery_Audio_ActivityTest {
    /**
     * Only works for rows the layout manager has laid out.
     */
    private static ImageView playIcon(RecyclerView grid, int position) {
        return grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.videoPlay);
    }

    /**
     * getCreatedFromResId shows which drawable resource the icon was set from, which tells play
     * from pause.
     */
    private static int icon(RecyclerView grid, int position) {
        return shadowOf(playIcon(grid, position).getDrawable()).getCreatedFromResId();
    }

    /**
     * The same absolute-path DataSource is used to register media info and to compare against the
     * player's source, so both sides match on the full path.
     */
    private static DataSource source(File file) {
        return DataSource.toDataSource(file.getAbsolutePath());
    }

    private static void play(RecyclerView grid, int position) {
        playIcon(grid, position).performClick();
        // Idling runs the player's prepare and start callbacks and the icon updates they trigger.
        idle();
    }

    @Test
    public void listsAudioPlaysAndPausesInlineAndShares() throws Exception {
        File audio = storage("WhatsApp/Media/WhatsApp Audio");
        File old = file(audio, "old.mp3", "old", 1_000_000L);
        File recent = file(audio, "new.m4a", "new", 2_000_000L);
        file(audio, "voice.aac", "voice", 3_000_000L);
        file(audio, "upper.MP3", "upper", 4_000_000L);
        for (File f : new File[]{old, recent}) {
            // MediaInfo takes the duration, here 60 seconds, and the preparation delay, here none.
            ShadowMediaPlayer.addMediaInfo(source(f), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        Gallery_Audio_Activity.actionMode = null;
        VideoAdapter.mediaPlayer = null;
        VideoAdapter.isVideoPlaying = false;

        Gallery_Audio_Activity gallery =
                Robolectric.buildActivity(Gallery_Audio_Activity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.todays_images);
        // The .aac file and the upper-case .MP3 are newer but not listed, and the rest are ordered
        // newest first.
        assertEquals(Arrays.asList("new.m4a", "old.mp3"), labels(((VideoAdapter) grid.getAdapter()).items));
        assertEquals(R.drawable.ic_play, icon(grid, 0));

        play(grid, 0);
        assertTrue(VideoAdapter.mediaPlayer.isPlaying());
        assertEquals(source(recent), shadowOf(VideoAdapter.mediaPlayer).getDataSource());
        assertEquals(R.drawable.ic_pause, icon(grid, 0));

        // Tapping another row moves the one player to that file and turns the first row's icon
        // back to play.
        play(grid, 1);
        assertEquals(source(old), shadowOf(VideoAdapter.mediaPlayer).getDataSource());
        assertEquals(R.drawable.ic_play, icon(grid, 0));
        assertEquals(R.drawable.ic_pause, icon(grid, 1));

        // Tapping the playing row again stops playback and clears the static player.
        play(grid, 1);
        assertNull(VideoAdapter.mediaPlayer);
        assertEquals(R.drawable.ic_play, icon(grid, 1));

        // A track played to its end starts again on the next tap
        play(grid, 0);
        // Advancing 61 seconds passes the 60-second length, so completion fires and the icon
        // returns to play.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(R.drawable.ic_play, icon(grid, 0));
        play(grid, 0);
        assertTrue(VideoAdapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(grid, 0));

        // Row 0 then row 1 are selected, so the streams run recent then old.
        longPress(grid, 0);
        tap(grid, 1);
        Gallery_Audio_Activity.actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = started(gallery);
        assertEquals("audio/*", share.getType());
        assertEquals(Arrays.asList(Uri.fromFile(recent), Uri.fromFile(old)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
