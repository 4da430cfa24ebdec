/*
 * Exercises the course tab's list of plans inside MainActivity and in its standalone host
 * activities, with plan JSON served by StubServer from files in its data folder. The server runs
 * for the whole class and is reset after each test, so a serve() override lasts for one test only.
 * Shared helpers seed the app's package-named preferences, pump the main looper until a condition
 * holds, lay out the RecyclerView so rows can be read, and switch bottom-bar tabs. The tests cover
 * phone and tablet layouts, the offline and failure dialogs, the per-day cache seed, per-course
 * caches and the skipping of malformed plans.
 */
package com.ixnonor.crafts.diet_list;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.MainActivityStartTest;
import com.ixnonor.crafts.net.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import diet.DietGridAdapter;
import fragments.DietExploreFragment;
import oddly.satisfying.videos.relax.R;

/** The course tab (DietListFragment) in its hosts, with the plans served by the local server. */
@RunWith(RobolectricTestRunner.class)
public class DietListFragmentTest {
    /**
     * A minimal plans document with one plan. Tests read that plan from row 1, because row 0 is
     * the course-picker header.
     */
    static final String CACHED = "{\"home\":{\"plans\":[{\"name\":\"Cached plan\",\"description\":\"From yesterday\"}]}}";

    Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so these fields are set up again for every
     * test.
     */
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void resetServer() {
        // Clears any serve() override after every test, so the next test gets the default answers
        // again.
        StubServer.reset();
    }

