/*
 * Shared base for Robolectric tests that start MainActivity. Before each test it takes the
 * application context, puts WorkManager in test mode, opens the app's private preferences and
 * forces MainActivity.splashRequested to true. After each test it restores that flag, clears
 * ApiClient's premium flag and price, and sets showPromoOneTime back to true, because a start can
 * change these statics and they would otherwise leak into the next test. Static helpers give
 * subclasses the bar a start shows, a paid history through the 7-day pass, and a returning user's
 * start after the course fetch.
 */
package com.ixnonor.crafts.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import id.ApiClient;

/** Starts MainActivity with the splash offer (MainActivityFetchTest covers it) kept out, and resets the statics a start changes. */
public abstract class MainActivityStartTest {
    protected Context app;
    protected SharedPreferences prefs;
    /**
     * Holds whatever MainActivity.splashRequested held before the test, so teardown puts back the
     * real value instead of leaving true behind.
     */
    private boolean splashRequested;

    @Before
    public void setUpStart() {
        app = RuntimeEnvironment.getApplication();
        // Starts enqueue reminder work (RemindersTest checks it), so WorkManager must be in test
        // mode before the first launch.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Saved before the overwrite below; if the two lines were swapped, teardown would always
        // restore true.
        splashRequested = MainActivity.splashRequested;
        MainActivity.splashRequested = true;
    }

    @After
    public void tearDownStart() {
        MainActivity.splashRequested = splashRequested;
        ApiClient.isPremium = false;
        ApiClient.premiumPrice = null;
        MainActivity.showPromoOneTime = true;
    }

    /** The bar this start shows: an unpaid start picks one of two at random. */
    public static BottomNavigationView bar(MainActivity main) {
        return main.bottomNav;
    }

    /** A start in which the billing stand-in's test call buys the 7-day pass: the starts after it are paid. */
    public static void buySevenDayPass() throws Exception {
        // A running MainActivity must exist when the purchase is reported so that a start handles
        // it. The reset then clears the billing client's test state, while the pass stays in
        // preferences for later starts.
        Robolectric.buildActivity(MainActivity.class).setup();
        BillingClient.purchaseForTest(new Purchase("{\"productId\":\"unlockappfull_7_iap_ios4\",\"purchaseState\":1,\"purchaseToken\":\"tok-pass\"}", ""));
        BillingClient.resetForTest();
    }

    /** A first start fetches the course list from the server stand-in; this is the start after it, a returning user's. */
    public static MainActivity launchAfterCourseFetch() throws InterruptedException {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the first start's fetch has stored a courseLangs value containing en; the
        // second start reads that stored list.
        MainActivityFetchTest.waitFor(() -> prefs.getString("courseLangs", "").contains("en"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper tasks the start posted, so dialogs and navigation they trigger are
        // in place before assertions. The static helpers above do not idle.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
