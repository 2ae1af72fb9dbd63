/*
 * Opens the drawer's web item and checks that the section's root view is a WebView loading the
 * messaging web client with JavaScript and DOM storage on, and that the header shows the section
 * title. section() returns the fragment, and the cast requires its root view to be the WebView
 * itself.
 */
package com.pribeza.dotech.istatussaver.view;

import static com.pribeza.dotech.istatussaver.TestSupport.section;
import static com.pribeza.dotech.istatussaver.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pribeza.dotech.istatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsWebFragmentTest {
    @Test
    public void loadsWhatsAppWebWithScriptsAndStorage() {
        WebView web = (WebView) section(startMain(), R.id.nav_whatsweb).getView();
        assertEquals("https://web.whatsapp.com/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals("Whats Web", MainActivity.headerText.getText().toString());
    }
}
