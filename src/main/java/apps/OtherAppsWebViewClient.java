/*
 * Decides, for each navigation inside the other-apps WebView, whether it stays in the view. file:
 * URLs load in place; any other URL is handed to MainActivity.openExternalUrl with the stored
 * context.
 */
package apps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

/**
 * Link taps inside the other-apps page: the page itself and its assets load in place, every other
 * link opens outside the app.
 */
public class OtherAppsWebViewClient extends WebViewClient {
    private final Context context;

    public OtherAppsWebViewClient(Activity activity, Context context, SharedPreferences prefs, String appName) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the local page and its assets itself. Returning
        // true below tells it the URL is handled, so the view doesn't load it.
        if (url.startsWith("file:")) {
            return false;
        }
        MainActivity.openExternalUrl(url, context);
        return true;
    }
}
