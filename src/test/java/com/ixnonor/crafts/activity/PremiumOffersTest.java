/*
 * Drives MainActivity's premium flows through the billing client's test hooks: offer dialogs shown
 * on a start, purchases reported while it runs, purchases already owned at connect, and the
 * paywall and one-time offer activities started on certain starts. The billing client is reset
 * before and after each test, and the base class restores the static premium flags, so no purchase
 * carries between tests. Results are read from the premiumapp and ConsumablePremiumFullApp
 * preferences, ApiClient.isPremium, the latest dialog, logged analytics events and the next
 * started activity.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import id.ApiClient;
import oddly.satisfying.videos.relax.R;

/** Premium offers and purchases, all behind the billing stand-in, which answers unpaid unless a test reports a purchase. */
@RunWith(RobolectricTestRunner.class)
public class PremiumOffersTest extends MainActivityStartTest {

    @Before
    public void setUp() {
        BillingClient.resetForTest();
    }

    @After
    public void tearDown() {
        BillingClient.resetForTest();
    }

    /**
     * Builds a purchase from JSON. In these tests state 1 is treated as bought and 2 as pending,
     * and the token is built from the product id, so each product gets its own token.
     */
    private static Purchase purchase(String productId, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"tok-" + productId + "\"}", "");
    }

    /**
     * Clicks the button and then runs the posted main-looper work, so effects such as starting an
     * activity are visible to the next assertion.
     */
    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSevenDayOfferShowsOnlyWithAPriceAndItsCardEndsUnpaid() {
        // two loads counted: this start is the third
        prefs.edit().putInt("total_appload", 2).commit();
        // Without a stored monthlyPrice, even the third start shows no dialog.
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // Adds a price and resets appOpenedtime to 0. total_appload is written again so that this
        // start also counts as the third.
        prefs.edit().putString("monthlyPrice", "2,99 €").putInt("appOpenedtime", 0).putInt("total_appload", 2).commit();
        MainActivity main = launch();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The tap closes the offer and logs the done event but not the dismiss event. No purchase
        // was reported, so the premium flags stay false.
        offer.findViewById(R.id.premiumcardview).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(offer.isShowing());
        assertTrue(FirebaseAnalytics.getInstance(main).loggedEvents.contains("FullAppConsumableDoneClicked"));
        assertFalse(FirebaseAnalytics.getInstance(main).loggedEvents.contains("fullAppPopupDismissed"));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertFalse(ApiClient.isPremium);
        // No newer dialog replaced the offer after the tap.
        assertTrue(ShadowDialog.getLatestDialog() == offer);
    }

    @Test
    public void aReportedPremiumPurchaseIsAcknowledgedGrantsPremiumAndRestarts() throws Exception {
        MainActivity main = launch();
        Purchase bought = purchase("lifetime_premium", 1);
        // Reported while the activity runs. The test expects acknowledgement, both premium flags
        // set, and a welcome dialog.
        BillingClient.purchaseForTest(bought);

        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.welcome_premium), shadowOf(welcome).getTitle().toString());
        assertTrue(bought.isAcknowledged());
        assertTrue(ApiClient.isPremium);
        assertTrue(prefs.getBoolean("premiumapp", false));

        // Confirming the dialog starts a fresh MainActivity and finishes this one, so the new
        // start reads the paid state.
        tap(welcome, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anArticlePurchaseUnlocksArticlesOnlyAndAPendingOneGrantsNothing() throws Exception {
        MainActivity main = launch();
        // article_unlock unlocks articles only: premiumapp stays false.
        BillingClient.purchaseForTest(purchase("article_unlock", 1));
        AlertDialog congrats = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.all_articles_unlocked), shadowOf(congrats).getMessage().toString());
        assertFalse(prefs.getBoolean("premiumapp", false));
        tap(congrats, DialogInterface.BUTTON_POSITIVE);
        // Confirming goes through SplashScreen with a link extra aimed at the article page, not
        // through a MainActivity restart.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("deeplink.example/PageArticle", next.getStringExtra("link"));

        // A fresh start. State 2 is pending, so the purchase stays unacknowledged and nothing is
        // granted, though a dialog still reports it.
        main = launch();
        Purchase pending = purchase("lifetime_premium", 2);
        BillingClient.purchaseForTest(pending);
        assertEquals("Sorry, Your purchase is still pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(pending.isAcknowledged());
        assertFalse(ApiClient.isPremium);
        assertFalse(prefs.getBoolean("premiumapp", false));
    }

    @Test
    public void aBoughtSevenDayPassOpensItsWindowAtTheNextStartUntilSevenDaysHavePassed() throws Exception {
        MainActivity main = launch();
        BillingClient.purchaseForTest(purchase("unlockappfull_7_iap_ios4", 1));
        // For the pass, confirming opens onboarding with target none instead of restarting
        // MainActivity.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("none", next.getStringExtra("target"));

        // The next start reads the stored pass and sets both flags. Paid starts show the keto bar.
        main = launch();
        assertTrue(prefs.getBoolean("ConsumablePremiumFullApp", false));
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_view_keto).getVisibility());

        // Writes the purchase date eight days back in the yyyy-MM-dd HH:mm:ss pattern. For a start
        // made at noon on the 10th, it stores noon on the 2nd, which is more than seven days
        // earlier, so the next start clears both flags.
        String eightDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000));
        prefs.edit().putString("fullAppConsumablePurchaseDate", eightDaysAgo).commit();
        launch();
        assertFalse(prefs.getBoolean("ConsumablePremiumFullApp", false));
        assertFalse(prefs.getBoolean("premiumapp", false));
    }

    @Test
    public void anOwnedPremiumPurchaseIsRestoredOnConnect() throws Exception {
        // Owned before the start, so it is found when the billing client connects. A restore shows
        // no dialog.
        BillingClient.ownForTest(purchase("lifetime_premium", 1));
        launch();

        assertTrue(prefs.getBoolean("premiumapp", false));
        assertTrue(ApiClient.isPremium);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everySecondStartAfterTheSecondOpensThePaywallUnlessPremium() throws Exception {
        // With the counter at 3, this start opens the paywall and stores 4.
        prefs.edit().putInt("appOpenedtime", 3).commit();
        MainActivity main = launch();
        Intent paywall = shadowOf(main).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        // The extra names one of three entry points, and the start records a non-empty
        // PremiumBuyFrom.
        assertTrue(Arrays.asList("fromCardView", "fromCardRibson", "fromCardNotifyPremium").contains(paywall.getStringExtra("fromCardView")));
        assertNotEquals("", prefs.getString("PremiumBuyFrom", ""));
        assertEquals(4, prefs.getInt("appOpenedtime", 0));

        buySevenDayPass();
        // The same counter value after buying the pass starts no activity, because paid starts
        // skip the paywall.
        prefs.edit().putInt("appOpenedtime", 3).commit();
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void theOneTimeOfferOpensOnceWhenIntroduced() {
        // introductoryshow makes the start open PremiumOneTime for the fixed package id and clear
        // showPromoOneTime. The base teardown sets the static back to true.
        prefs.edit().putBoolean("introductoryshow", true).commit();
        MainActivity main = launch();
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumOneTime.class.getName(), offer.getComponent().getClassName());
        assertEquals("keto.weightloss.diet.plan", offer.getStringExtra("packageId"));
        assertTrue(FirebaseAnalytics.getInstance(main).loggedEvents.contains("oneTimeNotificationOpened"));
        assertFalse(MainActivity.showPromoOneTime);

        // The static is still false within this test, so a second start opens nothing.
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }
}
