/*
 * Starts the How_To_Use activity through its full lifecycle and checks that its WebView was
 * pointed at the guide page among the app's assets, then opens that asset to prove it is present.
 */
package com.pribeza.dotech.istatussaver.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pribeza.dotech.istatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class How_To_UseTest {
    @Test
    public void showsTheBundledGuide() throws Exception {
        How_To_Use activity = Robolectric.buildActivity(How_To_Use.class).setup().get();
        WebView page = activity.findViewById(R.id.how_to_use_page);
        assertEquals("file:///android_asset/www/guide.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream guide = activity.getAssets().open("www/guide.html")) {
            // read() returns -1 only at the end of the stream, so any other value shows the guide
            // holds at least one byte.
            assertTrue(guide.read() != -1);
        }
    }
}
