/*
 * Shows AdsPopupDialog over a RecipeActivity with a PopupHost already showing. It checks that
 * showing the popup logs one analytics event, and that its action button stores
 * "adsFinishPopupShown", dismisses both the popup and the host, runs the listener, and logs a
 * second event. Events are read from the lists on the shared analytics instance; @After clears
 * them so tests don't see each other's events.
 */
package com.ixnonor.crafts.onboarding_activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.keto.recipe.RecipeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class AdsPopupDialogTest {

    /**
     * The instance comes from getInstance, so it is the same one the popup logs to.
     */
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void forgetEvents() {
        analytics.loggedEvents.clear();
        analytics.loggedParams.clear();
    }

    @Test
    public void shownPopupLogsAndItsButtonStoresTheFlagClosesBothAndTellsTheListener() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        // The host must already be showing, so the test can prove the button also dismisses it.
        PopupHost host = new PopupHost(activity);
        host.show();
        final boolean[] told = {false};
        // The same activity is passed twice, 1080 is passed as given, and the listener only sets
        // told[0], so its call can be checked after the click.
        AdsPopupDialog popup = new AdsPopupDialog(activity, activity, 1080, () -> told[0] = true, host);
        popup.show();
        shadowOf(getMainLooper()).idle();
        // Idling first lets posted work finish; exactly one event is expected, so the event list
        // is an exact match.
        assertEquals(List.of("AdsAfterPurchasePopupShown"), analytics.loggedEvents);

        popup.findViewById(R.id.buttonAction).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("adsFinishPopupShown", false));
        assertFalse(host.isShowing());
        assertTrue(told[0]);
        assertFalse(popup.isShowing());
        // The continue event must follow the shown event, with nothing logged in between.
        assertEquals(List.of("AdsAfterPurchasePopupShown", "AdsAfterPurchaseContinue"), analytics.loggedEvents);
    }
}
