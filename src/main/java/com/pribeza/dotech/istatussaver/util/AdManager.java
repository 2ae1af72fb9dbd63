/*
 * Holds global static switches and ad unit IDs that every screen reads, along with static helpers
 * that act on them. Each ad load first checks adsEnabled and a connected network, then picks the
 * test or live unit ID according to useTestIds. The interstitial is kept in a static field, so
 * loadInterstitial must run, and its ad finish loading, before showInterstitial shows anything.
 * nativeAd is likewise a shared static slot, which destroyNativeAd releases and empties.
 */
package com.pribeza.dotech.istatussaver.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;

/**
 * Ad settings and calls shared by every screen, plus the network check and the media scan that
 * lets galleries see saved and deleted files. Ads go through the Mobile Ads SDK.
 */
public class AdManager {
    /**
     * When false, showBanner and loadInterstitial return at once without loading.
     */
    public static boolean adsEnabled = true;
    /**
     * Chooses between the test and live unit IDs in showBanner and loadInterstitial.
     */
    public static boolean useTestIds = true;
    public static boolean nonPersonalizedAds = false;
    public static String nativeUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String testNativeUnitId = "ca-app-pub-3940256099942544/2247696110";
    public static String bannerUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String testBannerUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static String interstitialUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String testInterstitialUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=publisher.example";
    /**
     * The current native ad, shared by all screens; destroyNativeAd releases it and sets it back
     * to null.
     */
    public static UnifiedNativeAd nativeAd;
    public static AdRequest adRequest;
    /**
     * Package-private; it stays null until a loadInterstitial call passes its checks.
     */
    static InterstitialAd interstitialAd;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hands the file to the media scanner, which adds it to or drops it from the galleries. */
    public static void scanMediaFile(Context context, File file) {
        // With null MIME types the scanner infers each type itself, and the null callback means
        // the caller is never told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Loads a banner and pins it to the bottom of the screen once it is filled. */
    public static void showBanner(final Activity activity) {
        if (!adsEnabled || !isNetworkAvailable(activity)) {
            return;
        }
        final AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(useTestIds ? testBannerUnitId : bannerUnitId);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is added only once it has loaded, so a failed load adds nothing to
                // the screen.
                ViewGroup content = activity.findViewById(android.R.id.content);
                // Added to the activity's content frame with bottom-centre gravity, so it lies
                // over the screen's layout rather than taking space from it.
                content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitial(Context context) {
        if (!adsEnabled || !isNetworkAvailable(context)) {
            return;
        }
        // Each call replaces the previous interstitial, whether or not that one had loaded.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(useTestIds ? testInterstitialUnitId : interstitialUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitial() {
        // Does nothing if no load was started or the ad has not finished loading; no retry happens
        // here.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        adView.setNativeAd(ad);
    }

    public static void destroyNativeAd() {
        if (nativeAd != null) {
            // The slot is cleared after destroy, so a second call does nothing.
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
