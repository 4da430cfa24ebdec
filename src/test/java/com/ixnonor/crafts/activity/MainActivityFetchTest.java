/*
 * Launches MainActivity under Robolectric with StubServer answering its requests, then uses
 * waitFor until the expected preferences or dialog appear. The server starts once for the class,
 * and StubServer.reset() runs after each test. Preferences live in the app-named file, and the
 * static splashRequested flag is set back to false before each test. The tests cover the stored
 * language and course lists, refetching the course list by date, and the offer dialog: its
 * request, what it shows, which offers are skipped as already seen, and where its buttons lead.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.net.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import oddly.satisfying.videos.relax.R;

/** MainActivity's own fetches, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFetchTest {
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // A static field outlives any single activity, so it is reset by hand before every launch.
        MainActivity.splashRequested = false;
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    /** Lets the clock and the network threads move (bounded) until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 1500 rounds. Each round advances the main looper's clock by 10 ms
        // and sleeps 5 ms of real time so network threads can deliver. At worst that is 15 s of
        // looper time and about 7.5 s of real time.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // The condition is checked once more after the loop, so the test fails when the bound runs
        // out before it holds.
        assertTrue(done.getAsBoolean());
    }

    private MainActivity launchAndWaitForTheOffer() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer comes from a network reply, so splashDialog is created some time after setup()
        // returns.
        waitFor(() -> main.splashDialog != null && main.splashDialog.isShowing());
        return main;
    }

    private static String shown(MainActivity main, int id) {
        return ((TextView) main.splashDialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theLanguageAndCourseListsAreStored() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits until both keys exist, since either one may be written first.
        waitFor(() -> prefs.contains("appLanguages") && prefs.contains("courseVisibility"));

        assertTrue(prefs.getString("appLanguages", "").contains("\"es\""));
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        // The course list is stored as received: the preference equals the courses.json file that
        // StubServer serves.
        assertEquals(new String(Files.readAllBytes(Paths.get(StubServer.DATA, "courses.json"))), prefs.getString("courseVisibility", ""));
        // StubServer.last returns the latest recorded request to that path, with its parsed query.
        assertEquals("list", StubServer.last("get-learn-series-apps-list-api.php").query.get("appname"));
    }

    @Test
    public void aStoredCourseListIsFetchedAgainOnlyOnANewDay() throws Exception {
        // Uses the same day-month-year pattern, with an abbreviated month in the default locale,
        // that the stored seed is compared against.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        // A seed equal to today, together with a placeholder list "[]", should mean no fetch
        // happens.
        prefs.edit().putString("courseVisibility", "[]").putString("CourseVisibleSeed", today).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> prefs.contains("appLanguages"));
        // Null means no request to the list endpoint was recorded during this launch.
        assertNull(StubServer.last("get-learn-series-apps-list-api.php"));

        // An older seed makes the stored list stale. The wait ends once "[]" is replaced by the
        // fetched list, and the seed is then today's date again.
        prefs.edit().putString("CourseVisibleSeed", "01-Jan-2020").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !prefs.getString("courseVisibility", "").equals("[]"));
        assertEquals(today, prefs.getString("CourseVisibleSeed", ""));
    }

    @Test
    public void theOfferIsFetchedWithTheAppsQueryAndShownThenATapRecordsItAndCloses() throws Exception {
        MainActivity main = launchAndWaitForTheOffer();

        StubServer.Request request = StubServer.last("splash.php");
        assertEquals("home", request.query.get("apppage"));
        assertEquals(main.getPackageName(), request.query.get("appname"));
        // The request header named bolton carries the app's colour string resource.
        assertEquals(main.getString(R.string.colour), request.headers.get("bolton"));
        assertTrue(prefs.getBoolean("showAds", false));
        assertTrue(prefs.getBoolean("showAssistant", false));
        // The default is true, so this assertion passes only if false was actually stored from the
        // offer response.
        assertFalse(prefs.getBoolean("showNewAndHot", true));
        assertEquals("Welcome to the calmest corner of your phone", shown(main, R.id.textFlash));
        assertEquals("Start watching", shown(main, R.id.buttonText));

        main.splashDialog.findViewById(R.id.flashButton).performClick();
        // The tap appends the shown text to messageSplash. The next two tests preload that key to
        // mark offers as already seen.
        assertTrue(prefs.getString("messageSplash", "").contains("Welcome to the calmest corner of your phone"));
        assertFalse(main.splashDialog.isShowing());
    }

    @Test
    public void anOfferAlreadySeenIsSkippedAndAUrlOfferOpensItsLinkOnce() throws Exception {
        // Seen offers are stored as texts joined by " | ". With the first offer listed, the next
        // offer in the response is shown instead.
        prefs.edit().putString("messageSplash", "empty | Welcome to the calmest corner of your phone").commit();
        MainActivity main = launchAndWaitForTheOffer();
        assertEquals("New: soap cutting clips every week", shown(main, R.id.textFlash));
        while (shadowOf(main).getNextStartedActivity() != null) ;

        // The loop above drained the intents started during launch, so the intent from this tap is
        // the next one in the queue.
        main.splashDialog.findViewById(R.id.imageFlash).performClick();
        // Opening the link can complete after the click, so the test waits using peek, which does
        // not consume the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), opened.getComponent().getClassName());
        // The code extra keeps its percent-encoding as received.
        assertEquals("soap%20cutting", opened.getStringExtra("code"));
        // The queue is empty after one intent, which proves the link was opened only once.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.splashDialog.isShowing());
    }

    @Test
    public void anInAppOfferRoutesItsLinkAndTheCloseButtonCancels() throws Exception {
        // With two offers marked as seen, the third one, which has the "Open courses" button, is
        // shown.
        prefs.edit().putString("messageSplash", "empty | Welcome to the calmest corner of your phone | New: soap cutting clips every week").commit();
        MainActivity main = launchAndWaitForTheOffer();
        assertEquals("Open courses", shown(main, R.id.buttonText));

        main.splashDialog.findViewById(R.id.flashButton).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), opened.getComponent().getClassName());
        // The in-app link routes to SecondMainActivity's article fragment.
        assertTrue(opened.getBooleanExtra("articlefragment", false));

        // The button tap above closed the dialog, so it is shown again before testing the close
        // button.
        main.splashDialog.show();
        main.splashDialog.findViewById(R.id.flashClose).performClick();
        assertFalse(main.splashDialog.isShowing());
    }

    @Test
    public void nothingIsShownWhenNoOfferIsLeft() throws Exception {
        // Switches the splash endpoint to the splash-none response for this test.
        StubServer.serve("splash", "splash-none");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> StubServer.last("splash.php") != null);
        // The test idles for 300 more rounds (3 s of looper time) after the request is recorded,
        // so a late reply would have had time to show a dialog.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }

        // No dialog object was ever created, and no flag was written from an offer.
        assertNull(main.splashDialog);
        assertFalse(prefs.contains("showNewAndHot"));
    }
}
