package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server,
 * so no ad is ever filled or shown.
 */
public class AdMobAdapter {
}
