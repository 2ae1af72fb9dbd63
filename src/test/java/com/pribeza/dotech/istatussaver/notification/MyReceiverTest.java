/*
 * Tests that the MyReceiver broadcast posts a reminder on channel "this" titled "iStatus Saver".
 * Notification ids cycle, and no reminder is posted once the onoff_notification preference is
 * false. remind sends the broadcast and idles the main looper so the receiver has run before any
 * check.
 */
package com.pribeza.dotech.istatussaver.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    @Test
    public void postsReminderWithCyclingIdsUnlessSwitchedOff() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Starting the static counter at 8 makes two reminders use ids 9 and then 0, which shows
        // the id wrapping back to 0.
        MyReceiver.notificationId = 8;
        remind(app);
        remind(app);
        assertEquals(2, shadowOf(manager).size());
        assertEquals("Daily reminder", manager.getNotificationChannel("this").getName().toString());
        for (int id : new int[]{9, 0}) {
            Notification reminder = shadowOf(manager).getNotification(id);
            assertEquals("this", reminder.getChannelId());
            assertEquals("iStatus Saver", reminder.extras.getString(Notification.EXTRA_TITLE));
        }
        // commit writes synchronously, so the next broadcast already sees the switch turned off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onoff_notification", false).commit();
        remind(app);
        // The count stays at 2, so the switched-off broadcast posted nothing.
        assertEquals(2, shadowOf(manager).size());
    }

    private static void remind(Application app) {
        app.sendBroadcast(new Intent(app, MyReceiver.class));
        ShadowLooper.idleMainLooper();
    }
}
