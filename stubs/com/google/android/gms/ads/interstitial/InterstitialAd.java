// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms:play-services-ads), which needs
// Google's ad servers. load() finds no ad (onAdFailedToLoad, no fill) unless a test handed one over
// with fillNextLoadForTest; such an ad "shows" by calling its FullScreenContentCallback at once,
// and, like a real one, can be shown only once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private static InterstitialAd nextLoad;

    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        InterstitialAd ad = nextLoad;
        nextLoad = null;
        if (ad != null) {
            // Answers inside load() here, while the SDK calls back later on the main thread.
            loadCallback.onAdLoaded(ad);
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        }
    }

    /** Test hook: the next load() answers with this ad. */
    public static void fillNextLoadForTest(InterstitialAd ad) {
        nextLoad = ad;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        // Does nothing here without a callback; the SDK would still show the ad.
        if (callback == null) return;
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
