/*
 * Builds the settings activity with the business package installed, then clicks each entry of the
 * platform PreferenceFragment and inspects what was started. The entries start a mail view, a
 * chooser wrapping a send intent that carries the store page, the store page, AdManager's
 * developer page, the How_To_Use screen, and a version toast. The test then checks that every
 * switch starts checked, and that feedback with nothing to handle it starts nothing and keeps the
 * screen open.
 */
package com.pribeza.dotech.istatussaver.view;

import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.SwitchPreference;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private Settings_Activity activity;
    private SettingsFragment fragment;

    /**
     * performClick runs the entry's click handling and idle() runs posted work. The result is null
     * when the click started nothing.
     */
    private Intent click(String key) {
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesOpenMailShareStoreGuideAndVersionAndTogglesDefaultOn() {
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(business);
        activity = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The store page for this package, expected both inside the shared text and as the rating
        // target.
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        Intent feedback = click("pref_feedback");
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(Uri.parse("mailto:support@app.example"), feedback.getData());
        Intent chooser = click("pref_share_app");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        assertEquals(Uri.parse(store), click("pref_rate_us").getData());
        assertEquals(Uri.parse(AdManager.developerUrl), click("pref_more_app").getData());
        assertEquals(How_To_Use.class.getName(), click("pref_how_to_use").getComponent().getClassName());
        click("pref_version");
        assertEquals("Version : 1.0", ShadowToast.getTextOfLatestToast());

        // No values were saved beforehand, so these read each switch's default, which must be on.
        for (String key : new String[]{"disable_whatsappbusiness", "disabe_direct_msg", "disabe_wa_cleaner",
                "disabe_whats_web", "disabe_deleted_msg", "onoff_notification"}) {
            assertTrue(key, ((SwitchPreference) fragment.findPreference(key)).isChecked());
        }

        // With no mail app to take it, feedback leaves the screen as it is
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The test passes only if the click absorbs that, so nothing is
        // recorded and the activity does not finish.
        assertNull(click("pref_feedback"));
        assertFalse(activity.isFinishing());
    }
}
