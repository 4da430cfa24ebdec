/*
 * Shared helper that combines an HTTP client, query parameter builders, static event logging and
 * an AppStore. initialize must run after the constructor, because it turns the versionCode the
 * constructor read into topicId. getUrlParams builds on getCommonParams, and both read
 * countryCode, falling back to the locale's country when initialize has not run.
 */
package id;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * The app's shared helper: the HTTP client, the query parameters every request carries, the event
 * logger and the local store. Usable right after the constructor; initialize() fills the statics
 * that describe this install (country, device, title, premium state).
 */
public class ApiClient {

    /**
     * Statics are shared process-wide; this false holds until initialize reads the stored
     * "premiumapp" flag.
     */
    public static boolean isPremium = false;
    public static String countryCode;
    public static String appTitle;
    public static String premiumProductId;
    public static String premiumPrice;
    public static String premiumPriceMacro;
    public static String topicId;
    public static String deviceType;
    public static final String EVENT_CATEGORY = "android";
    /**
     * Every constructor sets this from the package info; it stays 0 if that lookup fails.
     */
    public static int versionCode;

    // The event logger is static; the last tracker and analytics handed in are the ones it feeds.
    private static Tracker tracker;
    private static FirebaseAnalytics analytics;

    public AppStore store;
    public String appVersion = "";
    private final Context context;
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public ApiClient(Context ctx, Tracker tracker, FirebaseAnalytics analytics) {
        context = ctx;
        // A null argument keeps the earlier instance, so an ApiClient built without a tracker or
        // analytics still logs through the ones passed in before.
        if (tracker != null)
            ApiClient.tracker = tracker;
        if (analytics != null)
            ApiClient.analytics = analytics;
        // Each ApiClient creates its own AppStore, and each AppStore keeps its own in-memory
        // favourites cache.
        store = new AppStore(ctx);
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVersion = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initialize() {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        try {
            // The SIM country may be empty, or the service may be unavailable. In either case the
            // default locale's country is used below.
            countryCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countryCode == null || countryCode.isEmpty())
            countryCode = Locale.getDefault().getCountry();
        // Lower-cased in the root locale so the result does not depend on the device language; for
        // example, "US" becomes "us".
        countryCode = countryCode.toLowerCase(Locale.ROOT);
        // A smallest width of 600dp or more is sent as "t", anything narrower as "p".
        deviceType = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "t" : "p";
        appTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // topicId is versionCode as text, so it reads "0" when the constructor's package lookup
        // failed.
        topicId = String.valueOf(versionCode);
        isPremium = prefs.getBoolean("premiumapp", false);
        // the price the billing query stored last time, until it answers again
        premiumPrice = prefs.getString("monthlyPrice", null);
        premiumPriceMacro = prefs.getString("price_macro", null);
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    /** "?..." form: for a URL that has no query yet. */
    public String getUrlParams(Context ctx) {
        // Example: with versionCode 42 and no saved language this gives
        // "?versionCode=42&appname=...&lang=en&country=..".
        return "?versionCode=" + versionCode + getCommonParams(ctx);
    }

    /** "&..." form: app package, language and country, for a URL that already has a query. */
    public String getCommonParams(Context ctx) {
        // Uses the stored "languageset" value, or "en" when none is saved.
        String language = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
        // Covers calls made before initialize has set countryCode.
        String country = countryCode != null ? countryCode : Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
        try {
            // Each value is URL-encoded, so spaces and reserved characters cannot break the query.
            return "&appname=" + URLEncoder.encode(ctx.getPackageName(), "UTF-8")
                    + "&lang=" + URLEncoder.encode(language, "UTF-8")
                    + "&country=" + URLEncoder.encode(country, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string keeps callers' string concatenation working; the URL is then sent
            // without these three parameters.
            return "";
        }
    }

    public static void logEvent(String category, String action, String label, boolean nonInteraction) {
        try {
            // Each backend has its own try block, so a failure in one still lets the other record
            // the event.
            if (tracker != null)
                tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                        .setLabel(label).setNonInteraction(nonInteraction).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (analytics != null) {
                // The category becomes the Firebase event name, and action and label travel as
                // parameters. For example, category "video play" is logged as event "video_play".
                Bundle params = new Bundle();
                params.putString("action", action);
                params.putString("label", label);
                // Firebase event names take letters, digits and underscores only
                analytics.logEvent(category.replaceAll("[^A-Za-z0-9_]", "_"), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether a network is connected; connectedOnError when that cannot be told. */
    public static boolean checkConnection(Activity activity, boolean connectedOnError) {
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as offline.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            // The caller chooses the answer for a failed lookup, for example true to try a request
            // anyway.
            return connectedOnError;
        }
    }
}
