package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad server,
 * so no ad is ever filled or shown.
 */
public abstract class UnifiedNativeAd {
    /**
     * Only destroy is declared, whereas the SDK class also has getters such as getHeadline.
     */
    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
