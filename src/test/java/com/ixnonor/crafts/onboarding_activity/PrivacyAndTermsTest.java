/*
 * Robolectric tests that PrivacyAndTerms loads the page named by its launch extra into its WebView
 * with JavaScript on. They also check that with no active network it loads nothing and shows a
 * dialog, whose Retry checks the network again and whose Cancel finishes the activity. The
 * connectivity shadow is set before each open(), since the activity reads it at launch and again
 * on each Retry.
 */
package com.ixnonor.crafts.onboarding_activity;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import id.ApiClient;
import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Puts the name in as both key and value, so open("privacy") sends privacy=privacy; setup()
     * runs create, start and resume, so the page or the dialog is already there when the activity
     * is returned.
     */
    private PrivacyAndTerms open(String extra) {
        Intent intent = new Intent(context, PrivacyAndTerms.class).putExtra(extra, extra);
        return Robolectric.buildActivity(PrivacyAndTerms.class, intent).setup().get();
    }

    /**
     * Rebuilt from ApiClient's query parameters and the app_name2 string rather than written out,
     * so the assertions follow their values; "terms.php" gives the fixed host path, then the page,
     * then the parameters, then &apptitle= and the title.
     */
    private String expectedUrl(String page) {
        return "https://app-host.example/wellness/" + page + new ApiClient(context, null, null).getUrlParams(context)
                + "&apptitle=" + context.getString(R.string.app_name2);
    }

    private static WebView webView(PrivacyAndTerms activity) {
        return activity.findViewById(R.id.privacyandtermsWebview);
    }

    @Test
    public void eachExtraLoadsItsPageWithTheAppsQueryAndTitle() {
        PrivacyAndTerms privacy = open("privacy");
        assertEquals(expectedUrl("privacy.php"), shadowOf(webView(privacy)).getLastLoadedUrl());
        assertTrue(webView(privacy).getSettings().getJavaScriptEnabled());

        assertEquals(expectedUrl("terms.php"), shadowOf(webView(open("termsofuse"))).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheDialogRetryReloadsAndCancelFinishes() {
        ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
        connectivity.setActiveNetworkInfo(null);
        PrivacyAndTerms activity = open("termsofuse");
        // A null last URL shows that nothing was loaded while offline.
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // still offline: Retry brings the dialog back
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before the next check.
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different instance shows that Retry built a new dialog rather than leaving the old one
        // up.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        // back online: Retry loads the page
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(expectedUrl("terms.php"), shadowOf(webView(activity)).getLastLoadedUrl());

        // A second activity, opened offline, checks that the negative button finishes it.
        connectivity.setActiveNetworkInfo(null);
        PrivacyAndTerms other = open("privacy");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
