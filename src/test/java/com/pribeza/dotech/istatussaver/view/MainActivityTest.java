/*
 * Exercises the main activity's navigation drawer. It checks which items are visible given
 * installed packages and preference switches, that each title carries a single typeface span over
 * its whole length, and which fragment or screen each item brings up and what header text it sets.
 * It also checks the daily reminder alarm scheduled at startup and the press-back-twice exit.
 * section() selects a drawer item and returns the fragment it shows; items that start another
 * screen are checked through the next started intent instead.
 */
package com.pribeza.dotech.istatussaver.view;

import static com.pribeza.dotech.istatussaver.TestSupport.section;
import static com.pribeza.dotech.istatussaver.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.directmsg.DirectMsgFragment;
import com.pribeza.dotech.istatussaver.linkgenerator.LinkGeneratorActivity;
import com.pribeza.dotech.istatussaver.notification.MyReceiver;
import com.pribeza.dotech.istatussaver.util.CustomTypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Walks the menu in order and keeps only visible titles, so the expected lists fix both which
     * items show and their order.
     */
    private static List<String> visibleItems(MainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /**
     * Used for items that start a separate activity rather than swapping the fragment in the
     * frame.
     */
    private static String opened(MainActivity main, int itemId) {
        section(main, itemId);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerSectionsScreensTogglesFontBackAndReminder() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        // Installing the business package is what makes the business item visible; the second test
        // shows the switch alone is not enough.
        shadowOf(app.getPackageManager()).installPackage(business);
        // Setting these two switches to false hides their items, so the expected list has no
        // entries for them. commit() writes synchronously, so the values are in place before the
        // activity reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("disabe_whats_web", false).putBoolean("disabe_deleted_msg", false).commit();

        MainActivity main = startMain();
        // headerText is static on MainActivity and holds the current section's title; at startup
        // the stories tabs are shown.
        assertEquals("WA Stories", MainActivity.headerText.getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TodayStoryTabsFragment);
        assertEquals(Arrays.asList("WA Stories", "WABusiness Stories", "Direct Message", "Link Generator",
                "WA Cleaner", "Settings", "Saved Stories"), visibleItems(main));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Hidden items are checked too. A span running from 0 to the title's length, for example 0
        // to 10 on a 10-character title, covers the full title.
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            CustomTypefaceSpan[] spans = title.getSpans(0, title.length(), CustomTypefaceSpan.class);
            assertEquals(1, spans.length);
            assertEquals(title.length(), title.getSpanEnd(spans[0]) - title.getSpanStart(spans[0]));
        }

        assertTrue(section(main, R.id.nav_saved) instanceof TodayTabsFragment);
        assertEquals("Saved Stories", MainActivity.headerText.getText().toString());
        assertTrue(section(main, R.id.nav_WBtoday) instanceof BusinessStoriesFragment);
        assertEquals("WABusiness Stories", MainActivity.headerText.getText().toString());
        // DirectMsgFragment is reached as a started activity, not placed in the frame.
        assertEquals(DirectMsgFragment.class.getName(), opened(main, R.id.nav_direct_msg));
        assertEquals(LinkGeneratorActivity.class.getName(), opened(main, R.id.nav_generate_link));
        assertEquals(Settings_Activity.class.getName(), opened(main, R.id.nav_settings));

        // The alarm repeats daily at 21:30 local time and fires a broadcast to MyReceiver.
        ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The first trigger must lie within the coming day. For example, at 22:00 it falls at
        // 21:30 the next day, 23.5 hours ahead and under INTERVAL_DAY.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead >= 0 && ahead <= AlarmManager.INTERVAL_DAY);
        assertEquals(MyReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The first back press only warns with a toast.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the exit window has passed, so the next press only warns again instead of
        // finishing.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A press right after that warning finishes the activity, so the window is shorter than
        // 2100 ms.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void businessItemHiddenWithoutTheBusinessAppEvenWhenSwitchedOn() {
        // The switch is on but the business package is not installed, so the item stays hidden.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("disable_whatsappbusiness", true).commit();
        assertFalse(visibleItems(startMain()).contains("WABusiness Stories"));
    }
}
