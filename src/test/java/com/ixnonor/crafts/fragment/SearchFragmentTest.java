/*
 * Drives the search list through Robolectric in two hosts. One is MainActivity after navigating to
 * the search destination; the other is SecondMainActivity launched with the searchFragment extra.
 * Each test seeds the static MainActivity.recentItems before building the activity, then types
 * into the search box. It reads the rows the RecyclerView has laid out and checks the intent a
 * tapped row starts. The static list is shared across tests, so setUp and tearDown both replace it
 * to keep one test's entries out of another.
 */
package com.ixnonor.crafts.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import oddly.satisfying.videos.relax.R;

/** Search over the categories the banner tab collected (MainActivity.recentItems). */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Application context, used here only to initialise the test WorkManager; each test builds its
     * own activities.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric does not run WorkManager's default initializer, so a test instance is set up
        // before any activity that may ask WorkManager for its instance during setup.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Registers Picasso's content provider so Picasso has a context when list views load
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Two entries contain "sand" in different case and one does not, so a query of "SAND"
        // keeps exactly the first two; this order is also the order the list is expected to show.
        MainActivity.recentItems = new ArrayList<>(Arrays.asList("kinetic sand", "Sand art", "soap cutting"));
    }

    @After
    public void tearDown() {
        // Replaced rather than left as is so entries seeded here cannot reach other test classes
        // that build MainActivity.
        MainActivity.recentItems = new ArrayList<>();
    }

    /**
     * Idles the main looper first so pending filtering and layout have run, then reads each
     * attached row; only laid-out children are counted, not the adapter's item count, and each row
     * view must be a TextView or the cast fails.
     */
    private static ArrayList<String> shown(Activity activity) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    /**
     * Setting the text notifies any text watchers on the box; callers see the filtered result
     * through shown, which idles the looper before reading.
     */
    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.search_box)).setText(text);
    }

    @Test
    public void theSearchTabListsFiltersCaseInsensitivelyAndOpensTheTappedCategory() {
        // setup() takes the activity through create, start, resume and visible, so its navigation
        // controller exists before navigating.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navController.navigate(R.id.searchFragment2);
        // With an empty query every seeded entry is listed, in seeded order.
        assertEquals(Arrays.asList("kinetic sand", "Sand art", "soap cutting"), shown(main));

        // The upper-case query matches "kinetic sand" and "Sand art" but not "soap cutting", which
        // shows the match ignores case.
        type(main, "SAND");
        assertEquals(Arrays.asList("kinetic sand", "Sand art"), shown(main));
        assertEquals(View.GONE, main.findViewById(R.id.noresults).getVisibility());

        // A query matching nothing empties the list and switches the noresults view to visible.
        type(main, "glitter");
        assertEquals(Arrays.asList(), shown(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noresults).getVisibility());

        type(main, "soap");
        assertEquals(Arrays.asList("soap cutting"), shown(main));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Earlier started intents were drained just above, and 20 ms of virtual time lets any
        // delayed work posted by the click run before the next started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent category = shadowOf(main).getNextStartedActivity();
        // The tapped category opens SecondMainActivity flagged with videofragment, with the row's
        // text as code.
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("videofragment", false));
        assertEquals("soap cutting", category.getStringExtra("code"));
    }

    @Test
    public void theSearchButtonsScreenHostsTheSearchAndOpensTheTappedCategory() {
        // The searchFragment extra makes SecondMainActivity host the search screen directly, so no
        // navigation step comes before reading the list.
        Intent intent = new Intent(app, SecondMainActivity.class).putExtra("searchFragment", true);
        SecondMainActivity second = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("kinetic sand", "Sand art", "soap cutting"), shown(second));

        // Only "Sand art" contains "art" when case is ignored.
        type(second, "ART");
        assertEquals(Arrays.asList("Sand art"), shown(second));
        ((RecyclerView) second.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent category = shadowOf(second).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("videofragment", false));
        assertEquals("Sand art", category.getStringExtra("code"));
        // This host passes the category text as name as well as code.
        assertEquals("Sand art", category.getStringExtra("name"));
    }
}
