package com.ixnonor.crafts.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import id.ApiClient;

/** Starts MainActivity with the splash offer (another job) kept out, and resets the statics a start changes. */
public abstract class MainActivityStartTest {
    protected Context app;
    protected SharedPreferences prefs;
    private boolean splashRequested;

    @Before
    public void setUpStart() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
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

    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
