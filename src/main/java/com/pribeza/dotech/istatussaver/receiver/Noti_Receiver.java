/*
 * Trims stored history when this broadcast arrives: the history-size preference, keyed by the
 * set_history_size string resource and stored as a string defaulting to "1", is parsed and passed
 * to HistoryDatabase.deleteOlderThan.
 */
package com.pribeza.dotech.istatussaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.database.HistoryDatabase;

public class Noti_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            HistoryDatabase databaseHandler1 = new HistoryDatabase(context);
            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
            // A non-numeric saved value makes the parse below throw NumberFormatException, which
            // is caught and logged, so nothing is deleted.
            String val = s.getString(context.getResources().getString(R.string.set_history_size),String.valueOf(1));
            databaseHandler1.deleteOlderThan(Integer.valueOf(val));
        }catch (Resources.NotFoundException e){e.printStackTrace();}
        catch (NumberFormatException e){ e.printStackTrace();}

    }
}
