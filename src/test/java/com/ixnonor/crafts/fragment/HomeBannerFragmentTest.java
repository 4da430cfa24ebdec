/*
 * Tests the banner tab of MainActivity against StubServer. It covers what is drawn from the cached
 * list in ApiClient's store, when the fetched list replaces that cache, taps that open categories
 * and search, the merging of favourites, and the failure and offline dialogs. The static
 * categoriesLoaded flag and MainActivity.recentItems outlive an activity, so they are reset around
 * every test, and the server is reset after each one. MainActivity's start tab already fetches the
 * home list, so each test first waits for that fetch by watching randomCategory, then removes the
 * key so the next wait catches the next fetch.
 */
package com.ixnonor.crafts.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.net.StubServer;
import com.ixnonor.crafts.others.BannerItem;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import id.ApiClient;
import oddly.satisfying.videos.relax.R;

/** The banner tab (newTrackHomeFragment): cached list, the fetched one from the server stand-in, taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerFragmentTest {
    /**
     * One cached banner in the same shape as the server's list. Its name differs from every served
     * one, so a test can tell the cache from the reply.
     */
    private static final String CACHED = "[{\"category\":\"cached one\",\"imgurl\":\"https://app-host.example/images/home/c.png\"}]";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // A fresh test WorkManager and Picasso provider for each test's new application.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a test that opened this tab before (its Cancel on the home page's dialog) may have set it
        HomeBannerFragment.categoriesLoaded = false;
    }

    @After
    public void tearDown() {
        StubServer.reset();
        HomeBannerFragment.categoriesLoaded = false;
        // recentItems is static, so it gets a new empty list to keep one test's search items out
        // of the next.
        MainActivity.recentItems = new ArrayList<>();
    }

    /**
     * Starts the app (its start tab, the new home page, fetches randomCategory too), then opens the
     * banner tab and runs its first onCreateView only, so the list holds what was cached.
     */
    private MainActivity openBanners() throws InterruptedException {
        // Launching starts the start tab's fetch. Waiting for it here keeps its reply from landing
        // after the banner tab opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitFetch();
        // Removing the key lets the next awaitFetch wait for the banner tab's own fetch.
        prefs.edit().remove("randomCategory").commit();
        main.navController.navigate(R.id.newTrackHomeFragment);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // Runs the pending navigation transaction now, so the fragment's view exists when the list
        // is looked up.
        host.getChildFragmentManager().executePendingTransactions();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // An exact 1080x1920 measure and layout create the child rows that shown() reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return main;
    }

    /** Runs the main looper until the home list's answer has been handled (it stores randomCategory first). */
    private void awaitFetch() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        // Waits up to 15 s for randomCategory, the sign the reply was handled, then gives 100 ms
        // more looper time for work posted after it. It does not fail on timeout; the caller's
        // assertions do.
        while (!prefs.contains("randomCategory") && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ArrayList<String> shown(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        ArrayList<String> names = new ArrayList<>();
        // Reads laid-out children only, so it can return fewer names than the adapter holds, as
        // with three names for four items below.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.bannerName)).getText().toString());
        return names;
    }

    private static String served() throws Exception {
        // The exact body the server answers for the home list, for comparison with the stored
        // JSON.
        return new String(Files.readAllBytes(new File(StubServer.DATA, "home.json").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void cachedBannersShowThenTheFetchedOnesAndTapsOpenCategoriesAndSearch() throws Exception {
        // Saves the cache under "main" through an ApiClient's store before the app starts, so the
        // tab's first view draws it.
        new ApiClient(app, null, null).store.save(CACHED, "main");
        MainActivity main = openBanners();
        assertEquals(Arrays.asList("cached one"), shown(main));

        // Waits for the banner tab's own fetch, whose reply replaces the cached list.
        awaitFetch();
        assertEquals(Arrays.asList("slime", "kinetic sand", "soap cutting"), shown(main));
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(served(), new ApiClient(app, null, null).store.getJson());
        // randomCategory is set to one of the four served categories.
        assertTrue(Arrays.asList("slime", "kinetic sand", "soap cutting", "paint mixing").contains(prefs.getString("randomCategory", "")));
        // the first category and blank/"premium" ones are left out of the search list
        assertEquals(Arrays.asList("kinetic sand", "soap cutting", "paint mixing"), MainActivity.recentItems);
        // The home request carries an appname query parameter.
        assertTrue(StubServer.last("get-home-api.php").query.containsKey("appname"));

        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.getChildAt(0).performClick();
        // A short looper run lets the work posted by the click start the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("videofragment", false));
        assertEquals("slime", category.getStringExtra("code"));

        // "soap cutting" carries a deeplinkurl: routed through the deep link handling to its category
        list.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        // The category code arrives URL-encoded, with its space written as %20.
        assertEquals("soap%20cutting", shadowOf(main).getNextStartedActivity().getStringExtra("code"));

        // The voice button opens SecondMainActivity with the search fragment flag.
        main.findViewById(R.id.main_fab_voice).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("searchFragment", false));
    }

    @Test
    public void theFetchedListReplacesADifferentCacheOnlyBeforeAnyRefreshButAlwaysAnEmptyOne() throws Exception {
        // With categoriesLoaded already true, a reply that differs from a non-empty cache is not
        // applied, and the stored JSON stays as cached.
        HomeBannerFragment.categoriesLoaded = true;
        new ApiClient(app, null, null).store.save(CACHED, "main");
        MainActivity main = openBanners();
        awaitFetch();
        assertEquals(Arrays.asList("cached one"), shown(main));
        assertEquals(CACHED, new ApiClient(app, null, null).store.getJson());

        // Clearing the store's own preferences file empties the cache. The reply is then applied
        // even though the flag is still set.
        app.getSharedPreferences(app.getPackageName() + "_store", Context.MODE_PRIVATE).edit().clear().commit();
        prefs.edit().remove("randomCategory").commit();
        main = openBanners();
        awaitFetch();
        assertEquals(Arrays.asList("slime", "kinetic sand", "soap cutting"), shown(main));
    }

    @Test
    public void savedFavouritesAreMergedIntoTheStoreAndSavedBack() throws Exception {
        BannerItem stored = new BannerItem();
        stored.setName("Stored");
        // One favourite is already in the store under the key STORED, and another is in favslist.
        // After loading, both are in the store and both are written back to favslist.
        new ApiClient(app, null, null).store.put("STORED", stored);
        prefs.edit().putString("favslist", "[{\"name\":\"Saved\",\"code\":\"abc\",\"title\":\"A video\"}]").commit();

        openBanners();
        awaitFetch();
        ApiClient client = new ApiClient(app, null, null);
        assertTrue(client.store.contains("SAVED"));
        // The saved entry merged from favslist comes after the stored one, at index 1.
        assertEquals("abc", client.store.getFavorites().get(1).getCode());
        String saved = prefs.getString("favslist", "");
        assertTrue(saved, saved.contains("\"Stored\"") && saved.contains("\"Saved\""));
    }

    @Test
    public void withNothingCachedAFailedFetchLiftsTheOverlayAndItsRetryLoadsTheList() throws Exception {
        // The start tab's fetch is allowed to finish before the cache is cleared and the home
        // answer is switched to failing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitFetch();
        app.getSharedPreferences(app.getPackageName() + "_store", Context.MODE_PRIVATE).edit().clear().commit();
        StubServer.serve("home", "none");
        main.navController.navigate(R.id.newTrackHomeFragment);
        long deadline = System.currentTimeMillis() + 15000;
        // Polls until the failure dialog appears. The progress overlay must be hidden even though
        // no list is shown.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, main.findViewById(R.id.progressView).getVisibility());

        StubServer.reset();
        // Removing the key makes awaitFetch wait for the retry's reply.
        prefs.edit().remove("randomCategory").commit();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFetch();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.progressView).getVisibility());
    }

    @Test
    public void offlineTheListWaitsForRetryAndCancelClosesTheApp() throws Exception {
        // the cache equals what the server answers, so the answer changes nothing
        HomeBannerFragment.categoriesLoaded = true;
        new ApiClient(app, null, null).store.save(served(), "main");
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitFetch();
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // A null active network makes the tab find itself offline when it opens.
        connectivity.setActiveNetworkInfo(null);
        online.navController.navigate(R.id.newTrackHomeFragment);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = online.findViewById(R.id.recyclerView);
        // Offline, the tab sets no adapter at all, even with a cache present.
        assertNull(list.getAdapter());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Retry while still offline shows a new dialog and still sets no list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertNull(list.getAdapter());

        // Any connected NetworkInfo counts as online. Retry then fills the adapter with four items
        // within a single idle.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());

        connectivity.setActiveNetworkInfo(null);
        online.navController.navigate(R.id.newTrackHomeFragment);
        shadowOf(getMainLooper()).idle();
        // Cancel on the offline dialog finishes MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(online.isFinishing());
    }
}
