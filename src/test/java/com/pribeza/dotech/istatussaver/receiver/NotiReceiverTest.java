/*
 * Tests that a boot broadcast trims stored notification history to the number of days chosen in
 * the set_history_size preference. insert writes raw rows straight into
 * APP_NOTIFICATION_HISTORY_TABLE, dated by a yyyy-MM-dd RECEIVED_TIME1 string offset a given
 * number of days from today. boot sends ACTION_BOOT_COMPLETED and idles the looper, and titles
 * reads back what survives for com.whatsapp.
 */
package com.pribeza.dotech.istatussaver.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.TestSupport;
import com.pribeza.dotech.istatussaver.database.HistoryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NotiReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HistoryDatabase db = new HistoryDatabase(app);

    @Test
    public void bootTrimsHistoryToTheChosenDays() {
        // Offsets of 0, -3, -7, 1, -10 and -20 days put rows on both sides of the 7-day limit,
        // plus one dated in the future.
        insert("today", 0);
        insert("3 days", -3);
        insert("7 days", -7);
        insert("tomorrow", 1);
        insert("10 days", -10);
        insert("20 days", -20);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.set_history_size), "7").commit();
        boot();
        // With "7", rows up to 7 days old stay. The 10- and 20-day rows go, and so does the row
        // dated tomorrow.
        assertEquals(Arrays.asList("today", "3 days", "7 days"), titles());

        // With no stored preference, the next boot keeps only today's row.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        boot();
        assertEquals(Arrays.asList("today"), titles());
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
    }

    private void insert(String title, int days) {
        Calendar day = Calendar.getInstance();
        // Offsets are whole calendar days from the current moment, and only the date part is
        // stored.
        day.add(Calendar.DAY_OF_MONTH, days);
        ContentValues row = new ContentValues();
        row.put("PACKAGE_NAME", "com.whatsapp");
        row.put("TITLE", title);
        row.put("RECEIVED_TIME1", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.insert("APP_NOTIFICATION_HISTORY_TABLE", null, row);
        // Each insert opens and closes its own writable handle, so no connection stays open before
        // the receiver runs.
        sql.close();
    }

    private List<String> titles() {
        return TestSupport.titles(db.getHistoryForPackage("com.whatsapp"));
    }
}
