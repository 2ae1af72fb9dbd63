/*
 * Posts a reminder notification whenever this broadcast receiver fires, but only while the
 * "onoff_notification" preference is on, which defaults to true. Tapping the notification opens
 * MainActivity with activities above it cleared, and the notification then dismisses itself. The
 * static notificationId is shared across calls and advanced before each post, so ten reminders can
 * be shown at once before an id repeats and replaces the older one.
 */
package com.pribeza.dotech.istatussaver.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.view.MainActivity;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Starts at 1, so the first reminder after the process starts is posted with id 2; being
     * static, it goes back to 1 when the process restarts.
     */
    public static int notificationId = 1;
    static String message = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent1 = new Intent(context, MainActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder reuse one PendingIntent,
        // updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // With readAgain false, defaults from settings_pref are written only if they were never
        // applied, so a choice the user saved is kept.
        PreferenceManager.setDefaultValues(context, R.xml.settings_pref, false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);


        if ( preferences.getBoolean("onoff_notification",true) ) {

            message = "Today You can see or download statuses of your friends?" +
                    " No - check and most liked status download.";
            // The channel id "this" must match the channel created below for Android O and later.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "this")
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setContentTitle("iStatus Saver")
                            .setContentText(message);

            NotificationCompat.BigTextStyle bigTextStyle =
                    new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            bigTextStyle.setSummaryText("View more details");
            builder.setStyle(bigTextStyle);
            builder.setSound(defaultSoundUri);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));


            // Cycle notification ids between 0 and 9
            if (notificationId < 9)
                notificationId++;
            else
                notificationId = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists is allowed, so this can run on every
                // post.
                notificationManager.createNotificationChannel(new NotificationChannel("this", "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
            }
            notificationManager.notify(notificationId, builder.build());
        }
    }
}
