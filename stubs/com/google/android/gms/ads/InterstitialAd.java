package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server,
 * so no ad is ever filled or shown.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Nothing is requested, unlike the SDK, so show never displays an ad.
     */
    public void loadAd(AdRequest request) {
    }

    /** Never loaded, as no ad is ever filled. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
