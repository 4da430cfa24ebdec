/*
 * Checks the community destination in MainActivity's tablet side menu under the sw600dp qualifier.
 * A stub server is started once for the class and reset after each test. Each test first calls
 * MainActivityStartTest.buySevenDayPass, so the activity builds the side menu that sideMenu reads.
 * The showNewAndHot preference, written before the activity is built, decides whether the
 * community item exists. The sign-in test follows the popup through the login activity's result
 * and then back out of the destination.
 */
package com.ixnonor.crafts.fragment.community;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.navigation.NavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.MainActivityStartTest;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ui.login.LoginPopupDialog;
import oddly.satisfying.videos.relax.R;

/** The hot-and-new tab sits in the tablets' side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class CommunityFragmentTest {

    /**
     * Application context, reassigned before each test; its preferences file is where the flag the
     * activity reads is written.
     */
    Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; between tests tearDown only resets it, so it is never
        // restarted.
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // Resets the shared stub server after every test while leaving it running for the next.
        StubServer.reset();
    }

    /** The side menu of a user who bought the 7-day pass (the other users' menu is picked at random). */
    private static NavigationView sideMenu(MainActivity activity) {
        // findViewById returns null if the layout built for this user lacks this view, so callers
        // buy the pass before building the activity.
        return activity.findViewById(R.id.navigation_view_keto);
    }

    @Test
    public void signInPopupShowsWhileNobodyIsSignedInItsButtonSignsInAndBackLeaves() throws Exception {
        // The pass is recorded before the activity is built, since the side menu is chosen during
        // setup.
        MainActivityStartTest.buySevenDayPass();
        // commit() rather than apply() so the flag is written synchronously before MainActivity
        // reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Triggering the item through its menu runs the same selection handling as a tap; idling
        // then lets the navigation complete.
        sideMenu(activity).getMenu().performIdentifierAction(R.id.communityFragment, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.communityFragment, activity.navController.getCurrentDestination().getId());

        // The latest dialog is cast to LoginPopupDialog, so if any other dialog were shown after
        // it the cast would fail.
        LoginPopupDialog popup = (LoginPopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The start queue was drained just above, so the next started-for-result intent is the one
        // this button produced.
        popup.findViewById(R.id.signInButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        // The login screen is told what to do through the dataAction extra.
        assertEquals("signIn", request.intent.getStringExtra("dataAction"));

        // the Auth stand-in signs nobody in: the popup stays
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, request.intent).setup().get();
        // Delivers the login activity's own result code and intent back to MainActivity, as the
        // system would when that activity finishes.
        shadowOf(activity).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(popup.isShowing());

        // Back on the popup both dismisses it and leaves the community destination; only leaving
        // is checked, not which destination follows.
        popup.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNotEquals(R.id.communityFragment, activity.navController.getCurrentDestination().getId());
        assertFalse(popup.isShowing());
    }

    @Test
    public void theTabIsOfferedOnlyWithShowNewAndHot() throws Exception {
        // Same pass, but showNewAndHot is left unset, so the menu is built without the community
        // item and findItem returns null.
        MainActivityStartTest.buySevenDayPass();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(sideMenu(activity).getMenu().findItem(R.id.communityFragment));
    }
}
