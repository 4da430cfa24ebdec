// Stand-in for the one-time offer module com.aravind.onetimepurchase (the developer's own library, not
// to be had): holds what the app registers before it starts PremiumOneTime.
package com.aravind.onetimepurchase;

import android.app.Activity;

public class OneTimeRegistry {

    static String packageName;
    static PremiumOneTime.NotificationListener notificationListener;
    static Activity activity;
    static OneTimeBilling.RestartListener restartListener;

    public void register(String packageName, PremiumOneTime.NotificationListener notificationListener, Activity activity, OneTimeBilling.RestartListener restartListener) {
        OneTimeRegistry.packageName = packageName;
        OneTimeRegistry.notificationListener = notificationListener;
        OneTimeRegistry.activity = activity;
        OneTimeRegistry.restartListener = restartListener;
    }
}
