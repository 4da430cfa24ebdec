/*
 * Drives MainActivity under Robolectric to check its home tab. The WebView loads the bundled asset
 * page with the app's query string plus flags taken from shared preferences and configuration, and
 * its HomeWebViewClient sends links to in-app screens or to outside viewers. The assistant and
 * voice buttons start further activities. Every test builds a fresh activity through start(),
 * which idles the main looper and drains the started-activity queue, so later checks see only
 * intents caused by the test's own taps. Network state is switched through the shadow
 * ConnectivityManager in the connectivity field, and offline dialogs are answered through click().
 * StubServer is started once per class and reset after each test.
 */
package com.ixnonor.crafts.fragment.newHome;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.net.StubServer;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import oddly.satisfying.videos.relax.R;
import web.HomeWebViewClient;

/** The start tab (newHome): the asset page in a WebView, its links, the assistant, the search button. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {
    /**
     * Expected URL prefix; each test appends appHelper.getUrlParams(main) and, where set, the
     * flags read from preferences.
     */
    private static final String PAGE = "file:///android_asset/onboarding/newhome.html";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The package-named private preferences file; the tests write "showAssistant",
     * "showHomeCardAnimation" and "prefsPlan" here, and read "randomCategory", to steer and
     * observe the activity.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Reassigned in setUp, so each test starts from the shadow's own network state until online()
     * changes it.
     */
    private ShadowConnectivityManager connectivity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Must run before any activity is built, so WorkManager calls made during startup reach a
        // test instance instead of failing.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Picasso gets its context from this provider, so it must exist before the activity loads
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
    }

    @After
    public void tearDown() {
        // Clears the requests StubServer recorded, so one test's traffic can't satisfy another's
        // checks.
        StubServer.reset();
        // Cancel on the offline dialog opens the banner tab, which refills the search list
        MainActivity.recentItems = new ArrayList<>();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible in one call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    private static WebView webView(MainActivity main) {
        return main.findViewById(R.id.newHome_webView);
    }

    private void online(boolean online) {
        // A null active network reads as offline; a connected Wi-Fi info reads as online.
        connectivity.setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void click(int button) {
        // Presses a button on the newest alert dialog, then idles so that work posted by the
        // button's handler runs before the caller asserts. It fails with a NullPointerException if
        // no dialog has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theHomePageLoadsWithTheAppsQueryItsLinksRouteAndTheSearchButtonOpensSearch() throws Exception {
        MainActivity main = start();
        WebView page = webView(main);
        // With night mode off and no animation or plan preference, the query is exactly
        // getUrlParams and carries no extra flags.
        assertEquals(PAGE + main.appHelper.getUrlParams(main), shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // the first page load after the start skips the cache, later ones use it
        assertEquals(WebSettings.LOAD_DEFAULT, page.getSettings().getCacheMode());
        assertFalse(main.drawerEnabled);

        WebViewClient links = shadowOf(page).getWebViewClient();
        assertTrue(links instanceof HomeWebViewClient);
        // A link back into the same page returns false, so the WebView loads it itself.
        assertFalse(links.shouldOverrideUrlLoading(page, PAGE + "#top"));
        assertTrue(links.shouldOverrideUrlLoading(page, "https://deeplink.example/category/relax/relax"));
        // The category screen is started only after the looper clock moves forward. The outside
        // link at the next step is checked without idling, so it starts at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        // The category code taken from the link's path arrives as the "code" extra.
        assertEquals("relax", category.getStringExtra("code"));
        assertTrue(links.shouldOverrideUrlLoading(page, "https://www.example.org/other"));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.org/other", outside.getDataString());

        // Polls for up to 15 seconds of real time, advancing the looper and sleeping in turns,
        // because "randomCategory" is stored only once a network answer has been processed.
        long deadline = System.currentTimeMillis() + 15000;
        while (!prefs.contains("randomCategory") && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The stored value must be one of the four categories the test accepts; on timeout the
        // empty default fails this check.
        assertTrue(Arrays.asList("slime", "kinetic sand", "soap cutting", "paint mixing").contains(prefs.getString("randomCategory", "")));

        main.findViewById(R.id.main_fab_voice).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("searchFragment", false));
    }

    @Test
    public void nightModeAnimationAndPlanAreAddedToThePageQuery() {
        // The "+night" qualifier puts the configuration in night mode, which adds "&dark" to the
        // query.
        RuntimeEnvironment.setQualifiers("+night");
        prefs.edit().putBoolean("showHomeCardAnimation", true).putString("prefsPlan", "keto").commit();
        MainActivity main = start();
        // The flags come in a fixed order: dark, then showanimation, then prefs= with the stored
        // plan.
        assertEquals(PAGE + main.appHelper.getUrlParams(main) + "&dark&showanimation&prefs=keto",
                shadowOf(webView(main)).getLastLoadedUrl());
    }

    @Test
    public void theAssistantShowsWhenAskedAndOpensOnboardingOnlineOrAfterRetry() {
        MainActivity hidden = start();
        // Without the "showAssistant" preference the assistant image stays hidden.
        assertEquals(View.GONE, hidden.findViewById(R.id.assistantImageView).getVisibility());

        prefs.edit().putBoolean("showAssistant", true).commit();
        // A second activity is needed because the preference is read while the activity starts.
        MainActivity main = start();
        View assistant = main.findViewById(R.id.assistantImageView);
        assertEquals(View.VISIBLE, assistant.getVisibility());
        assistant.performClick();
        Intent onboarding = shadowOf(main).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals("fromRemyAssistant", onboarding.getStringExtra("fromCardView"));

        online(false);
        assistant.performClick();
        // Offline, the tap starts nothing and shows a retry dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        online(true);
        // Retrying after the network comes back starts onboarding.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(OnBoardingMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineThePageWaitsForRetryAndCancelOpensTheBannerTab() {
        online(false);
        MainActivity main = start();
        // Offline, the page is never loaded; a dialog is shown instead.
        assertNull(shadowOf(webView(main)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        // Retrying while still offline shows a new dialog rather than loading the page.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        online(true);
        click(DialogInterface.BUTTON_POSITIVE);
        // Once online, the retry loads the page with the same query as a normal start.
        assertEquals(PAGE + main.appHelper.getUrlParams(main), shadowOf(webView(main)).getLastLoadedUrl());

        online(false);
        MainActivity other = start();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancel moves navigation to newTrackHomeFragment; tearDown resets recentItems, which that
        // tab fills.
        assertEquals(R.id.newTrackHomeFragment, other.navController.getCurrentDestination().getId());
    }
}
