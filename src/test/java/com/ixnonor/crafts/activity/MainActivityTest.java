/*
 * Checks how MainActivity lays out navigation on a start: which single bottom bar is visible,
 * which menu items the preferences and purchase state remove or keep, the tablet side menu,
 * deep-link routing to the course list, and bar-item selection. A stub server is started once for
 * the class and reset after each test, so one test's fetches do not answer another's. The class
 * does not extend MainActivityStartTest, so the splash flag is left as it is and ApiClient's
 * statics are not reset by this class, though it calls that class's static helpers.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import org.robolectric.RuntimeEnvironment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.fragment.HomeBannerFragment;
import com.ixnonor.crafts.fragment.newHome.NewHome;
import com.ixnonor.crafts.net.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class, and tearDown only resets it, so every test shares one running
        // server.
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.reset();
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Test mode must be set before any launch because starts schedule work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Unlike the base class's launch, this does not idle the main looper, so assertions see only
     * what setup did synchronously.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The nav host's primary navigation fragment is the destination on screen. The cast assumes
     * main_content_fragment is a NavHostFragment.
     */
    private static Fragment shownFragment(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void homeShowsOneBarWithoutTheTabsThePrefsRemoveAndTheStartDestination() {
        MainActivity main = launch();

        BottomNavigationView bar = MainActivityStartTest.bar(main);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Five possible bars. Whichever one the start picked, every other bar must be GONE.
        for (int other : new int[]{R.id.nav_view_keto, R.id.nav_view_premium, R.id.nav_view_athul, R.id.nav_view_baby, R.id.nav_view_sparkle}) {
            if (other != bar.getId()) assertEquals(View.GONE, main.findViewById(other).getVisibility());
        }
        Menu menu = bar.getMenu();
        // With empty preferences the grouping and course tabs are removed, while settings stays.
        assertNull(menu.findItem(R.id.groupingFragment));
        assertNull(menu.findItem(R.id.dietListFragment));
        assertNotNull(menu.findItem(R.id.settingsFragment2));
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        assertTrue(shownFragment(main) instanceof NewHome);
    }

    @Test
    public void aReturningUserWhoseLanguageHasCoursesGetsTheCourseTabAndItsLinkAndGroupsKeepTheirTab() throws Exception {
        // After the pass, starts are paid and show the keto bar, which is why its menu can be read
        // by id below.
        MainActivityStartTest.buySevenDayPass();
        // One group stored under home keeps the grouping tab on the next start.
        prefs.edit().putString("groupingDatas", "{\"home\":{\"groups\":[{\"name\":\"Relax\"}]}}").commit();
        Menu menu = ((BottomNavigationView) MainActivityStartTest.launchAfterCourseFetch().findViewById(R.id.nav_view_keto)).getMenu();

        assertNotNull(menu.findItem(R.id.groupingFragment));
        assertNotNull(menu.findItem(R.id.dietListFragment));
        // A new start whose link extra points at the courses path lands on the course list instead
        // of the home destination.
        MainActivity linked = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", "https://deeplink.example/courses/")).setup().get();
        assertEquals(R.id.dietListFragment, linked.navController.getCurrentDestination().getId());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletShowsTheSideMenuWithCommunityOnlyWhenHotAndNewIsOnAndNoSearch() throws Exception {
        MainActivityStartTest.buySevenDayPass();
        // A paid start on a sw600dp screen shows the side menu and hides the bottom bar. Community
        // and search are both absent by default.
        MainActivity main = launch();
        NavigationView side = main.findViewById(R.id.navigation_view_keto);
        assertEquals(View.VISIBLE, side.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_view_keto).getVisibility());
        assertNull(side.getMenu().findItem(R.id.communityFragment));
        assertNull(side.getMenu().findItem(R.id.searchFragment2));

        // The flag is committed before a fresh start, so only that next start adds the community
        // item.
        prefs.edit().putBoolean("showNewAndHot", true).commit();
        assertNotNull(((NavigationView) launch().findViewById(R.id.navigation_view_keto)).getMenu().findItem(R.id.communityFragment));
    }

    @Test
    public void aUserWithoutPremiumGetsExactlyOneOfTheTwoDefaultBars() {
        MainActivity main = launch();
        int shown = 0;
        // Counts visible bars across all five. Exactly one must show, and athul is never the one
        // for an unpaid start.
        for (int bar : new int[]{R.id.nav_view_keto, R.id.nav_view_premium, R.id.nav_view_athul, R.id.nav_view_baby, R.id.nav_view_sparkle}) {
            if (main.findViewById(bar).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
        assertTrue(main.findViewById(R.id.nav_view_athul).getVisibility() == View.GONE);
    }

    @Test
    public void selectingABarItemShowsItsDestination() {
        MainActivity main = launch();

        // Selection goes through the bar's item listener. The looper is idled so the navigation
        // finishes before the destination is checked.
        MainActivityStartTest.bar(main).setSelectedItemId(R.id.newTrackHomeFragment);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertTrue(shownFragment(main) instanceof HomeBannerFragment);
    }
}
