/*
 * Static helpers shared by the Robolectric tests. File helpers mount the emulated storage, then
 * write, read and empty files. Screen helpers start MainActivity, pick drawer items, and find
 * pager pages by their tab_position argument. Touch helpers send synthetic down and up events,
 * advancing the main looper between them, so a tap and a long press differ only in how long they
 * are held. Most helpers end with idle, so queued main-thread work has run before a test checks
 * anything.
 */
package com.pribeza.dotech.istatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pribeza.dotech.istatussaver.model.FileItem;
import com.pribeza.dotech.istatussaver.model.MessageItem;
import com.pribeza.dotech.istatussaver.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the tests share: files on the emulated storage, the main screen, touches and dialogs. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Mounts the emulated external storage and returns path under its root. */
    public static File storage(String path) {
        // The mounted state is set on every call, so code that checks the storage state sees
        // storage available whichever helper a test calls first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Writes content into dir/name, with the given modification time. */
    public static File file(File dir, String name, String content, long lastModified) throws IOException {
        // Creates missing parent folders and does nothing when dir already exists.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        // The time is set after writing, since writing updates it; tests use it to fix the order
        // of files sorted by date.
        file.setLastModified(lastModified);
        return file;
    }

    /** The files' contents, sorted. */
    public static List<String> contents(File[] files) throws IOException {
        List<String> contents = new ArrayList<>();
        for (File file : files) {
            contents.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // Sorting makes the result independent of the order listFiles returns, which is
        // unspecified.
        Collections.sort(contents);
        return contents;
    }

    /** Deletes everything under dir, such as a save folder that static fields share between tests. */
    public static File emptied(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Recurses into each child first, so a folder is already empty when its own delete
            // runs. For a plain file, listFiles returns null and the loop does nothing.
            emptied(files[i]).delete();
        }
        // dir itself is kept; only its contents are removed.
        return dir;
    }

    public static MainActivity startMain() {
        // setup takes the activity through create, start and resume, and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Picks a drawer item and returns the fragment then shown in the main frame. */
    public static Fragment section(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item as if it were tapped, through the listener the
        // activity set on the drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
        // Looked up by container ID, so this is whatever fragment the item placed in
        // frame_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The page at index in a tab fragment's pager. */
    public static Fragment page(Fragment tabs, int index) {
        // Matched on the stored "tab_position" argument, because the child manager's list order
        // need not follow tab order. The default of -1 skips fragments that lack the argument.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("tab_position", -1) == index) {
                return f;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** Detaches a page and attaches it again, as a pager does with a page out of its reach. */
    public static Fragment reattached(Fragment page) {
        // commitNow applies each step at once, so the page's view is destroyed and rebuilt before
        // idle runs.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
        idle();
        return page;
    }

    public static List<String> labels(List<MessageItem> items) {
        List<String> labels = new ArrayList<>();
        for (MessageItem item : items) {
            // The label is the last path segment: "/x/.Statuses/a.jpg" gives "a.jpg". fileName is
            // not consulted.
            labels.add(new File(item.getPath()).getName());
        }
        return labels;
    }

    /** A WhatsApp notification as the capture stores it. */
    public static FileItem message(String title, String text, long time) {
        // id is left at 0.
        FileItem item = new FileItem();
        item.setAppName("WhatsApp");
        item.setPackageName("com.whatsapp");
        item.setTitle(title);
        item.setMessage(text);
        item.setReceivedTime(time);
        return item;
    }

    public static List<String> titles(List<FileItem> items) {
        List<String> titles = new ArrayList<>();
        for (FileItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Taps a grid row's thumbnail, which the adapters give their tap action, a quarter in from its
     * top left corner, clear of the play icon in its middle.
     */
    public static void thumbnail(RecyclerView grid, int position) {
        // findViewByPosition returns null for a row that is not laid out, and that throws here.
        View image = grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.set_image);
        int[] at = new int[2];
        int[] origin = new int[2];
        image.getLocationInWindow(at);
        grid.getLocationInWindow(origin);
        // Window positions are subtracted to make the point relative to the grid. Example: a 200
        // px image at window (120, 300), in a grid at (0, 200), is touched at (170, 150).
        touch(grid, at[0] - origin[0] + image.getWidth() / 4f, at[1] - origin[1] + image.getHeight() / 4f, 10);
    }

    /** Runs what the main thread has queued, including frames and short delays. */
    public static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void touch(RecyclerView list, int position, long holdMillis) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // A row's left and top are already relative to the list, so its centre needs no window
        // conversion.
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, holdMillis);
    }

    private static void touch(RecyclerView list, float x, float y, long holdMillis) {
        // Both events share this down time, as the events of one gesture do.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by the hold time lets the list's timed callbacks, such as the
        // long-press check, fire before the up event.
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        // The up event is stamped with the clock after the hold.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void tap(RecyclerView list, int position) {
        // A 10 ms hold stays well under the long-press timeout, so it counts as a tap.
        touch(list, position, 10);
    }

    public static void longPress(RecyclerView list, int position) {
        // Holding 100 ms past the long-press timeout makes the press count as long.
        touch(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Presses the positive (or, with positive false, the negative) button of the newest dialog. */
    public static void answerDialog(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int which = positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        // The newest dialog may come from either AlertDialog class, and each class has its own
        // getButton.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** The next activity the screen started; for a chooser, the intent offered in it. */
    public static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // A chooser wraps the real intent in EXTRA_INTENT; the inner intent is returned so
            // tests can check the action and data offered.
            return intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent;
    }
}
