/*
 * Checks that the splash activity starts nothing at first. Once the main looper idles, it must
 * start the disclosure screen and finish when the permissions are missing. With INTERNET and both
 * storage permissions granted, it must start the main screen instead.
 */
package com.pribeza.dotech.istatussaver;

import static com.pribeza.dotech.istatussaver.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pribeza.dotech.istatussaver.disclosure.DisclosurActivity;
import com.pribeza.dotech.istatussaver.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Splash_ActivityTest {
    @Test
    public void opensDisclosureWithoutPermissionsAndMainWithThem() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
        // Nothing is started before idle, which shows the switch is delayed rather than done in
        // onCreate.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle();
        assertEquals(DisclosurActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Permissions are granted on the application shadow, so a newly built splash sees them.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A second splash is built because the first one has already finished and made its choice.
        splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
        idle();
        // getNextStartedActivity reads only this new splash's started intents.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
