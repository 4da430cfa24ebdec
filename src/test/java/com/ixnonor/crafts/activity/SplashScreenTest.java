/*
 * Checks one launch of the splash screen after a pass purchase. The stored course-selection keys
 * are removed, the stored language is applied to the configuration, and the premium label and
 * background colour are shown. The splash thread then starts MainActivity, carrying the incoming
 * link extra.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launchClearsTheCourseAppliesLanguageAndPremiumLookThenStartsMainWithTheLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // a start after buying the 7-day pass gives the premium look
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        MainActivityStartTest.buySevenDayPass();
        // MainActivity is started once after the purchase and before the splash.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Seeds course 12: its id, its cached list under the key with the id appended, its name
        // and list position, plus the language. commit() writes synchronously, so the splash sees
        // all of it when it is created.
        prefs.edit().putString("currentCourseId", "12").putString("dietListJson_12", "{}")
                .putString("currentCourseName", "Yoga").putInt("currentCourseIdPos", 2)
                .putString("languageset", "fr").commit();

        Intent launch = new Intent(app, SplashScreen.class).putExtra("link", "https://deeplink.example/homePage");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        assertFalse(prefs.contains("currentCourseId"));
        assertFalse(prefs.contains("dietListJson_12"));
        assertFalse(prefs.contains("currentCourseName"));
        assertFalse(prefs.contains("currentCourseIdPos"));
        // The first locale of the splash's own configuration must be the stored "fr", not the
        // device default.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("PREMIUM", ((TextView) splash.findViewById(R.id.textView3)).getText().toString());
        // The background must be a plain ColorDrawable with exactly this ARGB value; the cast
        // fails if any other drawable is set.
        assertEquals(0xFFD6B47D, ((ColorDrawable) splash.findViewById(R.id.main_layout).getBackground()).getColor());

        // join() blocks until the splash's thread ends, and only then has the start of the next
        // activity been recorded.
        splash.splashThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://deeplink.example/homePage", next.getStringExtra("link"));
    }
}
