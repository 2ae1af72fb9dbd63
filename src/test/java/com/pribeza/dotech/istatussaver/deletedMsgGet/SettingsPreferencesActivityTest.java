/*
 * Tests for Settings_Preferences_Activity, reached from the deleted-messages toolbar. The test
 * object subscribes itself to the default EventBus to record HistoryClearedEvent flags while
 * clearing runs. Preference rows are clicked by list position: row 0 opens listener settings and
 * row 1 clears history after a confirmation dialog. The results are read from the database, from
 * DeletedMsgFragment.sharedAdapter and from the history-size ListPreference.
 */
package com.pribeza.dotech.istatussaver.deletedMsgGet;

import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static com.pribeza.dotech.istatussaver.TestSupport.message;
import static com.pribeza.dotech.istatussaver.TestSupport.section;
import static com.pribeza.dotech.istatussaver.TestSupport.startMain;
import static com.pribeza.dotech.istatussaver.TestSupport.started;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.event.HistoryClearedEvent;
import com.pribeza.dotech.istatussaver.database.HistoryDatabase;
import com.pribeza.dotech.istatussaver.view.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesActivityTest {
    /**
     * Holds the cleared flag of every HistoryClearedEvent received, in arrival order, but only
     * while this object is registered on the bus.
     */
    private final List<Boolean> cleared = new ArrayList<>();

    /**
     * EventBus delivers to this public method because of the Subscribe annotation.
     */
    @Subscribe
    public void onEvent(HistoryClearedEvent event) {
        cleared.add(event.cleared);
    }

    @Test
    public void opensListenerSettingsClearsHistoryAfterConfirmAndOffersHistorySizes() {
        Context app = RuntimeEnvironment.getApplication();
        HistoryDatabase db = new HistoryDatabase(app);
        // The history assertions below expect these rows to be stored under com.whatsapp even
        // though the context passed is null.
        db.saveNotification(null, message("Anna", "Hi", 1000));
        db.saveNotification(null, message("Bob", "Hi", 2000));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.services.Receive_Notification_Data");
        MainActivity main = startMain();
        // Opening the section creates and fills the shared adapter, so the test can later see its
        // count drop to zero.
        section(main, R.id.nav_deleted_msg);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.dlt_settings, 0);
        // The settings screen is built from the intent the menu action started, so it receives the
        // same extras the app would pass.
        Activity settings = Robolectric.buildActivity(Settings_Preferences_Activity.class, started(main)).setup().get();
        idle();
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        ListView list = prefs.getView().findViewById(android.R.id.list);

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started(settings).getAction());

        // Registering only after the row 0 click means cleared records nothing but the clearing
        // flow.
        EventBus.getDefault().register(this);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelbtn).performClick();
        // Cancel must leave both stored rows untouched.
        assertEquals(2, db.getHistoryForPackage("com.whatsapp").size());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(0, db.getHistoryForPackage("com.whatsapp").size());
        assertEquals(0, DeletedMsgFragment.sharedAdapter.getItemCount());
        // A single true entry shows that the cancelled attempt posted no event and the confirmed
        // one posted exactly one.
        assertEquals(asList(true), cleared);

        ListPreference size = (ListPreference) prefs.findPreference(settings.getString(R.string.set_history_size));
        assertEquals(asList("1", "7", "15", "30"), asList(size.getEntryValues()));
        // The history size offers 1, 7, 15 or 30 and starts at "1".
        assertEquals("1", size.getValue());
    }

    @Test
    public void clearingWorksBeforeTheHistoryScreenHasShownAList() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication());
        db.saveNotification(null, message("Anna", "Hi", 1000));
        // A null shared adapter stands for the history screen never having been opened, and
        // clearing must still empty the database without it.
        DeletedMsgFragment.sharedAdapter = null;
        Activity settings = Robolectric.buildActivity(Settings_Preferences_Activity.class).setup().get();
        idle();
        ListView list = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container))
                .getView().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        assertEquals(0, db.getHistoryForPackage("com.whatsapp").size());
    }
}
