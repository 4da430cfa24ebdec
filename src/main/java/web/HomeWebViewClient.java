/*
 * Only file: URLs stay in the WebView. Every other URL is consumed: it goes to handleDeepLink when
 * the host activity is a MainActivity and is opened externally otherwise.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

/**
 * Link taps inside the home page: the page itself and its assets load in place, every other link
 * goes through MainActivity's deep link routing (which opens unknown links outside the app).
 */
public class HomeWebViewClient extends WebViewClient {
    private final Context context;
    private final Activity activity;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file:")) {
            // Returning false lets the WebView load any file: URL itself.
            return false;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).handleDeepLink(url, view.getTitle(), activity);
        } else {
            MainActivity.openExternalUrl(url, context);
        }
        // Returning true stops the WebView from loading the URL, since it has already been handed
        // off above.
        return true;
    }
}
