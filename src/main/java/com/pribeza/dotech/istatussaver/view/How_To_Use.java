/*
 * Shows a help page bundled in the app's assets in a WebView under a toolbar with an up arrow, and
 * shows an interstitial on leaving.
 */
package com.pribeza.dotech.istatussaver.view;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;

public class How_To_Use extends AppCompatActivity {

    WebView webView;
    Toolbar toolbar;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown on every exit from this screen and relies on the load started
        // in onCreate.
        AdManager.showInterstitial();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_use);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try {
            AdManager.showBanner(this);
            AdManager.loadInterstitial(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar_use);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("How To Use");
        webView = (WebView) findViewById(R.id.how_to_use_page);
        webView.loadUrl("file:///android_asset/www/guide.html");
    }
}
