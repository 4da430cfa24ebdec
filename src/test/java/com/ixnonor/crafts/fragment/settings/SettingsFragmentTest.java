/*
 * Tests the Settings tab of MainActivity. openSettings builds the activity, taps the settings item
 * on whichever bottom bar is visible, idles, and drains started intents. It keeps the
 * ActivityController in controller, because a theme change recreates the activity and
 * controller.get() then returns the new instance. click() taps one view, idles, and returns the
 * next started intent, or null if none, so each check sees the intent from one tap. The tests read
 * and write the package-named preferences the activity uses. tearDown restores the default night
 * mode, which is process-wide static state and would otherwise leak into later tests.
 */
package com.ixnonor.crafts.fragment.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.MainActivityStartTest;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.net.StubServer;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    Application app;
    SharedPreferences prefs;
    /**
     * Replaced on every openSettings call; the theme test reads the current activity through it
     * after recreation.
     */
    ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        StubServer.reset();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** MainActivity with its Settings tab opened from the bottom bar it shows. */
    private MainActivity openSettings() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BottomNavigationView bar = activity.findViewById(R.id.nav_view_keto);
        // Only one of the two bars is shown; the keto bar is tried first, then the premium one.
        if (bar.getVisibility() != View.VISIBLE) bar = activity.findViewById(R.id.nav_view_premium);
        bar.findViewById(R.id.settingsFragment2).performClick();
        shadowOf(getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return activity;
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsTabShowsTheVersionAndEachCardOpensItsScreen() {
        MainActivity activity = openSettings();
        String pkg = activity.getPackageName();

        assertEquals("Version 1.0", text(activity, R.id.version));

        Intent intent = click(activity, R.id.privacyPolicy);
        assertEquals(PrivacyAndTerms.class.getName(), intent.getComponent().getClassName());
        // The extra's key and value are the same string, as are those for terms of use below.
        assertEquals("privacy", intent.getStringExtra("privacy"));
        intent = click(activity, R.id.TermsOfUse);
        assertEquals(PrivacyAndTerms.class.getName(), intent.getComponent().getClassName());
        assertEquals("termsofuse", intent.getStringExtra("termsofuse"));
        assertEquals(FavoriteActivity.class.getName(), click(activity, R.id.favs).getComponent().getClassName());
        assertEquals(SignupActivity.class.getName(), click(activity, R.id.newCategory).getComponent().getClassName());
        intent = click(activity, R.id.changePrefs);
        assertEquals(OnBoardingMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("changePrefs", intent.getStringExtra("changePrefs"));

        // Set to true just before the tap; reading it back with a true default at the check below
        // proves the tap stored false rather than leaving the key absent.
        prefs.edit().putBoolean("premiumFromSettings", true).commit();
        intent = click(activity, R.id.RemoveAds);
        assertEquals(OnBoardingMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fromCardView", intent.getStringExtra("fromCardView"));
        assertFalse(prefs.getBoolean("premiumFromSettings", true));

        intent = click(activity, R.id.tellFriendRelative);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The share tap starts a chooser; the real share intent is nested in EXTRA_INTENT, and its
        // text is the store link built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg,
                ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Rating first tries the market: scheme built from the package name.
        assertEquals(Uri.parse("market://details?id=" + pkg), click(activity, R.id.RateApp).getData());
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"),
                click(activity, R.id.moreappsRelative).getData());
    }

    @Test
    public void rateFallsBackToTheStorePageWithoutAMarketApp() {
        MainActivity activity = openSettings();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // Only the web store URL gets a resolving activity. With checkActivities(true),
        // Robolectric throws ActivityNotFoundException for intents that nothing resolves, so the
        // market: intent fails and the rate handler must fall back.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);

        assertEquals(web.getData(), click(activity, R.id.RateApp).getData());
    }

    @Test
    public void themeCardIsPremiumOnlyCyclesAutoDarkLightAndTheChoiceIsAppliedAtTheNextStart() throws Exception {
        // Activities of earlier tests are never destroyed under Robolectric; forget them, or a night
        // mode change recreates every one of them
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // Relies on the private field name; if AppCompat renames it, getDeclaredField throws
        // NoSuchFieldException and the test errors.
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        MainActivity activity = openSettings();
        // "Auto" is shown while no "themeOfApp" value is stored.
        assertEquals("Auto", text(activity, R.id.darkThemearrow));

        // not premium: the offer, then onboarding; the theme stays
        activity.findViewById(R.id.darkTheme).performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.discovered_premium), shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fromCardView", intent.getStringExtra("fromCardView"));
        // Without premium, the tap ends in the offer and never writes a theme.
        assertFalse(prefs.contains("themeOfApp"));

        // premium (the 7-day pass bought): Auto -> Dark -> Light -> Auto; the activity is recreated in the new mode
        MainActivityStartTest.buySevenDayPass();
        // The returned activity is dropped: the first theme tap recreates it, so the loop goes
        // through controller.get().
        openSettings();
        // The three arrays are index-aligned: starting from Auto, tap one gives Dark, tap two
        // Light, tap three Auto again.
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        String[] labels = {"Dark", "Light", "Auto"};
        for (int i = 0; i < modes.length; i++) {
            // Fetched fresh on each pass, because the previous tap's recreation replaced the
            // activity.
            controller.get().findViewById(R.id.darkTheme).performClick();
            shadowOf(getMainLooper()).idle();
            // The stored preference and AppCompat's process-wide mode must both match after every
            // tap.
            assertEquals(modes[i], prefs.getInt("themeOfApp", 0));
            assertEquals(modes[i], AppCompatDelegate.getDefaultNightMode());
            assertEquals(labels[i], text(controller.get(), R.id.darkThemearrow));
        }

        // the next start applies the stored theme
        prefs.edit().putInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_YES).commit();
        ((AnalyticsApplication) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void loginCardSignsInThroughNewLoginActivityAndASignOutResultSetsTheLabel() {
        MainActivity activity = openSettings();
        // With nobody signed in, the card shows the sign-in label.
        assertEquals(app.getString(R.string.login_signup), text(activity, R.id.cardLoginText));

        activity.findViewById(R.id.cardLogin).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        // The login screen is started for a result and told which action to take through
        // "dataAction".
        assertEquals("signIn", request.intent.getStringExtra("dataAction"));

        // the Auth stand-in signs nobody in: the login screen ends without a result
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, request.intent).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        // Hands the cancelled result back to MainActivity, whose label must stay on sign-in.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.login_signup), text(activity, R.id.cardLoginText));

        // a sign-out answers signOutSuccess, and the label follows it
        ((TextView) activity.findViewById(R.id.cardLoginText)).setText(R.string.log_out);
        Intent signOut = new Intent(app, NewLoginActivity.class).putExtra("dataAction", "signOut");
        NewLoginActivity logout = Robolectric.buildActivity(NewLoginActivity.class, signOut).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(logout).getResultCode());
        assertEquals("signOutSuccess", shadowOf(logout).getResultIntent().getStringExtra("status"));
        // Reuses request.intent so the result matches the pending request from the card tap.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(logout).getResultIntent());
        assertEquals(app.getString(R.string.login_signup), text(activity, R.id.cardLoginText));

        // an OK result without a status leaves the label as it was
        ((TextView) activity.findViewById(R.id.cardLoginText)).setText(R.string.log_out);
        // An OK result whose intent has no "status" extra must leave the label unchanged.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(app.getString(R.string.log_out), text(activity, R.id.cardLoginText));
    }

    @Test
    public void notificationsAreOffWithoutThePermissionAndEachTapFlipsLabelAndPref() {
        MainActivity activity = openSettings();
        // Without POST_NOTIFICATIONS granted, the card shows Off, and the stored "notification" is
        // false; the true default proves it is stored rather than absent.
        assertEquals(app.getString(R.string.off), text(activity, R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));

        // Set to true before the tap; the tap resets it to false, as the check below shows.
        prefs.edit().putBoolean("NotifyPermissionAsked", true).commit();
        activity.findViewById(R.id.autoMay).performClick();
        // After the tap the label uses the notify_on text, a different string resource from the
        // "off" shown at start.
        assertEquals(app.getString(R.string.notify_on), text(activity, R.id.autoMayarrow));
        assertTrue(prefs.getBoolean("notification", false));
        assertFalse(prefs.getBoolean("NotifyPermissionAsked", true));

        activity.findViewById(R.id.autoMay).performClick();
        assertEquals(app.getString(R.string.notify_off), text(activity, R.id.autoMayarrow));
        assertFalse(prefs.getBoolean("notification", true));

        // with the permission the stored choice shows
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs.edit().putBoolean("notification", true).commit();
        activity = openSettings();
        assertEquals(app.getString(R.string.notify_on), text(activity, R.id.autoMayarrow));
    }

    @Test
    public void languageCardShowsOnlyWithSeveralLanguagesAndItsScreenStoresTheChoice() throws Exception {
        MainActivity activity = openSettings();
        // MainActivity stores the server's three languages and sets multiplelanguages
        long deadline = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds while the activity's network work stores the languages; on
        // timeout the card is still hidden and the visibility check fails.
        while (!prefs.getBoolean("multiplelanguages", false) && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Navigating again rebuilds the fragment, which reads "multiplelanguages" afresh.
        activity.navController.navigate(R.id.settingsFragment2);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.changelanguage).getVisibility());
        Intent intent = click(activity, R.id.changelanguage);
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());

        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        ListView list = languages.findViewById(R.id.languageList);
        // Position 2 in the list holds "Deutsch"; the click below selects that row.
        assertEquals("Deutsch", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        assertEquals("de", prefs.getString("languageset", null));
        // The choice is written both to the package-named file and to the default preferences.
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("languageset", null));
        // The language screen closes itself after a choice.
        assertTrue(languages.isFinishing());

        // Clearing the flag and rebuilding the tab hides the language card again.
        prefs.edit().putBoolean("multiplelanguages", false).commit();
        activity.navController.navigate(R.id.settingsFragment2);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.changelanguage).getVisibility());
    }
}
