/*
 * Watches notifications posted on the device and stores selected ones as FileItem rows through
 * HistoryDatabase. A notification is kept only when isBlocked is true for its package, its text is
 * not one of the summary lines filtered below, and isDuplicate is false. After each save attempt,
 * an EventBus NotificationEvent reports whether the save succeeded. onCreate must run first,
 * because it sets the context and database fields that onNotificationPosted uses.
 */
package com.pribeza.dotech.istatussaver.services;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import com.pribeza.dotech.istatussaver.database.HistoryDatabase;
import com.pribeza.dotech.istatussaver.event.NotificationEvent;
import com.pribeza.dotech.istatussaver.model.FileItem;

import org.greenrobot.eventbus.EventBus;

public class Receive_Notification_Data extends NotificationListenerService {

    Context context;
    HistoryDatabase dbHelper;


    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        dbHelper = new HistoryDatabase(getApplicationContext());
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String pack = sbn.getPackageName();

            if (dbHelper.isBlocked(pack)) {
                // getApplicationInfo throws NameNotFoundException for an unknown package, and the
                // catch at the end turns that into a toast.
                String pack_name = (String) getPackageManager().getApplicationLabel(
                        getPackageManager().getApplicationInfo(pack, 0));

                Bundle extras = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                        sbn.getNotification().extras : null;

                String title = getTitle(extras, pack);
                String text = getMessageBody(extras, pack);

                // Skip summary notifications
                if (text.equalsIgnoreCase("Checking for new messages")||
                        text.contains("new messages") || (title.equalsIgnoreCase("WhatsApp") &&
                        text.contains("messages from"))) {
                } else {

                    FileItem item = new FileItem();
                    item.setPackageName(pack);
                    item.setAppName(pack_name);
                    item.setTitle(title);
                    item.setMessage(text);
                    item.setReceivedTime(sbn.getPostTime());
                    item.setHidden(false);

                    // A duplicate returns before saving, so no NotificationEvent is posted for it.
                    if (dbHelper.isDuplicate(item))
                        return;

                    // A result above zero counts as success; any other result posts a false event.
                    if (dbHelper.saveNotification(context, item) > 0) {
                        EventBus.getDefault().post(new NotificationEvent(true));
                    } else {
                        EventBus.getDefault().post(new NotificationEvent(false));
                    }

                }
            }
        } catch (Exception e) {
            Toast.makeText(context, "Something went Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    /**
     * Reads the title as a String first, then as a CharSequence, which also covers styled text. If
     * both are missing, it returns "!" plus the package, for example "!com.example.app".
     */
    private String getTitle(Bundle extras, String pack) {
        String title = extras.getString("android.title");
        if (title == null || title.isEmpty()) try {
            title = extras.getCharSequence("android.title").toString();
        } catch (Exception ex) {
        }
        return ((title == null) || title.isEmpty()) ? "!" + pack : title;
    }

    /**
     * Joins text and subText with two spaces. A missing part is null, so its toString throws and
     * the part is skipped; trim then drops the leftover spaces, so text "Hi" without subText gives
     * "Hi".
     */
    private String getMessageBody(Bundle extras, String pack) {
        StringBuilder body = new StringBuilder();
        try {
            body.append(extras.getCharSequence("android.text").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        body.append("  ");
        try {
            body.append(extras.getCharSequence("android.subText").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String msg = body.toString().trim();

        return msg.isEmpty() ? "!" + pack : msg;
    }
}
