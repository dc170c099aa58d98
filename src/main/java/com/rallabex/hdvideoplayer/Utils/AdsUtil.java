/*
 * Holds one interstitial ad, which is requested as soon as the helper is created. Banners are
 * requested on demand into whichever AdView is passed.
 */
package com.rallabex.hdvideoplayer.Utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtil {

    private final InterstitialAd interstitialAd;

    public AdsUtil(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        // If the ad has not finished loading, the call returns at once without showing anything or
        // waiting.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
