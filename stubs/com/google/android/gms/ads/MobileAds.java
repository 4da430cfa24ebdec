// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads), which needs
// Google's ad servers: initialising only reports that it is done.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once here, before initialize() returns.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
