/*
 * Uses Robolectric to build the splash activity from the manifest's launcher intent. It then
 * advances the main looper by one second so the splash's delayed start fires, and builds whichever
 * activity was started from that recorded intent. External storage is mounted first, and the
 * granted system property decides whether the permissions are granted beforehand. Apart from the
 * check that some screen opened, the results are printed rather than asserted.
 */
package com.pribeza.dotech.istatussaver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its host does: the launcher intent of the manifest, then the splash delay.
 * Run with {@code mvn test -Dtest=AppStart}; add {@code -Dgranted=true} to start with the
 * storage permissions granted. Prints the screen that opened, its title and its drawer items.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Boolean.getBoolean reads a system property, so only -Dgranted=true grants the
        // permissions; any other value leaves them denied.
        if (Boolean.getBoolean("granted")) {
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
        // One second of simulated time must cover the splash delay; a longer delay would leave no
        // started activity and fail the assertion below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        // Robolectric does not launch the next activity by itself, so it is built here from the
        // recorded intent.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        // Runs what the new screen posted during setup before it is inspected.
        ShadowLooper.idleMainLooper();
        System.out.println("Opened: " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
        NavigationView nav = screen.findViewById(R.id.nav_view);
        if (nav != null) {
            Menu menu = nav.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // Hidden drawer items are skipped, so the printed list shows only what the user
                // can see.
                if (menu.getItem(i).isVisible()) {
                    System.out.println("Drawer item: " + menu.getItem(i).getTitle());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The started intent names its target class, which is loaded by name so buildActivity
            // can take it. An unknown name fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
