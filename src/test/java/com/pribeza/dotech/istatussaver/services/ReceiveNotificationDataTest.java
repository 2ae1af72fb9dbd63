/*
 * Feeds status bar notifications straight into the notification listener service and checks which
 * ones end up in the history database. setUp installs two labelled packages in the shadow package
 * manager, puts only one of them on the database's block list and subscribes this test to the
 * default EventBus. Each post builds a StatusBarNotification and calls onNotificationPosted.
 * rows() reads back one package's history as "label|title|message|time" strings. The stored rows
 * show that only notifications from listed packages are kept, and the collected events show that
 * one saved event is raised per stored row.
 */
package com.pribeza.dotech.istatussaver.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;

import com.pribeza.dotech.istatussaver.database.HistoryDatabase;
import com.pribeza.dotech.istatussaver.event.NotificationEvent;
import com.pribeza.dotech.istatussaver.model.FileItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiveNotificationDataTest {
    /**
     * JUnit makes a new test instance for every test method, so this list starts empty in each
     * test.
     */
    private final List<Boolean> events = new ArrayList<>();
    private Receive_Notification_Data service;
    private HistoryDatabase db;

    /**
     * EventBus's default POSTING thread mode runs this on the posting thread, so each event is
     * recorded before onNotificationPosted returns.
     */
    @Subscribe
    public void onEvent(NotificationEvent event) {
        events.add(event.saved);
    }

    @Before
    public void setUp() {
        service = Robolectric.buildService(Receive_Notification_Data.class).create().get();
        // The label given here becomes the first column of every stored row.
        install("com.whatsapp", "WhatsApp");
        install("org.other", "Other");
        db = new HistoryDatabase(service);
        // Only this package is listed. rows() reads this package's history alone, so the unlisted
        // package's post is checked through the event count instead.
        db.addToBlockList("com.whatsapp");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared by the whole process, so a registration left behind would keep
        // receiving events from later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void savesListedNotificationsSkippingSummariesAndRepeats() {
        // Trace: the post at 1000 is stored, the one at 2000 comes from an unlisted package, the
        // one at 3000 is stored, the one at 4000 repeats the title and text of 3000, and the one
        // at 5000 is a count summary.
        post("com.whatsapp", "Anna", "Hi", null, 1000);
        post("org.other", "Eve", "Not kept", null, 2000);
        post("com.whatsapp", "Bob", "Hello", "group", 3000);
        post("com.whatsapp", "Bob", "Hello", "group", 4000);
        post("com.whatsapp", "Anna", "5 new messages", null, 5000);

        // A sub-text is appended to the message after two spaces, giving "Hello" plus "  group".
        assertEquals(Arrays.asList("WhatsApp|Anna|Hi|1000", "WhatsApp|Bob|Hello  group|3000"), rows());
        // Two posts are stored and two true events arrive, so skipped posts raise no event.
        assertEquals(Arrays.asList(true, true), events);
    }

    @Test
    public void filterSkipsSummariesAndFallsBackForMissingTitleAndText() {
        post("com.whatsapp", "Anna", "Checking for new messages", null, 1000);
        // The title equals the app's label and the text is a count across chats, so this post is
        // skipped as a summary.
        post("com.whatsapp", "WhatsApp", "3 messages from 2 chats", null, 2000);
        // A styled title is stored as its plain text.
        post("com.whatsapp", new SpannableString("Styled"), "Hey", null, 3000);
        // With no title the stored title is "!" followed by the package name. With no text the
        // message is the sub-text alone, with no leading spaces.
        post("com.whatsapp", null, null, "only sub", 4000);
        // An empty title gets the same fallback as a missing one, and with neither text nor
        // sub-text the message takes the fallback too.
        post("com.whatsapp", "", null, null, 5000);
        post("com.whatsapp", "Anna", "Hi", null, 6000);
        // Same text as the post at 6000 but a different title, and it is still kept, so the repeat
        // check compares the title as well as the text.
        post("com.whatsapp", "Bob", "Hi", null, 7000);
        assertEquals(Arrays.asList("WhatsApp|Styled|Hey|3000", "WhatsApp|!com.whatsapp|only sub|4000",
                "WhatsApp|!com.whatsapp|!com.whatsapp|5000", "WhatsApp|Anna|Hi|6000", "WhatsApp|Bob|Hi|7000"), rows());

        // This package is listed but was never installed, so looking up its label fails; the test
        // expects a toast and no stored row.
        db.addToBlockList("org.missing");
        post("org.missing", "Ann", "Lost", null, 8000);
        assertEquals("Something went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getHistoryForPackage("org.missing").size());
    }

    /**
     * ApplicationInfo.loadLabel returns nonLocalizedLabel when it is set, so no label resource is
     * needed.
     */
    private void install(String pack, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pack;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(service.getPackageManager()).installPackage(info);
    }

    /**
     * The id is always 1, so repeats are told apart by content, not by id. A null argument stores
     * a null extra, which is how the fallback cases are built.
     */
    private void post(String pack, CharSequence title, String text, String subText, long time) {
        Notification notification = new Notification();
        notification.extras.putCharSequence("android.title", title);
        notification.extras.putCharSequence("android.text", text);
        notification.extras.putCharSequence("android.subText", subText);
        // The last constructor argument is the post time, which the rows show as the received
        // time.
        service.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, time));
    }

    /**
     * The expected lists are in posting order, so the database is expected to return rows oldest
     * first.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (FileItem item : db.getHistoryForPackage("com.whatsapp")) {
            rows.add(item.getAppName() + "|" + item.getTitle() + "|" + item.getMessage() + "|" + item.getReceivedTime());
        }
        return rows;
    }
}