    /**
     * Reads a file from the server's data folder as UTF-8, so a test can compare the stored cache
     * with the exact body the server sent.
     */
    public static String data(String name) throws Exception {
        return new String(Files.readAllBytes(new File(StubServer.DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    static String today() {
        // Today's date in the dd-MMM-yyyy pattern with the default locale. It must match how
        // courseDataSeed is written, or the same-day check never holds.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        // Runs up to 1500 rounds of 10 ms looper time plus a 10 ms sleep, about 15 s or more. It
        // fails with "timed out" if the condition is still false at the final check.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The text of view {@code id} in the row at {@code pos}, after a layout pass. */
    static String rowText(RecyclerView rv, int pos, int id) {
        // Measures and lays out at 1080x1920 so the view holders exist. Without this,
        // findViewHolderForAdapterPosition returns null for rows that were never laid out, and the
        // lookup below throws.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** MainActivity of a returning user whose language has a course, so its bar has the course tab. */
    MainActivity launchWithCourseTab() throws Exception {
        // Sets up a test WorkManager and registers Picasso's content provider, then hands the
        // launch to the shared MainActivityStartTest helper.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return MainActivityStartTest.launchAfterCourseFetch();
    }

    static void selectTab(MainActivity main, int id) {
        MainActivityStartTest.bar(main).setSelectedItemId(id);
        // Idles the looper so the navigation to the chosen tab and its fragment's view are
        // finished before the caller looks up views.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void courseTabOnAPhoneListsTheServersPlansUnderTheCoursePickerAndCachesThem() throws Exception {
        MainActivity main = launchWithCourseTab();
        selectTab(main, R.id.dietListFragment);

        RecyclerView rv = main.findViewById(R.id.dietListRv);
        // Three items: the course-picker header plus the two plans in plans.json.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // On a phone the list uses a non-grid layout manager.
        assertTrue(!(rv.getLayoutManager() instanceof GridLayoutManager));
        assertEquals(app.getString(R.string.choose_course), rowText(rv, 0, R.id.courseName));
        assertEquals("Calm in 7 Days", rowText(rv, 1, R.id.dietTitle));
        assertEquals("Focus Flow", rowText(rv, 2, R.id.dietTitle));
        // The request asks the series API for the home page.
        assertEquals("home", StubServer.last("get-learn-series-api.php").query.get("page"));
        // The reply body is cached unchanged under dietListJson.
        assertEquals(data("plans.json"), prefs.getString("dietListJson", ""));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletThePlansFormATwoColumnGridUnderAFullWidthHeader() throws Exception {
        Activity host = Robolectric.buildActivity(DietListActivity.class).setup().get();

        RecyclerView rv = host.findViewById(R.id.dietListRv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertTrue(rv.getAdapter() instanceof DietGridAdapter);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // Position 0, the header, spans both columns. Each plan takes one column, so rows 1 and 2
        // sit side by side with the same top.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals("Focus Flow", rowText(rv, 2, R.id.dietTitle));
        assertEquals(rv.findViewHolderForAdapterPosition(1).itemView.getTop(), rv.findViewHolderForAdapterPosition(2).itemView.getTop());
    }

    @Test
    public void hostActivitiesShowTheirFragments() throws Exception {
        // A cache with today's seed needs no fetch, so the cached plan is already drawn when setup
        // returns.
        prefs.edit().putString("dietListJson", CACHED).putString("courseDataSeed", today()).commit();
        // Both hosts hold a DietListFragment as their first fragment and draw the same cache.
        for (Class<? extends AppCompatActivity> type : new Class[]{CourseSelectActivity.class, DietListActivity.class}) {
            AppCompatActivity host = Robolectric.buildActivity(type).setup().get();
            assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof DietListFragment);
            assertEquals("Cached plan", rowText(host.findViewById(R.id.dietListRv), 1, R.id.dietTitle));
        }
        AppCompatActivity explore = Robolectric.buildActivity(DietExploreActivity.class).setup().get();
        DietExploreFragment fragment = (DietExploreFragment) explore.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The root view of DietExploreFragment is itself a TextView.
        assertEquals(app.getString(R.string.explore_diets), ((TextView) fragment.getView()).getText().toString());
    }

    @Test
    public void offlineShowsTheDialogRetryLoadsOnceOnlineCancelGoesHome() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        MainActivity main = launchWithCourseTab();
        // Connectivity is dropped only after launch, so just the tab switch sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        selectTab(main, R.id.dietListFragment);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Retry while still offline brings up a new dialog instance rather than re-showing the old
        // one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // With the saved network info restored, the next retry goes ahead and loads the list.
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView rv = main.findViewById(R.id.dietListRv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);

        // Leaving the tab and coming back runs the connectivity check again. The negative button
        // on the new dialog moves navigation to the home fragment and updates the bar selection to
        // match.
        shadowOf(cm).setActiveNetworkInfo(null);
        selectTab(main, R.id.newHome);
        selectTab(main, R.id.dietListFragment);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, MainActivityStartTest.bar(main).getSelectedItemId());
    }

    /**
     * A cache with today's seed is drawn without asking the server; with an older seed the cache
     * is drawn at once, the seed moves to today and the server's body only replaces the cache.
     */
    @Test
    public void cacheAndDaySeedRules() throws Exception {
        prefs.edit().putString("dietListJson", CACHED).putString("courseDataSeed", today()).commit();
        Activity host = Robolectric.buildActivity(DietListActivity.class).setup().get();
        assertEquals("Cached plan", rowText(host.findViewById(R.id.dietListRv), 1, R.id.dietTitle));
        // Half a second of looper time gives any fetch a chance to start, yet no request is
        // recorded.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(StubServer.last("get-learn-series-api.php"));

        // An old seed makes the same cache stale for the next host.
        prefs.edit().putString("courseDataSeed", "01-Jan-2000").commit();
        host = Robolectric.buildActivity(DietListActivity.class).setup().get();
        RecyclerView rv = host.findViewById(R.id.dietListRv);
        assertEquals("Cached plan", rowText(rv, 1, R.id.dietTitle));
        // The seed is moved to today at creation, before any reply arrives.
        assertEquals(today(), prefs.getString("courseDataSeed", ""));
        String served = data("plans.json");
        waitFor(() -> served.equals(prefs.getString("dietListJson", "")));
        // After the reply is stored, the adapter still holds only the header and the cached plan.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Cached plan", rowText(rv, 1, R.id.dietTitle));
    }

    /** A chosen course's own cache is drawn with no general cache, and once per view when the view is made again. */
    @Test
    public void aCoursesCacheIsDrawnWithoutTheGeneralOneAndOnceWhenTheViewIsMadeAgain() throws Exception {
        // The course's own key is dietListJson_ followed by the course id. No general dietListJson
        // is set.
        prefs.edit().putString("currentCourseId", "slime.basics.course").putString("dietListJson_slime.basics.course", CACHED)
                .putString("courseDataSeed", today()).commit();
        AppCompatActivity host = Robolectric.buildActivity(DietListActivity.class).setup().get();
        assertEquals("Cached plan", rowText(host.findViewById(R.id.dietListRv), 1, R.id.dietTitle));

        DietListFragment fragment = (DietListFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Detach and attach destroy and recreate the fragment's view while keeping the same
        // instance, so its fields survive.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals("Cached plan", rowText(host.findViewById(R.id.dietListRv), 1, R.id.dietTitle));
        // dietItems still holds exactly one plan, so drawing the cache again did not add a
        // duplicate.
        assertEquals(1, fragment.dietItems.size());
    }

    /** With nothing cached a failed request brings the retry dialog, whose retry loads the list. */
    @Test
    public void aFailedFirstLoadOffersARetry() throws Exception {
        // Switches the plans answer to its "none" variant, so requests fail until reset() is
        // called.
        StubServer.serve("plans", "none");
        Activity host = Robolectric.buildActivity(DietListActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());

        // Restores the normal answer before pressing retry.
        StubServer.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView rv = host.findViewById(R.id.dietListRv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
    }

    /** In a course's list one plan that fails to parse is skipped and the others are shown. */
    @Test
    public void courseParserSkipsAMalformedPlan() throws Exception {
        // The plans-malformed file holds one plan that fails to parse. Setting a current course
        // makes the course parser handle it.
        StubServer.serve("plans", "plans-malformed");
        prefs.edit().putString("currentCourseId", "soap.carving.course").commit();
        Activity host = Robolectric.buildActivity(DietListActivity.class).setup().get();

        RecyclerView rv = host.findViewById(R.id.dietListRv);
        waitFor(() -> rv.getAdapter() != null);
        // Header plus the two plans that parsed.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Carving Basics", rowText(rv, 1, R.id.dietTitle));
        assertEquals("Soap Swans", rowText(rv, 2, R.id.dietTitle));
    }
}
