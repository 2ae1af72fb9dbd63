/*
 * Robolectric tests that drive the deleted-messages section of MainActivity from the permission
 * prompt through listing, sorting, opening and deleting history rows. Each test seeds
 * HistoryDatabase through save and marks the app's notification listener as enabled with
 * allowListener. It then opens the section and compares what the RecyclerView shows, read through
 * rows, with what the database holds. Toolbar items and dialog buttons fire through menu and
 * dialogClick, and each helper idles the main looper so the posted UI work has finished before any
 * assertion. Adapter positions count the ad rows, so a message's position is shifted by every ad
 * row above it.
 */
package com.pribeza.dotech.istatussaver.deletedMsgGet;

import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static com.pribeza.dotech.istatussaver.TestSupport.longPress;
import static com.pribeza.dotech.istatussaver.TestSupport.message;
import static com.pribeza.dotech.istatussaver.TestSupport.section;
import static com.pribeza.dotech.istatussaver.TestSupport.startMain;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static com.pribeza.dotech.istatussaver.TestSupport.tap;
import static com.pribeza.dotech.istatussaver.TestSupport.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.database.HistoryDatabase;
import com.pribeza.dotech.istatussaver.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The tall screen lets every row be laid out, so findViewByPosition in rows returns a view for
 * each position instead of null, which would fail on the next findViewById.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class DeletedMsgFragmentTest {
    /**
     * Both fields point at the same application, so rows written through db are the ones the
     * fragment reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final HistoryDatabase db = new HistoryDatabase(app);

    @Test
    public void listsWhatsAppHistoryNewestFirstSortsOpensAndDeletes() {
        MainActivity main = startMain();
        // The listener setting has not been written yet, so the section must show its permission
        // prompt rather than the list.
        View prompt = section(main, R.id.nav_deleted_msg).getView().findViewById(R.id.permission_check_layout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        main.findViewById(R.id.give_permission).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started(main).getAction());
        menu(main, R.id.dlt_settings);
        assertEquals(Settings_Preferences_Activity.class.getName(), started(main).getComponent().getClassName());

        // Installing the launcher first gives the rows an app icon and gives the dialog's open
        // button something to launch.
        ComponentName whatsapp = installWhatsApp();
        // Insertion order is the reverse of time order, so a newest-first list (Anna 4000, Carl
        // 3000, Bob 2000, Dan 1000) can only come from sorting by time.
        save("Dan", 1000);
        save("Bob", 2000);
        save("Carl", 3000);
        save("Anna", 4000);
        allowListener();
        RecyclerView list = section(main, R.id.nav_deleted_msg).getView().findViewById(R.id.all_noti_recycler);
        // Position 0 is always an ad row, so messages start at position 1.
        assertEquals(asList("ad", "Anna", "Carl", "Bob", "Dan"), rows(list));
        menu(main, R.id.sort_a_to_z);
        assertEquals(asList("ad", "Anna", "Bob", "Carl", "Dan"), rows(list));
        menu(main, R.id.sort_z_to_a);
        assertEquals(asList("ad", "Dan", "Carl", "Bob", "Anna"), rows(list));
        menu(main, R.id.sort_last_modified);
        // sort_last_modified gives oldest first, which is Dan 1000, Bob 2000, Carl 3000, Anna
        // 4000, and sort_recent_modified restores newest first.
        assertEquals(asList("ad", "Dan", "Bob", "Carl", "Anna"), rows(list));
        menu(main, R.id.sort_recent_modified);
        assertEquals(asList("ad", "Anna", "Carl", "Bob", "Dan"), rows(list));

        // Position 1 is Anna, and each tap opens a fresh dialog whose button is pressed through
        // the latest shown dialog.
        tap(list, 1);
        dialogClick(R.id.infoButton);
        Intent info = started(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.whatsapp", info.getDataString());
        tap(list, 1);
        dialogClick(R.id.openButton);
        assertEquals(whatsapp, started(main).getComponent());
        tap(list, 1);
        dialogClick(R.id.deleteButton);
        assertEquals(asList("ad", "Carl", "Bob", "Dan"), rows(list));

        // The long press starts selection mode on Carl at position 1. The tap at position 3 adds
        // Dan instead of opening a dialog, and the action_delete item of the static actionMode
        // removes both rows.
        longPress(list, 1);
        tap(list, 3);
        DeletedMsgAdapter.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        assertEquals(asList("ad", "Bob"), rows(list));
        // The deletion must reach the database as well, leaving only Bob stored for the package.
        assertEquals(asList("Bob"), titles(db.getHistoryForPackage("com.whatsapp")));
    }

    @Test
    public void everyMessageShowsBesideTheAdRowsAndRowsAddressTheirOwnMessage() {
        installWhatsApp();
        for (int i = 1; i <= 9; i++) {
            // Times 99 down to 91 make m1 the newest, so newest-first order matches the numbering.
            save("m" + i, 100 - i);
        }
        allowListener();
        RecyclerView list = section(startMain(), R.id.nav_deleted_msg).getView().findViewById(R.id.all_noti_recycler);
        // A second ad row sits after the seventh message, so m8 and m9 move to positions 9 and 10.
        assertEquals(asList("ad", "m1", "m2", "m3", "m4", "m5", "m6", "m7", "ad", "m8", "m9"), rows(list));

        tap(list, 10);
        assertEquals("m9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleInDialog)).getText().toString());
        dialogClick(R.id.deleteButton);
        // After m9 is deleted, position 9 holds m8. Deleting it leaves seven messages, and the
        // expected list then has no trailing ad row.
        longPress(list, 9);
        DeletedMsgAdapter.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        assertEquals(asList("ad", "m1", "m2", "m3", "m4", "m5", "m6", "m7"), rows(list));
        assertEquals(asList("m1", "m2", "m3", "m4", "m5", "m6", "m7"), titles(db.getHistoryForPackage("com.whatsapp")));
    }

    @Test
    public void aMessageFromAnAppNoLongerInstalledStillShowsItsRowAndDialog() {
        // WhatsApp is not installed here, so the row must still render and its dialog must still
        // open.
        save("Anna", 1000);
        allowListener();
        MainActivity main = startMain();
        RecyclerView list = section(main, R.id.nav_deleted_msg).getView().findViewById(R.id.all_noti_recycler);
        assertEquals(asList("ad", "Anna"), rows(list));
        tap(list, 1);
        assertEquals("Anna", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleInDialog)).getText().toString());
        dialogClick(R.id.openButton);
        // Without an installed app, the open button must start no activity at all.
        assertEquals(null, started(main));
    }

    /**
     * Registers a MAIN/LAUNCHER activity and an icon for the package, and returns the component so
     * the test can compare it with what the open button starts.
     */
    private ComponentName installWhatsApp() {
        ComponentName launcher = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.whatsapp", new ColorDrawable(Color.GREEN));
        return launcher;
    }

    /**
     * Writes the secure setting that lists the app's Receive_Notification_Data service as an
     * enabled notification listener, which is what turns the prompt into the list.
     */
    private void allowListener() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.services.Receive_Notification_Data");
    }

    /**
     * The body is derived from the title, and the time alone decides the default newest-first
     * order.
     */
    private void save(String title, long time) {
        db.saveNotification(app, message(title, "text of " + title, time));
    }

    private static void menu(MainActivity main, int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Acts on whichever dialog was shown last, so it must follow the tap that opened the dialog.
     */
    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The rows as shown: "ad" for an empty ad row, else the message row's title. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView title = row.findViewById(R.id.title);
            // An ad row that has gained children reads "filled ad", so any loaded ad makes the
            // list comparison fail visibly.
            rows.add(title != null ? title.getText().toString() : ((ViewGroup) row).getChildCount() == 0 ? "ad" : "filled ad");
        }
        return rows;
    }
}
