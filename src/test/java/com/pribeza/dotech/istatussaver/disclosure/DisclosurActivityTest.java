/*
 * Tests for DisclosurActivity covering its links, consent dialog, permission request and
 * permission outcome. Link clicks must start VIEW intents for privacyUrl and termsUrl, while the
 * user agreement only shows an alert dialog. Agreeing requests read and write storage, and the
 * result handler either opens MainActivity or, after a denial toast and a delay, opens this app's
 * settings page; both outcomes finish the activity. The click helper idles before reading the next
 * started intent, so launches posted to the looper are caught.
 */
package com.pribeza.dotech.istatussaver.disclosure;

import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DisclosurActivityTest {
    /**
     * The storage permissions the agree button must request together.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Intent click(DisclosurActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksConsentAndAgreeAskingPermissionsThenOpeningMain() {
        DisclosurActivity activity = Robolectric.buildActivity(DisclosurActivity.class).setup().get();
        Intent privacy = click(activity, R.id.privacyPolicy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(DisclosurActivity.privacyUrl), privacy.getData());
        assertEquals(Uri.parse(DisclosurActivity.termsUrl), click(activity, R.id.termsOfService).getData());

        // The user agreement opens a dialog in place, so no activity may be started.
        assertNull(click(activity, R.id.userAgreement));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Consent to Collection and Use Of Data"));

        click(activity, R.id.agreeAndContinue);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code seen here is the same one fed back into onRequestPermissionsResult
        // below.
        assertEquals(124, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(READ, WRITE)));

        // Grant results of 0 and -1 are the Android values for granted and denied, so this
        // simulates both permissions granted.
        activity.onRequestPermissionsResult(124, new String[]{READ, WRITE}, new int[]{0, 0});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDenialToastsThenOpensTheAppSettingsAfterThreeSeconds() {
        DisclosurActivity activity = Robolectric.buildActivity(DisclosurActivity.class).setup().get();
        activity.onRequestPermissionsResult(124, new String[]{READ, WRITE}, new int[]{0, -1});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        // Nothing may start within the first 2900 ms. The settings launch is posted with a longer
        // delay and only runs once the looper is fully idled.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page must target this app's own package through a package: URI.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
        assertTrue(activity.isFinishing());
    }
}
