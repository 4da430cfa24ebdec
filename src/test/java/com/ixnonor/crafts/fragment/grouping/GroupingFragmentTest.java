/*
 * Exercises the apps tab, which lists groups of other apps, each with a name, a description and
 * app entries. Groupings come from a JSON string already saved under groupingDatas in the app
 * preferences. They also come from the stub server's groupings.json, which the fragment fetches
 * and saves under the same key. awaitCachedResponse polls the preferences until the saved string
 * equals the served file. shown forces a fixed-size measure and layout so the RecyclerView has
 * rows to read. One test checks that saved data stays on screen after the fetch and that an app
 * tap opens OtherAppsActivity; the other starts with nothing saved and draws the fetched groups.
 */
package com.ixnonor.crafts.fragment.grouping;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.MainActivityStartTest;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class GroupingFragmentTest {

    /**
     * One group holding one app, saved so the screen can be drawn before any fetch; its text
     * differs from the served file, so the two sources can be told apart on screen.
     */
    static final String CACHED = "{\"home\":{\"groups\":[{\"id\":\"9\",\"name\":\"Saved group\",\"shortDescription\":\"From the last visit\","
            + "\"imageUrl\":\"https://app-host.example/images/groups/saved.png\",\"apps\":[{\"id\":\"91\",\"name\":\"Old App\","
            + "\"packageName\":\"old.app.example\",\"frontImageUrl\":\"https://app-host.example/images/apps/old-front.png\","
            + "\"backImageUrl\":\"https://app-host.example/images/apps/old-back.png\",\"color\":\"#123456\"}]}]}}";

    Context app;
    SharedPreferences prefs;
    /**
     * The stub server's groupings file as text, which the fragment is expected to save unchanged.
     */
    String served;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class and only reset between tests.
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Same preferences file the app reads, so the saved groupings written here reach the
        // activity.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Read as UTF-8 before each test; awaitCachedResponse compares it with the saved string
        // exactly.
        served = new String(Files.readAllBytes(new File(StubServer.DATA, "groupings.json").toPath()), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    /** Runs the main looper until the server's groupings are cached, at most 15 s. */
    private void awaitCachedResponse() throws InterruptedException {
        // Uses a wall-clock deadline, and each pass both advances the looper 10 ms and sleeps 10
        // ms of real time, so work off the main thread and callbacks posted back to it can both
        // progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (!served.equals(prefs.getString("groupingDatas", "")) && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Reached after a match or after the deadline; on timeout this assertion fails with both
        // strings shown.
        assertEquals(served, prefs.getString("groupingDatas", ""));
    }

    /** The group rows as laid out: name, description, app names. */
    private static String shown(RecyclerView list) {
        // RecyclerView creates children only during layout, so an exact 1080 by 4000 pixel size is
        // forced, tall enough for the groups these tests expect; for the saved data the result is
        // "Saved group / From the last visit: Old App" and a newline.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.groupName)).getText()).append(" / ")
                    .append(((TextView) row.findViewById(R.id.groupDescription)).getText()).append(":");
            // App entries are children of the groupApps container, each with an appName text,
            // appended after the colon with a space before each.
            ViewGroup apps = row.findViewById(R.id.groupApps);
            for (int j = 0; j < apps.getChildCount(); j++)
                rows.append(" ").append(((TextView) apps.getChildAt(j).findViewById(R.id.appName)).getText());
            rows.append("\n");
        }
        return rows.toString();
    }

    @Test
    public void appsTabDrawsTheSavedGroupingsCachesTheServersAndAnAppOpensItsPage() throws Exception {
        MainActivityStartTest.buySevenDayPass();
        // The saved groupings are written before the activity is built so the tab can draw them
        // first.
        prefs.edit().putString("groupingDatas", CACHED).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView bar = activity.findViewById(R.id.nav_view_keto);
        // Clicks the bottom bar item as a user would, instead of navigating through the
        // controller.
        bar.findViewById(R.id.groupingFragment).performClick();
        shadowOf(getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.groupingRecyclerView);
        assertEquals("Saved group / From the last visit: Old App\n", shown(list));

        // the fetched list is cached for the next visit; what is on screen stays
        awaitCachedResponse();
        // The last request to the apps endpoint shows the host called and that the app's own
        // package name is sent as appname.
        StubServer.Request request = StubServer.last("get-apps-api.php");
        assertEquals("grouping.example", request.host);
        assertEquals(app.getPackageName(), request.query.get("appname"));
        // The fetch only updates the saved copy; the rows drawn from the earlier saved data stay
        // unchanged.
        assertEquals("Saved group / From the last visit: Old App\n", shown(list));

        while (shadowOf(activity).getNextStartedActivity() != null) ;
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.groupApps)).getChildAt(0).performClick();
        // The queue was drained just above, so this is the intent from the app tap, carrying the
        // app's package name as the appName extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("old.app.example", intent.getStringExtra("appName"));
    }

    @Test
    public void withNothingSavedTheFetchedGroupingsAreDrawn() throws Exception {
        // Nothing is saved under groupingDatas here, so any rows must come from the fetched file.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navController.navigate(R.id.groupingFragment);
        shadowOf(getMainLooper()).idle();

        awaitCachedResponse();
        // A further idle after the saved copy matches lets any list update posted with the
        // response run before the rows are read.
        shadowOf(getMainLooper()).idle();
        // Two groups from the served file, the first with two apps and the second with one.
        assertEquals("Relax / Apps to unwind with: Calm Sounds Sleep Stories\nCreate / Make something with your hands: Craft Ideas\n",
                shown(activity.findViewById(R.id.groupingRecyclerView)));
    }
}
