package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server,
 * so no ad is ever filled or shown.
 */
public class AdSize {
    /**
     * This banner has no width or height, unlike the SDK's 320x50 one.
     */
    public static final AdSize BANNER = new AdSize();
}
