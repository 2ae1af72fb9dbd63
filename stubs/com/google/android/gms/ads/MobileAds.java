package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server,
 * so no ad is ever filled or shown.
 */
public class MobileAds {
    /**
     * Nothing is initialized here, unlike the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
