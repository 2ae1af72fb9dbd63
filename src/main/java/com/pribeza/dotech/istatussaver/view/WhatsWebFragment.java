/*
 * Builds its whole view in code: a WebView with scripts and DOM storage on, a desktop browser user
 * agent and a plain WebViewClient, which then loads WEB_URL. onActivityCreated also renames the
 * header of the main screen through MainActivity's static headerText.
 */
package com.pribeza.dotech.istatussaver.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * WhatsApp Web in a WebView inside the main screen. It asks for the desktop page, which is the
 * one that offers the QR code to link a phone.
 */
public class WhatsWebFragment extends Fragment {
    public static final String WEB_URL = "https://web.whatsapp.com/";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Writes to MainActivity's static headerText, which must already hold a view when this
        // runs.
        MainActivity.headerText.setText("Whats Web");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page keep its local data inside the WebView.
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36");
        // A default WebViewClient keeps link navigation inside this WebView instead of passing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(WEB_URL);
        return webView;
    }
}
