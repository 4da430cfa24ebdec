/*
 * Checks that OtherAppsActivity shows a bundled HTML page in a WebView, with the app's package and
 * the requested app name in the query. Any other link goes to an outside viewer. open builds the
 * launch intent with the appName extra. The second test runs under the night qualifier and starts
 * offline through Robolectric's connectivity shadow. Retry while still offline shows a new dialog
 * and loads nothing, retry after the network returns loads the page with a dark flag, and the
 * negative button finishes the activity.
 */
package com.ixnonor.crafts.fragment.grouping;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {

    /**
     * Application context for the launch intents and the connectivity service.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * The appName extra names the app whose page is shown; it ends up as the last appname query
     * parameter.
     */
    private Intent open(String appName) {
        return new Intent(app, OtherAppsActivity.class).putExtra("appName", appName);
    }

    @Test
    public void loadsTheAssetPageWithTheAppsQueryAndAppNameAndOpensLinksOutside() {
        OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class, open("calm.sounds.example")).setup().get();
        WebView webView = activity.findViewById(R.id.newHome_webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL starts with the asset page, versionCode 1 and the host app's package as appname,
        // and ends with the requested app as a second appname, so that parameter appears twice.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?versionCode=1&appname=" + app.getPackageName()));
        assertTrue(url, url.endsWith("&appname=calm.sounds.example"));
        // The page is loaded with JavaScript enabled.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false leaves the asset page to load inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/onboarding/newhome.html"));
        // true stops the WebView from loading any other link and an ACTION_VIEW intent for that
        // URI is started instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://deeplink.example/articles"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://deeplink.example/articles"), outside.getData());
    }

    @Test
    @Config(qualifiers = "night")
    public void offlineTheDialogRetriesUntilOnlineAndCancelCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A WiFi network in the DISCONNECTED state is reported as active, which the activity
        // treats as no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class, open("calm.sounds.example")).setup().get();
        WebView webView = activity.findViewById(R.id.newHome_webView);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Retry while still offline shows a new dialog instance and loads no page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // Restoring the saved network lets the next retry load the page.
        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        // Under the night qualifier the loaded URL ends with an extra &dark flag.
        assertTrue(url, url.endsWith("&appname=calm.sounds.example&dark"));

        // The first dialog, still held, supplies the negative button, which finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
