/*
 * Checks where MainActivity sends the user for each kind of link: links tapped in its home
 * WebView, the link extra it is launched with, view intents, share links, and a category opened
 * behind an interstitial ad. Every route is observed through the intents the activity records as
 * started. started() drains that queue, startedOnly() demands exactly one intent, and
 * startedScreen() picks the one for a given class. assertVideoList, assertArticle and webPage
 * check the extras sent to the second screen. MainActivity keeps several static fields, two of
 * them private, and resetStatics restores all of them after each test so one test's ad or premium
 * state cannot reach the next.
 */
package com.ixnonor.crafts.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.webkit.WebView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.login.LoginPopupDialog;
import id.ApiClient;
import oddly.satisfying.videos.relax.R;

/** MainActivity's routes: links tapped in the home page, the `link` extra and intent data it starts with, sharing, and the list behind an interstitial. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRoutingTest {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @After
    public void resetStatics() throws Exception {
        // These statics survive between tests in the same JVM, so they are restored to the values
        // these tests start from.
        MainActivity.showPromoOneTime = true;
        MainActivity.itemOpenCount = 2;
        MainActivity.shouldShowAd = false;
        MainActivity.splashRequested = false;
        MainActivity.recentItems = new ArrayList<>();
        // interstitialShown and interstitialLoaded are private static fields, so they are reached
        // by reflection. Passing null as the target to set() is how a static field is written.
        for (String flag : new String[]{"interstitialShown", "interstitialLoaded"}) {
            Field field = MainActivity.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
        // Queues no ad for the next interstitial load, undoing whatever a test supplied.
        InterstitialAd.fillNextLoadForTest(null);
        // The premium statics on ApiClient are cleared as well, so a premium state cannot change
        // later routes.
        ApiClient.isPremium = false;
        ApiClient.premiumPrice = null;
    }

    private MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One short idle runs what the start posted before the test inspects the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        return main;
    }

    /** The home screen (home page tab), with what its start opened already taken. */
    private MainActivity home() {
        MainActivity main = launch(new Intent(app, MainActivity.class));
        // Drains the intents the start itself opened, so later assertions see only the intents
        // caused by taps.
        started(main);
        return main;
    }

    private MainActivity launchWithLink(String link) {
        return launch(new Intent(app, MainActivity.class).putExtra("link", link));
    }

    /** A tap on a link in the home page, as its WebViewClient receives it. */
    private static void tap(MainActivity main, String url) {
        WebView page = main.findViewById(R.id.newHome_webView);
        // Calls the page's WebViewClient directly, the same way a tapped link reaches it. The idle
        // then runs anything the route posted.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static List<Intent> started(Activity activity) {
        List<Intent> all = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent, so collecting the list also empties
        // the queue.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) all.add(next);
        return all;
    }

    private static Intent startedOnly(Activity activity) {
        List<Intent> all = started(activity);
        // When the count is not one, the assertion message lists every intent that was started.
        assertEquals(all.toString(), 1, all.size());
        return all.get(0);
    }

    private static Intent startedScreen(Activity activity, Class<?> screen) {
        for (Intent intent : started(activity)) {
            // Intents without a component, such as implicit view intents, are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    private static void assertVideoList(Intent list, String code, boolean fromNotification) {
        assertEquals(SecondMainActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("videofragment", false));
        assertEquals(code, list.getStringExtra("code"));
        assertEquals(code, list.getStringExtra("name"));
        assertEquals("true", list.getStringExtra("sliding"));
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by accident.
        assertEquals(fromNotification, list.getBooleanExtra("tag", !fromNotification));
    }

    private static void assertArticle(Intent article, String id, boolean push) {
        assertEquals(SecondMainActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertEquals(id, article.getStringExtra("id"));
        // As above, the opposite default makes a missing push extra fail.
        assertEquals(push, article.getBooleanExtra("push", !push));
    }

    private static Bundle webPage(Intent page) {
        assertEquals(SecondMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("webview", page.getStringExtra("fragment"));
        // The web page's options travel in a bundle stored under the args extra.
        return page.getBundleExtra("args");
    }

    // handleDeepLink: one family of routes per test, reached by links in the home page

    @Test
    public void categoryAndArticleLinksOpenTheSecondScreen() {
        MainActivity main = home();

        // For category links, the path segment after category/ becomes both the code and the name.
        // Here the trailing /1 is ignored, giving "Relax".
        tap(main, "https://deeplink.example/category/Relax/1");
        assertVideoList(startedOnly(main), "Relax", false);
        // The custom deeplinkapp scheme follows the same routes as the https links.
        tap(main, "deeplinkapp://app/article/42/read");
        assertArticle(startedOnly(main), "42", false);
        // The articles route has no id, so the article screen opens with an empty id.
        tap(main, "http://links.example/articles");
        assertArticle(startedOnly(main), "", false);
    }

    @Test
    public void pageLinksOpenTheWebPageScreenOrTheBrowser() {
        MainActivity main = home();

        // Everything after openurl/ is kept whole as the page URL, including its own scheme.
        // openurl sets params to true.
        tap(main, "https://deeplink.example/openurl/https://app-host.example/tips.html");
        Bundle args = webPage(startedOnly(main));
        assertEquals("https://app-host.example/tips.html", args.getString("url"));
        assertTrue(args.getBoolean("params"));

        // openurl2 opens the same web page screen with params false, and the #noparams fragment
        // stays part of the URL.
        tap(main, "http://links.example/openurl2/https://app-host.example/offer.html#noparams");
        args = webPage(startedOnly(main));
        assertEquals("https://app-host.example/offer.html#noparams", args.getString("url"));
        assertFalse(args.getBoolean("params"));

        // A referralurl link marks the page with the referal flag.
        tap(main, "deeplinkapp://app/referralurl/https://app-host.example/invite.html");
        args = webPage(startedOnly(main));
        assertEquals("https://app-host.example/invite.html", args.getString("url"));
        assertTrue(args.getBoolean("referal"));

        // The feedback route carries no URL. It opens the web page with the feedback flag and the
        // title "Feedback".
        tap(main, "https://deeplink.example/feedback");
        args = webPage(startedOnly(main));
        assertTrue(args.getBoolean("feedback"));
        assertEquals("Feedback", args.getString("title"));

        // openurlexternally hands the URL to a plain ACTION_VIEW intent instead of the in-app
        // page.
        tap(main, "https://deeplink.example/openurlexternally/https://shop.example/item");
        Intent outside = startedOnly(main);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://shop.example/item"), outside.getData());

        // A link that matches no known route is opened outside the app as a view intent, in a new
        // task.
        tap(main, "https://news.example/story");
        outside = startedOnly(main);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://news.example/story"), outside.getData());
        assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void premiumLinksStartTheUnpaidPurchaseOrThePaywall() {
        MainActivity main = home();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(main);

        // A fullAppConsumable link tapped in the page only logs its event. Nothing is bought,
        // nothing is stored, and no screen is opened.
        tap(main, "https://deeplink.example/fullAppConsumable");
        assertTrue(analytics.loggedEvents.contains("fullAppConsumableDeeplinkSplash"));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertFalse(prefs.contains("fullAppConsumablePurchaseDate"));
        assertTrue(started(main).isEmpty());

        // Both forms of the premium link, https and custom scheme, open OnBoardingMainActivity and
        // record where the purchase started.
        for (String link : new String[]{"https://deeplink.example/buypremium", "deeplinkapp://app/premium"}) {
            tap(main, link);
            Intent paywall = startedOnly(main);
            assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
            assertEquals("fromCardView", paywall.getStringExtra("fromCardView"));
            assertEquals("BuyPremiumIntentMainActivity", prefs.getString("PremiumBuyFrom", ""));
        }
    }

    @Test
    public void reviewLinkOpensTheStorePage() {
        MainActivity main = home();

        tap(main, "https://deeplink.example/review");
        Intent store = startedOnly(main);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        assertEquals(app.getString(R.string.review_on_play), ShadowToast.getTextOfLatestToast());
    }

    // Sharing

    @Test
    public void shareLinksSendToTheNamedAppOrOfferTheChooser() {
        // Three share targets are registered for plain-text sends. They are registered in a
        // different order from the one the chooser is expected to show.
        ResolveInfo bluetooth = shareTarget("com.android.bluetooth");
        ResolveInfo notes = shareTarget("com.example.notes");
        ResolveInfo telegram = shareTarget("org.telegram.messenger");
        for (ResolveInfo target : new ResolveInfo[]{bluetooth, notes, telegram}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        }
        MainActivity main = home();

        // share/<name>/<text> with a named app sends the text directly to that app's package
        // through ACTION_SEND.
        tap(main, "deeplinkapp://app/share/whatsapp/Calm down with this app");
        Intent send = startedOnly(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Calm down with this app", send.getStringExtra(Intent.EXTRA_TEXT));

        // share/all builds a chooser. The com.android.bluetooth target becomes the main intent,
        // and the other two targets follow as labelled initial intents, in the order asserted
        // below rather than the order they were registered.
        tap(main, "http://links.example/share/all/Calm down with this app");
        Intent chooser = startedOnly(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_with_friends), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new ComponentName("com.android.bluetooth", "com.android.bluetooth.Share"), first.getComponent());
        assertEquals("Calm down with this app", first.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(2, others.length);
        assertEquals("org.telegram.messenger", ((LabeledIntent) others[0]).getSourcePackage());
        assertEquals("com.example.notes", ((LabeledIntent) others[1]).getSourcePackage());
    }

    /**
     * Builds a resolvable activity named <pkg>.Share, labelled with its package name.
     */
    private static ResolveInfo shareTarget(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.nonLocalizedLabel = pkg;
        return info;
    }

    // The link MainActivity is started with

    @Test
    public void notificationLinksToPagesOpenTheirScreen() {
        // Links that the activity is launched with open their screen with the push or tag flag set
        // to true. Category links are the exception: they report false.
        assertArticle(startedScreen(launchWithLink("https://deeplink.example/articles"), SecondMainActivity.class), "", true);
        assertArticle(startedScreen(launchWithLink("https://deeplink.example/article/42"), SecondMainActivity.class), "42", true);
        // Percent-escapes in the link are decoded, so the code and name come out as "Slime Asmr".
        assertVideoList(startedScreen(launchWithLink("https://deeplink.example/tags/Slime%20Asmr"), SecondMainActivity.class), "Slime Asmr", true);
        assertVideoList(startedScreen(launchWithLink("https://deeplink.example/category/Kinetic%20Sand"), SecondMainActivity.class), "Kinetic Sand", false);

        // The last segment holds the id, title and channel separated by encoded slashes (%2F).
        // After decoding they split into v123, "Sand cutting" and "Calm Channel".
        Intent player = startedScreen(launchWithLink("https://deeplink.example/video/v123%2FSand%20cutting%2FCalm%20Channel"), SecondMainActivity.class);
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("v123", player.getStringExtra("code"));
        assertEquals("Sand cutting", player.getStringExtra("title"));
        assertEquals("Calm Channel", player.getStringExtra("channel"));

        Bundle args = webPage(startedScreen(launchWithLink("http://links.example/openurl2/https://app-host.example/offer.html"), SecondMainActivity.class));
        assertEquals("https://app-host.example/offer.html", args.getString("url"));
    }

    @Test
    public void theHotAndNewLinkOpensTheCommunityPageWithItsSignInPopup() {
        // hotAndNew starts CommunityActivity. Building that activity from the started intent then
        // shows LoginPopupDialog.
        Intent community = startedScreen(launchWithLink("https://deeplink.example/hotAndNew"), CommunityActivity.class);
        Robolectric.buildActivity(CommunityActivity.class, community).setup();
        shadowOf(getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof LoginPopupDialog);
        assertTrue(popup.isShowing());
    }

    @Test
    public void notificationLinksToTabsAndArticlesAndTheBackLinkSwitchTabs() {
        // a first start knows no course in the language (its course list is fetched after): the home tab
        assertEquals(R.id.newTrackHomeFragment, launchWithLink("https://deeplink.example/courses/").navController.getCurrentDestination().getId());
        // The homePage link also lands on the newTrackHomeFragment tab.
        assertEquals(R.id.newTrackHomeFragment, launchWithLink("https://deeplink.example/homePage").navController.getCurrentDestination().getId());

        // The PageArticle link opens SecondMainActivity with its article fragment.
        assertTrue(startedScreen(launchWithLink("https://deeplink.example/PageArticle"), SecondMainActivity.class).getBooleanExtra("articlefragment", false));

        MainActivity main = home();
        // A goback link tapped in the page switches to the newTrackHomeFragment tab.
        tap(main, "https://deeplink.example/goback");
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void notificationLinkToTheConsumableShowsTheSevenDayOffer() {
        // A monthly price is seeded so the offer has a price to show.
        prefs.edit().putString("monthlyPrice", "$1.99").commit();
        MainActivity main = launchWithLink("https://deeplink.example/fullAppConsumable");

        // Received as a launch extra, the consumable link shows a dialog containing
        // premiumcardview and logs a different event name than the page tap does.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(offer.findViewById(R.id.premiumcardview));
        assertTrue(FirebaseAnalytics.getInstance(main).loggedEvents.contains("fullAppConsumableDeeplink"));
    }

    @Test
    public void viewLinksToTheOneTimeOfferAndThePrivacyPageReachMainActivity() {
        for (String path : new String[]{"/promoOneTime", "/privacyPage"}) {
            // resolveActivity uses the manifest's browsable view filters, which send both paths to
            // MainActivity.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example" + path)).addCategory(Intent.CATEGORY_BROWSABLE);
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }

        // When promoOneTime restarts MainActivity with fromPromoOneTime and finishes this
        // instance, the stored count of 3 is copied to TempAppOpenedtime.
        prefs.edit().putInt("appOpenedtime", 3).commit();
        MainActivity main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/promoOneTime")).setClass(app, MainActivity.class));
        assertTrue(startedScreen(main, MainActivity.class).getBooleanExtra("fromPromoOneTime", false));
        assertTrue(main.isFinishing());
        assertEquals(3, prefs.getInt("TempAppOpenedtime", 0));

        main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/privacyPage")).setClass(app, MainActivity.class));
        // privacyPage opens PrivacyAndTerms with the privacy extra set to "privacy".
        assertEquals("privacy", startedScreen(main, PrivacyAndTerms.class).getStringExtra("privacy"));
    }

    // A category opens its video list, behind an interstitial when one is loaded and ads are due

    @Test
    public void aLoadedInterstitialShowsOnceBeforeTheListOpens() {
        // The counter is a one-element array so the anonymous ad subclass can increment it.
        int[] shows = {0};
        // The next interstitial load yields this ad, and super.show still runs after counting.
        InterstitialAd.fillNextLoadForTest(new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shows[0]++;
                super.show(activity);
            }
        });
        // Ads must be turned on for a category to go through the interstitial path.
        prefs.edit().putBoolean("showAds", true).commit();

        MainActivity main = launchWithLink("https://deeplink.example/category/Relax");
        // The ad is shown once before the first category's list opens.
        assertEquals(1, shows[0]);
        assertVideoList(startedScreen(main, SecondMainActivity.class), "Relax", false);

        main = launchWithLink("https://deeplink.example/category/Calm");
        // The count stays at 1 on the second launch, yet the Calm list still opens.
        assertEquals(1, shows[0]);
        assertVideoList(startedScreen(main, SecondMainActivity.class), "Calm", false);
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheList() {
        InterstitialAd.fillNextLoadForTest(new InterstitialAd() {
            // Holds the callback the activity sets, so that show() can report a failure through
            // it.
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                // Reports a failure instead of showing the ad. The assertion below requires the
                // list to open anyway.
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "Internal error.", "com.google.android.gms.ads"));
            }
        });
        prefs.edit().putBoolean("showAds", true).commit();

        assertVideoList(startedScreen(launchWithLink("https://deeplink.example/category/Relax"), SecondMainActivity.class), "Relax", false);
    }
}
