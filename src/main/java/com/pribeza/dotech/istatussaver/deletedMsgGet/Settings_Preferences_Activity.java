/*
 * Hosts the settings screen. onCreate shows a banner and a toolbar, stores itself in the static
 * activity field, then loads PreferencesFragment, whose two preferences share the static
 * clickListener. That listener uses activity to compare preference keys with string resources, and
 * either opens the system notification-listener settings or calls showClearDialog, so activity
 * must be set before any preference is clicked. Because both fields are static, the listener uses
 * whichever instance last ran onCreate.
 */
package com.pribeza.dotech.istatussaver.deletedMsgGet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.database.HistoryDatabase;
import com.pribeza.dotech.istatussaver.event.HistoryClearedEvent;
import com.pribeza.dotech.istatussaver.util.AdManager;

import org.greenrobot.eventbus.EventBus;

public class Settings_Preferences_Activity extends AppCompatActivity {
    /**
     * Set in onCreate and read by the static listener and by showClearDialog; it keeps pointing to
     * that Activity until another instance overwrites it.
     */
    static Context activity;
    /**
     * Built once in the static initializer, so the fragment can attach the same listener to both
     * preferences.
     */
    static Preference.OnPreferenceClickListener clickListener;

    static {
        clickListener =
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // Action of the system screen where notification access is granted to
                            // apps.
                            String action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
                            // Both checks run on every click, and keys are matched against string
                            // resources, so each preference's key must equal its resource text.
                            // Returning true marks the click as handled.
                            if (preference.getKey().equals(activity.getString(R.string.block_notifi))) {
                                activity.startActivity(new Intent(action));
                            }
                            if (preference.getKey().equals(activity.getString(R.string.set_clear_notifi))) {
                                showClearDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                };
    }

    /**
     * Shows a confirm dialog. OK clears the history database, posts HistoryClearedEvent(true), and
     * empties DeletedMsgFragment.sharedAdapter's list when the history screen has built one.
     */
    public static void showClearDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.delete_dialogue, null);
            builder.setView(dialogView);
            final Button okButton = (Button) dialogView.findViewById(R.id.okbtn);
            final Button cancelButton = (Button) dialogView.findViewById(R.id.cancelbtn);
            final Dialog dialog = builder.create();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // The listeners are attached after show, but clicks are delivered on the same UI
            // thread, so none can arrive before they are set.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The database is cleared before the event is posted, so subscribers that
                    // reload history find it empty.
                    new HistoryDatabase(Settings_Preferences_Activity.activity).clearHistory();
                    dialog.dismiss();
                    EventBus.getDefault().post(new HistoryClearedEvent(true));

                    if (DeletedMsgFragment.sharedAdapter != null) {
                        DeletedMsgFragment.sharedAdapter.items.clear();
                        DeletedMsgFragment.sharedAdapter.notifyDataSetChanged();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_settings);
            AdManager.showBanner(this);

            Toolbar toolbar = findViewById(R.id.toolbar_set);
            toolbar.setTitle("Settings");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The toolbar's back arrow finishes this activity directly rather than going through
            // onSupportNavigateUp.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Settings_Preferences_Activity.this.finish();
                }
            });

            // Must come before the fragment transaction, so the static listener can resolve
            // strings once preferences are clickable.
            activity = this;
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, new PreferencesFragment()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the preference XML and attaches the shared clickListener to the notification-access
     * entry and the clear-history entry. If a key is missing, findPreference returns null, the
     * exception is printed, and the entries from that point on stay unhooked.
     */
    public static class PreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            try {
                addPreferencesFromResource(R.xml.prefrances);
                setHasOptionsMenu(true);
                Preference blockPreference = findPreference(getString(R.string.block_notifi));
                Preference clearPreference = findPreference(getString(R.string.set_clear_notifi));
                blockPreference.setOnPreferenceClickListener(Settings_Preferences_Activity.clickListener);
                clearPreference.setOnPreferenceClickListener(Settings_Preferences_Activity.clickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
