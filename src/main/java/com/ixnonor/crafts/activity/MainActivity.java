package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.Purchase;
import com.aravind.onetimepurchase.OneTimeBilling;
import com.aravind.onetimepurchase.OneTimeRegistry;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.BannerItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.preference.PreferenceManager;

import id.ApiClient;
import id.DeepLinkPatterns;
import locale.LocaleWrapper;
import oddly.satisfying.videos.relax.R;
import purchase.PurchaseManager;
import state.AppState;
import streak.StreakDialog;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Holds the last Runnable posted to a Handler by openArticle, openVideoList or onBackPressed.
     * Each post overwrites it, and nothing in this class cancels a posted runnable through it.
     */
    Runnable pendingRunnable;
    /**
     * Set in onCreate to one of several bottom bars in the layout. setupNavigation, onBackPressed,
     * onResume and the splash callback all dereference it, so it must be assigned before any of
     * them runs.
     */
    BottomNavigationView bottomNav;
    /**
     * Side-drawer counterpart of bottomNav, picked in the same onCreate branch. Phones show the
     * bar and hide this view, tablets do the reverse, and code that changes the selected tab
     * checks the matching drawer item as well so both menus agree.
     */
    private NavigationView navigationView;
    /**
     * Controller of the main_content_fragment NavHostFragment. It is looked up once in onCreate
     * and used for every programmatic tab change.
     */
    public NavController navController;
    /**
     * FirebaseAnalytics instance handed to ApiClient when that helper is built in onCreate.
     */
    private FirebaseAnalytics analytics;
    public boolean drawerEnabled = true;
    public boolean loadMore = true;
    public boolean isLoading = false;
    public static ArrayList<String> recentItems = new ArrayList<>();
    /**
     * Built once in onCreate with the tracker and analytics instances and then initialized. Its
     * HTTP client and URL parameters are used by the fetch methods and SplashFetchTask, and its
     * store is closed in onDestroy, so every fetch has to start after onCreate has built it.
     */
    public ApiClient appHelper = null;
    /**
     * Static, so it keeps its value between activity instances in the same process. Three launch
     * extras set it to true, and onCreate clears it once the "introductoryshow" preference is
     * true.
     */
    public static boolean showPromoOneTime = true;
    /**
     * Static count of item opens that starts at 2. openArticle and openVideoList set shouldShowAd
     * from it before incrementing it: 2 gives true, 3 gives false, 4 and 5 give true, 6 gives
     * false, so every third open is flagged ad-free.
     */
    public static int itemOpenCount = 2;
    /**
     * Written by openArticle and openVideoList from itemOpenCount. It is static so whichever
     * screen opens next can read it.
     */
    public static boolean shouldShowAd = false;
    /**
     * Static, so the category interstitial shows at most once per process. InterstitialCallback
     * sets it after the ad is dismissed or fails to show.
     */
    private static boolean interstitialShown = false;

    /**
     * Static guard that stops loadInterstitialAd from asking for another ad while one is loaded.
     * The load callbacks set it on success and clear it on failure.
     */
    private static boolean interstitialLoaded = false;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    public JsonObject splashData = null;
    /**
     * The "link" extra from the launching intent. The empty default means "no link", and onCreate
     * routes on substrings of this value.
     */
    public String deepLink = "";
    /**
     * Set by SplashFetchTask from the chosen splash's "unlimited" field. The value "true" lets a
     * message that is already in the clicked-history show again.
     */
    String splashUnlimited = "false";
    String appPackageName = "";
    boolean activityDestroyed = false;
    String currentTitle = "";
    String currentCode = "";
    String currentChannel = "";
    String currentImage = "";
    String currentUrl = "";
    String currentType = "";
    String currentCount = "0";
    /**
     * The splash offer dialog. It is built in SplashFetchTask and dismissed in onPause if it is
     * showing.
     */
    public Dialog splashDialog;
    /**
     * Read from the R.bool.is_phone resource in onCreate, onResume and onConfigurationChanged.
     * True selects the bottom bar, false selects the side drawer, and every menu edit below
     * branches on it.
     */
    boolean isPhone = true;
    /**
     * Null until onCreate builds it with this activity as the purchases listener. Purchase
     * queries, price queries and acknowledgements all go through this one client.
     */
    private BillingClient billingClient = null;

    /**
     * Passed to acknowledgePurchase in handlePurchase. The acknowledgement result is received here
     * without being inspected.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * True between onPause and onResume. The splash image callback checks it so the dialog is not
     * shown while the activity is in the background.
     */
    private boolean isPaused = false;
    /**
     * Created in onCreate only when the stored updateVersionCode differs from the installed
     * version code. onResume resumes an in-progress update only when this is non-null.
     */
    AppUpdateManager appUpdateManager = null;
    /**
     * Static, so the splash offer is requested at most once per process, however many times
     * MainActivity is recreated.
     */
    static boolean splashRequested = false;
    /**
     * Registered at construction time because registerForActivityResult must be called before the
     * activity is started. The grant result is forwarded to onPermissionResult.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        onPermissionResult(isGranted);
    });
    /**
     * Set to true by the first back press on the home tab. Nothing resets it, so in this instance
     * every later back press on the home tab goes straight to the exit dialog path.
     */
    boolean exitAttempted = false;
    /**
     * The same package-named preference file the rest of the class opens with
     * getSharedPreferences. It is only assigned partway through onCreate, so earlier steps there
     * open the file directly, while callbacks that use this field run after it is set.
     */
    SharedPreferences prefs;


    /**
     * Enqueues a one-off WmPremiumNewNotify worker to fire at the next 10:00 local time. The
     * "newPremiumNotify" flag is cleared first, so this happens at most once per install.
     */
    private void scheduleNewPremiumNotification() {
        // Today's 10:00:00; the milliseconds are left as they are, so the delay can be up to a
        // second off.
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 10);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);

        Calendar nextMorning = Calendar.getInstance();
        nextMorning.set(Calendar.HOUR_OF_DAY, 10);
        nextMorning.set(Calendar.MINUTE, 0);
        nextMorning.set(Calendar.SECOND, 0);
        // The same time on the following day, used when today's 10:00 has already passed.
        nextMorning.add(Calendar.DAY_OF_MONTH, 1);

        // A target at or before now moves to tomorrow. At 14:30 today's 10:00 is past, so the
        // target becomes tomorrow's 10:00, 19 h 30 min away.
        if (morning.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() <= 0) {
            morning = nextMorning;
        }
        // Whole minutes, truncated. The 14:30 case gives 1170 minutes, and 09:59:30 gives 0, so
        // the worker runs right away.
        long delayMinutes = ((morning.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000 / 60);

        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("newPremiumNotify", true)) {

            // The flag is cleared before enqueuing and the request is a plain enqueue rather than
            // unique work, so this flag is the only thing that stops duplicate workers on later
            // launches.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();
            OneTimeWorkRequest newPremiumNotifyRequest =
                    new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                            .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                            .setConstraints(Constraints.NONE)
                            .addTag("newPremiumNotify")
                            .build();
            WorkManager.getInstance(this).enqueue(newPremiumNotifyRequest);

        }

    }

    /**
     * Opens any URL that does not contain the app's own scheme with ACTION_VIEW in a new task;
     * URLs with the scheme are ignored. FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity
     * context. A missing handler or a bad URL is printed and swallowed.
     */
    public static void openExternalUrl(String url, Context mContext) {
        if (!url.contains("deeplinkapp://app")) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(myIntent);
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

    }

    /**
     * Enqueues a WmPremiumlNotify worker that repeats every 3 days after a 2-day initial delay.
     * The "premiumNotifyEvening" flag is cleared first, so it is enqueued once per install, and
     * any failure is swallowed.
     */
    private void schedulePremiumEveningNotification() {
        try {
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumNotifyEvening", true)) {

                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();
                // WorkManager periodic work keeps repeating until it is cancelled by id or by the
                // "premiumNotifyEvening" tag.
                PeriodicWorkRequest premiumEveningNotifyRequest =
                        new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                                .setInitialDelay(2, TimeUnit.DAYS)
                                .setConstraints(Constraints.NONE)
                                .addTag("premiumNotifyEvening")
                                .build();
                WorkManager.getInstance(this).enqueue(premiumEveningNotifyRequest);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends shareText as plain ACTION_SEND. The key "share" opens a system chooser; any other
     * value is treated as a package name and targeted directly.
     */
    public static void shareToApp(Context mContext, String packageName, String shareText) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            try {
                // A package that is not installed raises ActivityNotFoundException. It is caught
                // and printed, and nothing is shown to the user.
                if (packageName.equals("share")) {
                    mContext.startActivity(Intent.createChooser(intent, "Share Lune"));
                } else {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage(packageName);
                    mContext.startActivity(intent);
                }
            } catch (ActivityNotFoundException ex) {

                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom share chooser from every activity that accepts plain-text ACTION_SEND, with
     * per-package filtering, intent tweaks and ordering. Any failure, including an empty list of
     * targets, ends the share silently.
     */
    public static void shareWithChooser(Context mContext, String shareText) {
        try {

            Resources resources = mContext.getResources();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            final PackageManager pm = mContext.getPackageManager();
            // Flags 0 lists every matching activity, so one package can appear several times, once
            // per exported send activity.
            final List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);

            String packageName = null;

            List<LabeledIntent> intentList = new ArrayList<>();
            for (int i = 0; i < matches.size(); i++) {

                packageName = matches.get(i).activityInfo.packageName;

                // Any package whose name contains one of these three substrings is left out of the
                // chooser.
                if (packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc"))
                    continue;

                Intent intent = new Intent();
                // Each entry names an exact component so the chooser launches that activity and
                // not whatever the package would pick.
                intent.setComponent(new ComponentName(packageName, matches.get(i).activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);


                // Social packages get the text with a text/plain type.
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);

                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {


                    // Mail packages get a fixed subject and the message/rfc822 type so the mail
                    // client fills the subject line.
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");

                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }

                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                }

                // Bluetooth entries are inserted at index 0, which is later taken out as the
                // chooser's base intent.
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packageName,
                            matches.get(i).loadLabel(pm), matches.get(i).icon));
                } else if ((intentList.size() > 0 && packageName.contains("messaging")) || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk")) {

                    // Messaging apps are inserted at index 1, right behind the head entry, so they
                    // appear first among the extra entries.
                    intentList.add(1, new LabeledIntent(intent, packageName,
                            matches.get(i).loadLabel(pm), matches.get(i).icon));


                } else {
                    // All other targets are appended in query order.
                    intentList.add(new LabeledIntent(intent, packageName,
                            matches.get(i).loadLabel(pm), matches.get(i).icon));
                }
            }

            // The first entry becomes the chooser's main target and is removed from the list. The
            // rest go in EXTRA_INITIAL_INTENTS so they are listed before the system's own matches.
            // If no target survived the filter, get(0) throws and the outer catch ends the share.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_with_friends));
            intentList.remove(0);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            mContext.startActivity(openInChooser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a short app key to a fixed package name and delegates to shareToApp. "all" and any key
     * not listed here fall through to shareWithChooser.
     */
    public static void shareVia(Context mContext, String appName, String shareText) {
        try {
            switch (appName) {
                case "whatsapp":

                    shareToApp(mContext, "com.whatsapp", shareText);
                    break;
                case "facebook":

                    shareToApp(mContext, "com.facebook.katana", shareText);
                    break;
                case "instagram":

                    shareToApp(mContext, "com.instagram.android", shareText);
                    break;
                case "messenger":

                    shareToApp(mContext, "com.facebook.orca", shareText);
                    break;
                case "line":

                    shareToApp(mContext, "jp.naver.line.android", shareText);
                    break;
                case "wechat":

                    shareToApp(mContext, "com.tencent.mm", shareText);
                    break;
                case "telegram":

                    shareToApp(mContext, "org.telegram.messenger", shareText);
                    break;
                case "viber":

                    shareToApp(mContext, "com.viber.voip", shareText);
                    break;
                case "imo":

                    shareToApp(mContext, "com.imo.android.imoim", shareText);
                    break;
                case "snapchat":

                    shareToApp(mContext, "com.snapchat.android", shareText);
                    break;
                case "hangout":

                    shareToApp(mContext, "com.google.android.talk", shareText);
                    break;
                case "skype":

                    shareToApp(mContext, "com.skype.raider", shareText);
                    break;
                case "BBM":

                    shareToApp(mContext, "com.bbm", shareText);
                    break;
                case "tumbler":

                    shareToApp(mContext, "com.tumblr", shareText);
                    break;
                case "twitter":

                    shareToApp(mContext, "com.twitter.android", shareText);
                    break;
                case "kick":

                    shareToApp(mContext, "kik.android", shareText);
                    break;
                case "pinterest":

                    shareToApp(mContext, "com.pinterest", shareText);
                    break;
                case "vk":

                    shareToApp(mContext, "com.vkontakte.android", shareText);
                    break;
                case "flicker":

                    shareToApp(mContext, "com.yahoo.mobile.client.android.flickr", shareText);
                    break;
                case "plus":

                    shareToApp(mContext, "com.google.android.apps.plus", shareText);
                    break;
                case "gmail":

                    shareToApp(mContext, "com.google.android.gm", shareText);
                    break;
                // "all" shares the default branch, so an unknown key behaves exactly like "all".
                case "all":
                default:
                    shareWithChooser(mContext, shareText);
                    break;
            }

            try {
                // The referral event is logged after every dispatch, even when the target app was
                // missing, because shareToApp swallows its own failures.
                ApiClient.logEvent("Referral", "User shared referal url", appName, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once per calendar day, enqueues unique streak-reminder work that replaces any pending copy.
     * In effect, the first launch of each day pushes the reminder to 24 hours after that launch.
     */
    private void scheduleStreakNotification() {
        try {
            Calendar c = Calendar.getInstance();

            Date date = c.getTime();
            // The date string is the daily seed. Opening at 08:00 and at 20:00 on the same day
            // enqueues only once; the next day's first launch replaces the pending work.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String formattedDate = sdf.format(date);
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("streakNotifySeed", "").equals(formattedDate)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("streakNotifySeed", formattedDate).apply();
                OneTimeWorkRequest streakNotifyRequest =
                        new OneTimeWorkRequest.Builder(WmStreakNotify.class)
                                .setInitialDelay(24, TimeUnit.HOURS)
                                .setConstraints(Constraints.NONE)
                                .addTag("StreakNotify")
                                .build();
                // REPLACE cancels the pending "uniqueStreakNotify" request before enqueuing the
                // new one, so at most one reminder is ever waiting.
                WorkManager.getInstance(this).enqueueUniqueWork("uniqueStreakNotify", ExistingWorkPolicy.REPLACE, streakNotifyRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks billing asynchronously for owned one-time ("inapp") purchases. Any purchase in state 1
     * whose product id contains "premium" sets the "premiumapp" preference and
     * ApiClient.isPremium.
     */
    private void checkPurchases() {

        try {
            // A one-element array so the anonymous listener can write to it.
            final boolean[] purchased = {false};
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

                    // The billing library calls back with the full list; each entry is judged by
                    // its first product id only.
                    for (Purchase purchase : purchases) {

                        String sku = purchase.getProducts().get(0);
                        // State 1 is the billing library's PURCHASED state; pending (2) purchases
                        // are not counted here.
                        if (purchase.getPurchaseState() == 1 && sku != null && !sku.isEmpty() && sku.contains("premium")) {

                            try {
                                purchased[0] = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();


                                // The dialog branch can only be reached on the first change to
                                // premium within this process, because isPremium is static.
                                if (!ApiClient.isPremium) {

                                    ApiClient.isPremium = true;

                                    if (prefs.getBoolean("premiumrestart", false)) {


                                        try {
                                            prefs.edit().putBoolean("premiumrestart", true).apply();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        // Choosing OK relaunches the splash screen in a cleared
                                        // task and finishes this activity. onCreate then applies
                                        // the premium theme because "premiumapp" is already
                                        // stored.
                                        new AlertDialog.Builder(MainActivity.this)
                                                .setCancelable(true)
                                                .setTitle(R.string.welcome_premium_back)
                                                .setMessage(R.string.welcome_premium_message)
                                                .setPositiveButton(getString(R.string.ok_button),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                try {
                                                                    Intent i = new Intent(MainActivity.this, SplashScreen.class);
                                                                    i.addFlags(
                                                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    i.putExtra("target", "none");
                                                                    finish();
                                                                    startActivity(i);

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        })

                                                .create().show();
                                    }
                                }

                                // isPremium is set whether or not the dialog branch ran.
                                ApiClient.isPremium = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        try {
                            // This event is logged once for every returned purchase, premium or
                            // not, because it sits outside the purchase-state check.
                            ApiClient.logEvent("Premium user open the app", ApiClient.countryCode, "PREMIUM", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates the "BeautyTips" and "Others" notification channels on API 26 and above. Creating a
     * channel whose id already exists only updates its name and description, so calling this on
     * every launch is harmless. Each channel has its own try, so a failure on the first does not
     * skip the second.
     */
    private void createNotificationChannels() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Tips and Suggestions";
                String description = "Weekely Tips";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("BeautyTips", name, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Others";
                String description = "All other notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("Others", name, importance);
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the language list for a fixed package key through ApiClient's HTTP client. The JSON
     * array text is stored under "aerobicLangs" only when it has more than one entry. Failures, a
     * missing "languages" key or a single-language list leave the earlier stored value unchanged.
     */
    private void fetchAerobicLanguages() {
        try {
            String url = getString(R.string.language_url) + "aerobics.workout.weightloss";

            Log.d("thelangval", "success url: " + url);
            appHelper.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // new String(bytes) uses the platform default charset, which is UTF-8 on
                        // Android.
                        String jsonString = new String(responseBody);
                        Log.d("thelangval", "success val: " + jsonString);
                        JSONObject obj = new JSONObject(jsonString);

                        if (obj.has("languages")) {
                            JSONArray jsonArray = obj.getJSONArray("languages");
                            if (jsonArray.length() > 1) {
                                Log.d("thelangval", "success languages: " + jsonArray.toString());
                                prefs.edit().putString("aerobicLangs", jsonArray.toString()).apply();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches this app's language list with Ion, using ApiClient's URL parameters. For packages
     * outside the four-package group it stores the raw JSON and sets "multiplelanguages" when more
     * than one language comes back. The flag is only ever set to true here, never cleared.
     */
    private void fetchAppLanguages() {
        try {
            String languagesUrl = getString(R.string.language_url) + getPackageName() + appHelper.getUrlParams(this);
            Ion.with(this).load(languagesUrl).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        // Ion gives a null result on network or parse errors, and then nothing is
                        // stored.
                        if (result != null) {
                            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                                prefs.edit().putString("appLanguages", result.toString()).apply();
                                JSONObject object = new JSONObject(result.toString());
                                JSONArray array = object.getJSONArray("languages");
                                if (array.length() > 1) {
                                    prefs.edit().putBoolean("multiplelanguages", true).apply();
                                }
                            }
                        }

                    } catch (Exception e1) {
                        try {
                            e1.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first locale of the configuration's list, or null if reading it fails.
     * applyLocale treats null as "leave the locale alone".
     */
    private Locale getCurrentLocale(Configuration configuration) {
        try {
            return configuration.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void onPermissionResult(Boolean isGranted) {
        isGranted.booleanValue();
    }

    /**
     * When Play reports an update, starts an immediate update flow with request code 167. It also
     * stores this version code so onCreate does not check again for the same installed version.
     * The version code is stored even when starting the flow threw.
     */
    private void handleUpdateAvailability(int versionCode, AppUpdateInfo appUpdateInfo) {

        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 167);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("updateVersionCode", versionCode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    /**
     * Starts the Mobile Ads SDK. onCreate calls this on a background thread, and the completion
     * callback does nothing.
     */
    private void

    initializeAds() {

        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));

    }

    /**
     * If an immediate update was already started and the app returns mid-update, Play reports
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS; restarting the flow with the same request code
     * brings the update screen back.
     */
    private void resumeUpdate(AppUpdateInfo info) {

        try {
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, 167);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the URL onto the deep-link host, can take the title from a "catdisplayname="
     * parameter, logs the link, then tests path markers in a fixed order. The first match handles
     * the link and returns. A link off the host, or on the host with no matching marker, is handed
     * to openExternalUrl. A matched marker whose split gives fewer than two parts throws, and the
     * outer catch drops the link.
     */
    public void handleDeepLink(String url, String title, Context mContext) {
        try {
            // Working copy of the link; the original url is only used for the first log line.
            String instaUrl = url;

            Log.d("shareitems", url + " -url " + title);
            // Legacy web links and the app scheme are mapped onto the deep link host
            if (url.contains("http://links.example/")) {
                instaUrl = url.replace("http://links.example/", "deeplink.example/");
            }
            if (instaUrl.contains("deeplinkapp://app")) {
                instaUrl = instaUrl.replace("deeplinkapp://app", "deeplink.example");
            }


            try {
                // Everything after the first "catdisplayname=", including any later parameters, is
                // URL-decoded into the title. For example "...catdisplayname=Paper%20Flowers"
                // gives "Paper Flowers".
                if (instaUrl.contains("catdisplayname=")) {
                    String split = instaUrl.split("catdisplayname=")[1];
                    title = URLDecoder.decode(split);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Deeplink", instaUrl, ApiClient.countryCode, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (instaUrl.contains("deeplink.example")) {

                // Referral links open the in-app web view. Element 1 of the split around
                // REFERRAL_URL is the target page.
                if (instaUrl.contains("deeplink.example/referralurl/")) {
                    String[] mSplitString = DeepLinkPatterns.REFERRAL_URL
                            .split(
                                    instaUrl);
                    if (mSplitString != null && mSplitString.length > 1) {
                        Intent mFinalIntent = new Intent(mContext, SecondMainActivity.class);
                        // SecondMainActivity reads "fragment" to choose its screen and the "args"
                        // bundle for url, params, title and the referral flag.
                        mFinalIntent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();

                        bundle.putString("url", mSplitString[1]);
                        try {
                            bundle.putString("title", mContext.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The params flag is false when the target contains "#noparams" and true
                        // otherwise.
                        if (mSplitString[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        bundle.putBoolean("referal", true);
                        // The title written here replaces any earlier "title" in the bundle: the
                        // caller's title if it is non-empty, otherwise ApiClient.appTitle.
                        if (title == null || title.isEmpty()) {
                            bundle.putString("title", ApiClient.appTitle);
                        } else {
                            bundle.putString("title", title);
                        }
                        mFinalIntent.putExtra("args", bundle);
                        mContext.startActivity(mFinalIntent);
                    } else {
                        throw new Exception();
                    }
                    return;
                }


                // The remainder is "<appKey>/<text>". For example "whatsapp/Try this" calls
                // shareVia with key "whatsapp" and text "Try this". A remainder with no slash does
                // nothing, and replace removes every "appKey/" in the text, not just the first.
                if (instaUrl.contains("deeplink.example/share/")) {
                    String[] mSplitString = DeepLinkPatterns.SHARE
                            .split(instaUrl);
                    if (mSplitString != null && mSplitString.length > 1) {

                        String[] newName = mSplitString[1].split("/");
                        if (newName != null && newName.length > 1) {
                            shareVia(mContext, newName[0], mSplitString[1].replace(newName[0] + "/", ""));
                        }

                    } else {
                        throw new Exception();
                    }
                    return;
                }
                // The first path segment is used as both channel and category name. A second
                // segment is required: "crafts/x" opens "crafts", while "crafts" alone does
                // nothing but still returns.
                if (instaUrl.contains("deeplink.example/category/")) {
                    String[] mSplitString = DeepLinkPatterns.CATEGORY
                            .split(instaUrl);
                    if (mSplitString != null && mSplitString.length > 1) {
                        String[] newString = mSplitString[1].split("/");
                        if (newString != null && newString.length > 1) {

                            // fromNotification false and push true, so openCategory may show the
                            // interstitial first.
                            openCategory(newString[0], newString[0], false, true);
                        }


                    } else {
                        throw new Exception();
                    }
                    return;
                }
                // The first segment after the marker is the article id. As with categories, a
                // trailing segment must follow it or nothing opens.
                if (instaUrl.contains("deeplink.example/article/")) {
                    String[] mSplitString = DeepLinkPatterns.ARTICLE.split(instaUrl);
                    if (mSplitString != null && mSplitString.length > 1) {

                        String[] newString = mSplitString[1].split("/");
                        if (newString != null && newString.length > 1) {
                            openArticle(newString[0], false);
                        }

                    } else {
                        throw new Exception();
                    }
                    return;
                }
                // "articles" with no id opens the article list screen, which gets an empty id.
                if (instaUrl.contains("deeplink.example/articles")) {
                    try {
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;

                }
                // Starts the purchase of the stored full-app consumable product id, or the
                // built-in default id. A launch failure shows a toast; the analytics event is
                // logged either way.
                if (instaUrl.contains("deeplink.example/fullAppConsumable")) {
                    try {


                        PurchaseManager mainPurchase = new PurchaseManager(this, this);
                        mainPurchase.launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                    } catch (Exception e) {
                        Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    }

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplinkSplash", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;

                }
                // Both the "buypremium" and "premium" paths open the onboarding premium page.
                if (instaUrl.contains("deeplink.example/buypremium") || instaUrl.contains("deeplink.example/premium")) {
                    try {
                        openPremiumPage(ApiClient.premiumProductId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Same web-view launch as the referral case, without the referral flag and without
                // the refer-friends title.
                if (instaUrl.contains("deeplink.example/openurl/")) {
                    String[] mSplitString = DeepLinkPatterns.OPEN_URL
                            .split(
                                    instaUrl);
                    if (mSplitString != null && mSplitString.length > 1) {

                        Intent mFinalIntent = new Intent(mContext, SecondMainActivity.class);
                        mFinalIntent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mSplitString[1]);
                        if (mSplitString[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        if (title == null || title.isEmpty()) {
                            bundle.putString("title", ApiClient.appTitle);
                        } else {
                            bundle.putString("title", title);
                        }
                        mFinalIntent.putExtra("args", bundle);
                        mContext.startActivity(mFinalIntent);
                    } else {
                        throw new Exception();
                    }
                    return;
                }
                // Tested after "openurl/". That earlier marker cannot match these links because a
                // "2" stands where it expects "/".
                if (instaUrl.contains("deeplink.example/openurl2/")) {
                    String[] mSplitString = DeepLinkPatterns.OPEN_URL2
                            .split(
                                    instaUrl);
                    if (mSplitString != null && mSplitString.length > 1) {
                        Log.d("shareitems", " mSplitString: " + mSplitString[1]);

                        Intent mFinalIntent = new Intent(mContext, SecondMainActivity.class);
                        mFinalIntent.putExtra("fragment", "webview");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mSplitString[1]);
                        if (mSplitString[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        if (title == null || title.isEmpty()) {
                            bundle.putString("title", ApiClient.appTitle);
                        } else {
                            bundle.putString("title", title);
                        }
                        mFinalIntent.putExtra("args", bundle);
                        mContext.startActivity(mFinalIntent);
                    } else {
                        throw new Exception();
                    }
                    return;
                }
                // The remainder is opened in an outside app through openExternalUrl.
                if (instaUrl.contains("deeplink.example/openurlexternally/")) {
                    String[] mSplitString = DeepLinkPatterns.OPEN_URL_EXTERNALLY
                            .split(instaUrl);
                    if (mSplitString != null && mSplitString.length > 1) {


                        openExternalUrl(mSplitString[1], mContext);

                    } else {
                        throw new Exception();
                    }
                    return;
                }
                // Opens this package's store page. The toast appears before the launch, and a
                // failed launch when no store app is installed is silently ignored.
                if (instaUrl.contains("deeplink.example/review")) {
                    Intent goToMarket;
                    try {
                        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(mContext, mContext.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        mContext.startActivity(goToMarket);
                    } catch (Exception e) {
                    }
                    return;
                }
                // Opens the web-view screen in feedback mode with an empty url and a fixed title.
                if (instaUrl.contains("deeplink.example/feedback")) {
                    Intent mFinalIntent = new Intent(mContext, SecondMainActivity.class);
                    mFinalIntent.putExtra("fragment", "webview");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("feedback", true);
                    bundle.putString("url", "");
                    bundle.putString("title", "Feedback");
                    mFinalIntent.putExtra("args", bundle);
                    mContext.startActivity(mFinalIntent);
                    return;
                }
                // Only works when mContext is an Activity; any other context throws
                // ClassCastException, which is printed.
                if (instaUrl.contains("deeplink.example/goback")) {
                    try {
                        Activity activity = (Activity) mContext;
                        activity.onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;

                }
            }
            // Reached for links off the deep-link host and for host links with no matching marker.
            openExternalUrl(instaUrl, mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For non-premium users, sets shouldShowAd from itemOpenCount (false on every third count
     * unless fromFcm), then always increments the counter. It then posts the SecondMainActivity
     * launch and logs the open. Premium users leave shouldShowAd unchanged but still advance the
     * counter.
     */
    public void openArticle(String articleId, boolean fromFcm) {
        try {
            try {
                if (!ApiClient.isPremium) {
                    // Links from a push always flag an ad for non-premium users. For an in-app
                    // open, itemOpenCount 3 clears the flag and 4 sets it.
                    if (!fromFcm && itemOpenCount % 3 == 0) {
                        shouldShowAd = false;
                    } else {
                        try {
                            shouldShowAd = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                itemOpenCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // new Handler() binds to the calling thread's Looper, so this must be called on
                // the main thread. The 10 ms delay lets the current event finish before the new
                // screen starts.
                new Handler().postDelayed(pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("articlePageClick", "5");
                            Intent intentFragment = new Intent(MainActivity.this, SecondMainActivity.class);
                            // SecondMainActivity reads these extras: the article-screen switch,
                            // the id (empty means the list) and whether the open came from a push.
                            intentFragment.putExtra("articlefragment", true);
                            intentFragment.putExtra("id", articleId);
                            intentFragment.putExtra("push", fromFcm);
                            startActivity(intentFragment);
                        } catch (Exception e) {
                            Log.d("articlePageClick", "7: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, 10);

            } catch (Exception e) {
                Log.d("articlePageClick", "6: " + e.getMessage());
                e.printStackTrace();
            }
            try {
                ApiClient.logEvent("Article page opened", articleId, "category page", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBannerClick(String s, String s1, BannerItem item) {

    }

    /**
     * Shows the preloaded interstitial before the video list when one is loaded, none has been
     * shown in this process, the remote "showAds" flag is on, and no purchase, subscription or
     * remove-ads flag is set. Otherwise the list opens at once. The local prefs is the same
     * package-named file as the field.
     */
    public void openCategory(String channel, String categoryName, boolean fromNotification, boolean push) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Log.d("showads", mInterstitialAd != null ? "mInterstitialAd not null" : "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: " + !interstitialShown);
        Log.d("showads", "showAds: " + prefs.getBoolean("showAds", false));

        if (mInterstitialAd != null && !interstitialShown && prefs.getBoolean("showAds", false) && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false) && !prefs.getBoolean("removeAdsPurchased", false)) {
            Log.d("showads", "interstetial listeners ");

            // The callback must be attached before show(); it opens the list once the ad closes or
            // fails to show.
            mInterstitialAd.setFullScreenContentCallback(new InterstitialCallback(this, channel, categoryName, fromNotification, push));
            mInterstitialAd.show(this);

        } else {
            Log.d("showads", "else case");
            openVideoList(channel, categoryName, fromNotification, push);
        }

    }

    /**
     * Response code 0 means OK. Each purchase goes to handlePurchase; cancellations, errors and a
     * null list are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase>
            purchases) {
        try {
            if (billingResult.getResponseCode() == 0
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the font from assets again on every call; nothing is cached.
     */
    public Typeface getRegularTypeface(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Binds the bottom bar and drawer to the nav controller and hides whichever this device does
     * not use. For three packages it then replaces the default item listeners so the sparkles item
     * opens NewAIActivity instead of navigating. bottomNav and navigationView must already be
     * assigned.
     */
    public void setupNavigation() {
        try {
            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            // setupWithNavController installs the default item listener; setting a listener later
            // replaces it.
            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());

            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");
            }
            if (getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck", "set custom navigation");
                bottomNav.setOnItemSelectedListener(new com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        Log.d("NavigationCheck", "clicked item: " + item.getItemId() + " , sparkle id: 2131362873");
                        // Returning false leaves the sparkles item unselected, so the previous tab
                        // stays highlighted when NewAIActivity opens. If the launch throws, true
                        // is returned and the item becomes selected.
                        if (item.getItemId() == R.id.sparklesFragment) {

                            try {
                                Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                intent.putExtra("openAIPage", true);
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.d("NavigationCheck", "Error: " + e.getMessage());
                                return true;
                            }
                            return false;
                        }
                        // Every other item navigates normally, and the listener reports it as
                        // selected whatever the navigation result.
                        NavigationUI.onNavDestinationSelected(item, navController);

                        return true;
                    }
                });


                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        Log.d("NavigationCheck", "1.clicked item: " + item.getItemId() + " , sparkle id: 2131362873");
                        if (item.getItemId() == R.id.sparklesFragment) {
                            try {
                                Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                intent.putExtra("openAIPage", true);
                                startActivity(intent);
                            } catch (Exception e) {
                                return true;
                            }
                            return false;
                        }
                        NavigationUI.onNavDestinationSelected(item, navController);

                        return true;
                    }
                });
            } else {
                Log.d("NavigationCheck", "set default navigation");
                NavigationUI.setupWithNavController(bottomNav, navController);
                NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a non-cancelable exit confirmation. Exit calls finishAffinity to close every activity
     * in this task, falling back to finish() if that throws. Cancel only dismisses the dialog.
     */
    public void showExitDialog() {
        try {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.sure_to_exit)
                    .setPositiveButton(getString(R.string.exit),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {

                                        finishAffinity();
                                    } catch (Exception e) {
                                        finish();
                                        e.printStackTrace();
                                    }

                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                }
                            })
                    .create().show();
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * Does nothing for premium users. Otherwise it logs, builds the seven-day full-app offer
     * dialog, and makes both cards start the consumable purchase. The dialog is shown only once a
     * price is known, and the dismiss listener logs a dismissal when no card was tapped.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");
        if (!ApiClient.isPremium) {
            try {
                // Shared flag so the card click handlers can tell the dismiss listener that a card
                // was tapped.
                final boolean[] purchased = {false};
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(this).logEvent("premiumDialogMainActivity", bundle);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    String countryIso = ApiClient.countryCode;

                    ApiClient.logEvent("premium_iap", "premium dialog shown", " Country- " + countryIso, true);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                final Dialog dialog = new Dialog(this);
                dialog.setCancelable(true);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                // Every view looked up below must exist in this layout; a missing one throws and
                // the outer catch leaves the dialog unshown.
                dialog.setContentView(R.layout.flash_dialog_premium);
                CardView cv_premiumCard = dialog.findViewById(R.id.premiumcardview);

                CardView cv_premiumCardImage = dialog.findViewById(R.id.premiumcardImage);

                CardView cv_mainCard = dialog.findViewById(R.id.maincardview);
                TextView textFlash = dialog.findViewById(R.id.textFlash);
                textFlash.setTypeface(getRegularTypeface(this));
                TextView textFlash2 = dialog.findViewById(R.id.textFlash2);
                Typeface fontRobo = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
                textFlash2.setTypeface(fontRobo);
                textFlash2.setText(getResources().getString(R.string.and_all_other_premium_features) + "\n" + getResources().getString(R.string.for_seven_days));
                TextView buttonText = dialog.findViewById(R.id.textView);
                Typeface font = Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf");
                buttonText.setTypeface(font);
                buttonText.setText(getResources().getString(R.string.get_gold) + " " + getResources().getString(R.string.for_seven_days));
                TextView chipText = dialog.findViewById(R.id.topchiptext);
                chipText.setTypeface(getRegularTypeface(this));
                TextView textPrice = dialog.findViewById(R.id.textPrice);
                textPrice.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Black_2.ttf"));
                TextView textPriceOFF = dialog.findViewById(R.id.textPriceOFF);
                textPriceOFF.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf"));
                // The strike-through bit is ORed into the existing paint flags so the other flags
                // are kept.
                textPriceOFF.setPaintFlags(textPriceOFF.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                TextView textPricePercentage = dialog.findViewById(R.id.textPriceOFFpercentage);
                textPricePercentage.setTypeface(Typeface.createFromAsset(this.getAssets(), "Roboto-Regular.ttf"));
                // Both cards do the same thing: flag the tap, log it, start the purchase with the
                // stored or default product id, then dismiss.
                cv_premiumCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            purchased[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {


                            PurchaseManager mainPurchase = new PurchaseManager(MainActivity.this, MainActivity.this);
                            mainPurchase.launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        try {


                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                cv_mainCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            purchased[0] = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {


                            PurchaseManager mainPurchase = new PurchaseManager(MainActivity.this, MainActivity.this);
                            mainPurchase.launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        try {


                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // ApiClient.premiumPrice is filled by queryPremiumPrice after billing setup. While
                // it is null, empty or "0", the dialog is built but never shown.
                if (ApiClient.premiumPrice != null && !ApiClient.premiumPrice.isEmpty() && !ApiClient.premiumPrice.equals("0"))
                    dialog.show();
                // The dismiss listener can be added after show() because dismissal always happens
                // later.
                dialog.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                try {
                                    if (!purchased[0]) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("fullAppPopupDismissed", bundle);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Records "BuyPremiumIntentMainActivity" as the purchase source in preferences and opens the
     * onboarding premium screen with the "fromCardView" extra.
     */
    void openPremiumPage(String featuredPremiumPlanId) {
        try {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();
            Intent i = new Intent(this, OnBoardingMainActivity.class);
            i.putExtra("fromCardView", "fromCardView");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets shouldShowAd from itemOpenCount (false on every third count), increments the counter,
     * and posts the video-list launch 10 ms later. Unlike openArticle there is no premium or push
     * exemption.
     */
    public void openVideoList(String code, String categoryName, boolean fromNotification, boolean push) {

        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + categoryName);
            try {
                {
                    // Same cycle as openArticle: counts 2, 4, 5 flag an ad; 3 and 6 do not.
                    if (itemOpenCount % 3 == 0) {
                        shouldShowAd = false;
                    } else {
                        try {
                            shouldShowAd = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                itemOpenCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Handler().postDelayed(pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("showads", "on going to video list page ");
                    try {
                        Intent intent_second = new Intent(MainActivity.this, SecondMainActivity.class);
                        // SecondMainActivity reads the video-list switch, category code, display
                        // name, the string "true" under "sliding", and fromNotification under
                        // "tag".
                        intent_second.putExtra("videofragment", true);
                        intent_second.putExtra("code", code);
                        intent_second.putExtra("name", categoryName);
                        intent_second.putExtra("sliding", "true");
                        intent_second.putExtra("tag", fromNotification);
                        startActivity(intent_second);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context in the stored locale before any resources are loaded. It reads
     * "languageset" from the default preferences file, which is a different file from the
     * package-named one the rest of this class uses.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            String languageCode = PreferenceManager.getDefaultSharedPreferences(newBase).getString("languageset", "en");

            super.attachBaseContext(LocaleWrapper.wrap(newBase, new Locale(languageCode)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the app locale only when the current first locale is English and differs from the
     * target. It sets the JVM default, then uses LocaleManager on API 33 and above, or updates the
     * Resources configuration in place below that. onCreate calls it before super.onCreate, and
     * only when the stored language is not "en".
     */
    public void applyLocale(Context context, Locale targetLocale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale configLocale = getCurrentLocale(configuration);
            if (configLocale != null && !configLocale.equals(targetLocale)) {
                // Only the language codes are compared, so en-GB and en-US both count as English.
                // A German device with French stored is left unchanged.
                if (configLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                    Locale.setDefault(targetLocale);



                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                        if (localeManager != null) {
                            // On API 33 and above the system stores the app locale itself and can
                            // recreate activities to apply it.
                            localeManager.setApplicationLocales(new LocaleList(targetLocale));

                        }

                    } else {
                        Configuration newConfig = new Configuration(configuration);
                        newConfig.setLocales(new LocaleList(targetLocale));
                        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets ApiClient.premiumProductId from the stored lifetime id (or a default), asks billing for
     * that product's details, and on OK caches the formatted price and the micros amount in
     * ApiClient and preferences. It runs from onBillingSetupFinished so the client is connected.
     */
    public void queryPremiumPrice() {
        try {
            ApiClient.premiumProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

            List<QueryProductDetailsParams.Product> productList = java.util.Collections.singletonList(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(ApiClient.premiumProductId)
                            .setProductType("inapp")
                            .build());
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == 0) {
                        for (ProductDetails productItem : productDetailsList) {


                            // Only one-time products carry one-time offer details; entries without
                            // them are skipped.
                            if (productItem.getOneTimePurchaseOfferDetails() != null) {
                                String retrieved_prodId = productItem.getProductId();
                                String price = productItem.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                // Micros are millionths of the currency unit, so a price of 4.99
                                // comes back as 4990000.
                                String macro = String.valueOf(productItem.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                if (retrieved_prodId.equals(ApiClient.premiumProductId)) {
                                    ApiClient.premiumPrice = price;
                                    // The one-time price is stored under the "monthlyPrice" key.
                                    prefs.edit().putString("monthlyPrice", price).apply();

                                    ApiClient.premiumPriceMacro = macro;
                                    prefs.edit().putString("price_macro", macro).apply();
                                }
                            }

                        }

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Back handling has two families. For the four-package group the home tab is dietListFragment,
     * for every other package it is newTrackHomeFragment. Back on a secondary tab returns to home,
     * on other destinations uses the default back, and on home shows the exit dialog. Any
     * exception falls back to the default back.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);
            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts")
                    && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // The first back press on the home tab only arms the exit dialog
                if ((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {
                    // For the baby package, the newHome, dietList and babyLed tabs all go back to
                    // the track home tab.
                    if (getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                        Log.d("backitem", "inside second baby");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        // The bar and the drawer are both set before navigating so the two menus
                        // show the same tab.
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    // The null check lets menus without the onboarding item skip this test;
                    // otherwise isChecked on a missing item would throw.
                    if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                        Log.d("backitem", "inside second");
                        bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                        navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                        navController.navigate(R.id.newTrackHomeFragment, null);
                        return;
                    }
                    // Any other non-home destination uses the default back, which pops the nav
                    // back stack or finishes the activity.
                    if (bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) {
                        Log.d("backitem", "inside third");
                        super.onBackPressed();
                        return;
                    }
                    // Reached only when the home tab is selected and exitAttempted is already
                    // true.
                    Log.d("backitem", "inside fourth");
                    try {
                        showExitDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside first");
                    // The first press posts the exit dialog 1 ms later instead of showing it
                    // inside the back event.
                    exitAttempted = true;
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showExitDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {

                // Four-package group: the first back press on their home tab (dietList) posts the
                // exit dialog in the same way.
                Log.d("backitem", "inside first");
                exitAttempted = true;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                try {
                    new Handler().postDelayed(pendingRunnable, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Secondary tabs of the four-package group return to dietList.
                if (bottomNav.getSelectedItemId() == R.id.articleRead || bottomNav.getSelectedItemId() == R.id.communityFragment || bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.settingsFragment2 || navigationView.getMenu().findItem(R.id.articleRead).isChecked() || navigationView.getMenu().findItem(R.id.communityFragment).isChecked() || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.settingsFragment2).isChecked()) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                    return;
                }
                // Other destinations of the four-package group use the default back; only the
                // dietList home tab falls through to the exit dialog.
                if (bottomNav.getSelectedItemId() != R.id.dietListFragment && !navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                    return;
                }
                Log.d("backitem", "inside fourth");
                try {
                    showExitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {

            e1.printStackTrace();
            Log.d("backitem", "inside catch: " + e1.getMessage());
            // The default back runs after any failure so a bad menu lookup cannot trap the user.
            super.onBackPressed();

        }


    }


    /**
     * Only called for configuration changes the manifest declares as handled by the activity. It
     * re-inflates the main layout and re-reads is_phone for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setContentView(R.layout.activity_main_fragmented);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView, so the premium theme
        // check comes first.
        try {

            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The locale is applied before super.onCreate so the layout inflated below uses the stored
        // language's resources.
        try {
            String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");

            Locale locale = new Locale(language);

            if (!language.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        // This layout holds every bar and drawer variant; the branch further down makes one pair
        // visible and hides the others.
        setContentView(R.layout.activity_main_fragmented);
        try {


            // The update check runs only while the stored updateVersionCode differs from the
            // installed version code, so it stops once an update flow has started for this
            // version.
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("updateVersionCode", 0) != versionCode) {
                appUpdateManager = AppUpdateManagerFactory.create(this);
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> handleUpdateAvailability(versionCode, appUpdateInfo
                )
                );

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One-time split on the first run of this code: users with any purchase flag get
        // "assistantNewPremium", everyone else gets "newAssistantParameter". The trigger flag is
        // cleared first so this never repeats.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true)) {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
            } else {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
            }

        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);

        } catch (Exception ex) {

            ex.printStackTrace();
        }


        try {
            // Ads initialize on a background thread while the interstitial load starts right away
            // on this one.
            new Thread(() -> initializeAds()).start();
            loadInterstitialAd();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            Log.d("notifyreceive", "" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("notifyreceive", "abc"));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // A full-app consumable grants premium for 7 days from its stored purchase time. At 6 days
        // 23 hours, diffDays is 6 and the flags are set; from day 7 on they are cleared. An
        // unparseable date throws and leaves both flags as they were.
        try {
            String fullAppConsumablePurchaseDate = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!fullAppConsumablePurchaseDate.equals("")) {
                Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(fullAppConsumablePurchaseDate);
                long diff = System.currentTimeMillis() - (date1 != null ? date1.getTime() : 0);
                // Integer division gives whole elapsed days.
                long diffDays = diff / (24 * 60 * 60 * 1000);
                long diffInMin = diff / (60 * 1000);
                if (diffDays < 7) {
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            scheduleNewPremiumNotification();
            schedulePremiumEveningNotification();
            scheduleStreakNotification();


            // "premiumTaken" mirrors whether any of the four purchase flags is set, and is
            // rewritten on every launch.
            boolean premium = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false);
            if (premium) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", true).apply();
            } else {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumTaken", false).apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Restores the launch counter saved before a "/promoOneTime" restart. If the counter was 7
        // when the promo link arrived, it was set to 1 and 7 was saved here; now 7 goes back and
        // the saved copy is reset to 0.
        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 0) != 0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
            int temp_appOpenedtime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("TempAppOpenedtime", 1);
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", temp_appOpenedtime).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();
        }

        // Intent data paths: "/promoOneTime" saves the counter, forces it to 1 and restarts with
        // "fromPromoOneTime"; "/privacyPage" opens the privacy screen. finish() only schedules
        // teardown, so the rest of onCreate still runs in this instance.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String path = uri.getPath();

            Log.d("deeplinkCheck", "host: " + uri.getHost() + " , path: " + uri.getPath());
            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");

                int appOpenedTime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("TempAppOpenedtime", appOpenedTime).apply();
                Intent restartIntent = new Intent(MainActivity.this, MainActivity.class);
                restartIntent.putExtra("fromPromoOneTime", true);
                MainActivity.this.startActivity(restartIntent);
                finish();
            } else if (path != null && path.equals("/privacyPage")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                Intent intent = new Intent(MainActivity.this, PrivacyAndTerms.class);
                intent.putExtra("privacy", "privacy");
                startActivity(intent);

            }
        }
        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));

        try {
            // Launch extras from the onboarding flow: one marks the app as opened, the other two
            // log which premium path the user came from.
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();

            }
            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    bundle.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Reaching this screen cancels any pending work under these three tags.
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");

        } catch (Exception ex) {

            ex.printStackTrace();
        }


        try {
            // Needs the NavHostFragment from the layout inflated above.
            navController = Navigation.findNavController(this, R.id.main_content_fragment);

        } catch (Exception e) {

            e.printStackTrace();
        }
        Log.d("isphone", getResources().getBoolean(R.bool.is_phone) + "");
        // Tablets get a drawer toggle with no toolbar; syncState aligns it with the drawer's
        // current open or closed state.
        if (!isPhone) {

            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }
        try {
            // canShowAd stays 0 for the nine listed packages. For the rest it is a random 0, 1 or
            // 2. A non-zero value with no purchase flags picks the premium-variant menu, so about
            // 2 of 3 launches for a non-paying user of those packages.
            int canShowAd = 0;
            if (!getPackageName().equals("academy.learn.piano")
                    && !getPackageName().equals("learn.crafts.diy.arts")
                    && !getPackageName().equals("meditate.sleep.relax.app")
                    && !getPackageName().equals("animedrawing.tutorial.stepbystep")
                    && !getPackageName().equals("baby.led.weaning.cookbook")
                    && !getPackageName().equals("learn.all.anime.drawing")
                    && !getPackageName().equals("com.ixnonor.hairstyles")
                    && !getPackageName().equals("men.hairstyle.haircut")
                    && !getPackageName().equals("beauty.skin.care.app")) {
                canShowAd = new Random().nextInt(3);
            }
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && canShowAd != 0) {
                // Premium-variant pair; the default and keto variants are hidden below so only one
                // bar is visible.
                bottomNav = (BottomNavigationView) findViewById(R.id.nav_view_premium);
                navigationView = (NavigationView) findViewById(R.id.navigation_view_premium);
                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                if (isPhone) {
                    bottomNav.setVisibility(View.VISIBLE);
                } else {
                    navigationView.setVisibility(View.VISIBLE);
                }
                try {
                    if (isPhone) {
                        (findViewById(R.id.nav_view_keto)).setVisibility(View.GONE);

                        (findViewById(R.id.nav_view)).setVisibility(View.GONE);

                    } else {
                        (findViewById(R.id.navigation_view_keto)).setVisibility(View.GONE);
                        (findViewById(R.id.navigation_view)).setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The four-package group uses its own menu pair. The community tab is removed
                // unless the remote "showNewAndHot" flag, stored by SplashFetchTask, is on.
                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    try {
                        bottomNav = findViewById(R.id.nav_view_athul);
                        navigationView = findViewById(R.id.navigation_view_athul);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false))
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navigationView.getMenu().removeItem(R.id.communityFragment);
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String itemName = "";
                    // The baby package drops its babyLed tab for any language other than English,
                    // and drops the community tab unless it is enabled remotely.
                    if (getPackageName().equals("baby.led.weaning.cookbook")) {
                        bottomNav = findViewById(R.id.nav_view_baby);
                        navigationView = findViewById(R.id.navigation_view_baby);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.babyLed);
                            } else {
                                navigationView.getMenu().removeItem(R.id.babyLed);
                            }
                        }
                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navigationView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }
                        itemName = "babyled view";
                    } else if (getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("beauty.skin.care.app") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("men.hairstyle.haircut")) {
                        // Four packages share the sparkle menu pair, which holds the sparkles item
                        // handled in setupNavigation.
                        bottomNav = findViewById(R.id.nav_view_sparkle);
                        navigationView = findViewById(R.id.navigation_view_sparkle);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                        Log.d("itemName", "bottom navigation view");

                        itemName = "babyled view";
                    } else {
                        // Every other package uses the keto menu pair.
                        bottomNav = findViewById(R.id.nav_view_keto);
                        navigationView = findViewById(R.id.navigation_view_keto);
                        if (isPhone) {
                            bottomNav.setVisibility(View.VISIBLE);
                        } else {
                            navigationView.setVisibility(View.VISIBLE);
                        }
                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.communityFragment);
                            } else {
                                navigationView.getMenu().removeItem(R.id.communityFragment);
                            }
                        }
                        itemName = "keto view";
                    }
                    Log.d("fwefwea", itemName);
                }
                try {
                    // Hides the default pair under whichever pair was chosen. Removing the
                    // community item again is harmless because removeItem with an id that is
                    // absent does nothing.
                    if (isPhone) {
                        (findViewById(R.id.nav_view)).setVisibility(View.GONE);
                    } else {
                        (findViewById(R.id.navigation_view)).setVisibility(View.GONE);
                    }
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.communityFragment);
                        } else {
                            navigationView.getMenu().removeItem(R.id.communityFragment);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Must run after the menus are chosen, since it binds whatever bottomNav and
            // navigationView now refer to.
            setupNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The search tab is kept only for three packages.
            if (!getPackageName().equals("com.ixnonor.beautyvideos") && !getPackageName().equals("com.ixnonor.crafts") && !getPackageName().equals("com.ixnonor.hairstyles")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The four-package group starts on dietList with the track home tab removed; the other
            // packages keep the graph's start destination.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.newTrackHomeFragment);
                } else {
                    navigationView.getMenu().removeItem(R.id.newTrackHomeFragment);
                }
                navController.navigate(R.id.dietListFragment, null);
            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navController.navigate(R.id.babyLed, null);
            } else {
                // Other packages remove the course tab unless the current language code appears in
                // courseLangs, which fetchCourseVisibility stores as ",en,fr"-style text.
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.dietListFragment);
                    } else {
                        navigationView.getMenu().removeItem(R.id.dietListFragment);
                    }
                }
            }
            Log.d("OpeningPage", getIntent().getBooleanExtra("showCalorieTracker", false) + "");
            // The "showCalorieTracker" extra opens NewAIActivity on top of the main screen.
            if (getIntent().getBooleanExtra("showCalorieTracker", false)) {
                try {
                    Log.d("OpeningPage", "main actviity");
                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A non-English language, or any listed package, removes the search tab and, below, the
        // article tab. The only exceptions keep the article tab for the keto package in ar, ru,
        // fr, es or pl and the anime-drawing package in ar, th or fr. The keto package is not in
        // the list, so it reaches this block only through a non-English language.
        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")
                || getPackageName().equals("com.recipes.cookingvideos")
                || getPackageName().equals("learn.instruments.free")
                || getPackageName().equals("korean.skin.care.face.routine")
                || getPackageName().equals("rstream.scarf.hijabs") || getPackageName().equals("learn.languages.free")
                || getPackageName().equals("songs.music.videos.stream")
                || getPackageName().equals("live.stream.games.esports")
                || getPackageName().equals("gameplay.guides.reviews.tips")
                || getPackageName().equals("sing.songs.learn.singing")
                || getPackageName().equals("violin.learning.lessons.beginners")
                || getPackageName().equals("comics.manga.reviews.toon")
                || getPackageName().equals("men.grooming.tips.skincare")
                || getPackageName().equals("manga.comics.music.toon")
                || getPackageName().equals("speak.spanish.learning.apps")
                || getPackageName().equals("learn.drawing.tattoos")
                || getPackageName().equals("outfit.planner.ideas.fashion")
                || getPackageName().equals("short.hairstyles.steps")
                || getPackageName().equals("diy.recycled.craft.ideas")
                || getPackageName().equals("cocktails.mixed.drinks") || getPackageName().equals("com.ixnonor.travel")
                || getPackageName().equals("watch.memes.funny.videos")
                || getPackageName().equals("book.summaries.read.novel")
                || getPackageName().equals("draw.anime.girl.ideas") || getPackageName().equals("car.racing.videos.bike")
                || getPackageName().equals("learn.draw.princess.step")
                || getPackageName().equals("speak.learn.french.apps")
                || getPackageName().equals("guided.meditation.for.work")
                || getPackageName().equals("app.guided.meditation.focus")
                || getPackageName().equals("com.ixnonor.booksummaries")
                || getPackageName().equals("speak.learn.korean.apps")
                || getPackageName().equals("ketorecipes.vegetarian") || getPackageName().equals("learn.magic.tricks")
                || getPackageName().equals("learn.japanese.language.speak")
                || getPackageName().equals("salad.recipes.weightloss")
                || getPackageName().equals("yoga.weightloss.workout") || getPackageName().equals("funny.animal.videos")
                || getPackageName().equals("healthy.recipes.mealplans") || getPackageName().equals("jump.rope.training")
                || getPackageName().equals("kitty.funny.cat.videos")
                || getPackageName().equals("dance.weightloss.workout")
                || getPackageName().equals("learn.english.speaking.today")
                || getPackageName().equals("tasty.cake.recipe.book")
                || getPackageName().equals("dance.workouts.cardio.aerobic")
                || getPackageName().equals("low.carb.weightloss.plan")
                || getPackageName().equals("aerobics.workout.weightloss")
                || getPackageName().equals("workout.for.women.female.fitness")
                || getPackageName().equals("com.ixnonor.crockpotrecipes") || getPackageName().equals("home.diy.idea")
                || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise")
                || getPackageName().equals("summaries.self.help.books")
                || getPackageName().equals("comics.toon.superheros.daily")
                || getPackageName().equals("draw.glow.mandalas") || getPackageName().equals("learn.crafts.diy.arts")
                || getPackageName().equals("com.ixnonor.lifehacks")) {
            try {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.searchFragment2);
                } else {
                    navigationView.getMenu().removeItem(R.id.searchFragment2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                switch (getPackageName()) {
                    case "com.ixnonor.ketorecipes":
                        if (!(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es") || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl"))) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    case "learn.all.anime.drawing":

                        if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar") && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th") && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {

                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.articleRead);
                            } else {
                                navigationView.getMenu().removeItem(R.id.articleRead);
                            }
                        }
                        break;
                    default:
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.articleRead);
                        } else {
                            navigationView.getMenu().removeItem(R.id.articleRead);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // The grouping tab stays only when "groupingDatas" holds JSON with a non-empty
            // home.groups array. Empty text, a missing key or an empty array removes it; malformed
            // JSON throws and leaves it in place.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", "").equals("")) {
                if (isPhone) {
                    bottomNav.getMenu().removeItem(R.id.groupingFragment);
                } else {
                    navigationView.getMenu().removeItem(R.id.groupingFragment);
                }
            } else {
                JSONObject groupingData = new JSONObject(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("groupingDatas", ""));
                if (groupingData.has("home")) {
                    JSONObject homeObject = groupingData.getJSONObject("home");
                    if (homeObject.has("groups")) {
                        JSONArray groups = homeObject.getJSONArray("groups");
                        if (groups.length() <= 0) {
                            if (isPhone) {
                                bottomNav.getMenu().removeItem(R.id.groupingFragment);
                            } else {
                                navigationView.getMenu().removeItem(R.id.groupingFragment);
                            }
                        }
                    } else {
                        if (isPhone) {
                            bottomNav.getMenu().removeItem(R.id.groupingFragment);
                        } else {
                            navigationView.getMenu().removeItem(R.id.groupingFragment);
                        }
                    }
                } else {
                    if (isPhone) {
                        bottomNav.getMenu().removeItem(R.id.groupingFragment);
                    } else {
                        navigationView.getMenu().removeItem(R.id.groupingFragment);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // "fromCourseSelect" opens the course tab directly and selects it in both menus.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {

            bottomNav.setSelectedItemId(R.id.dietListFragment);
            navController.navigate(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navController.navigate(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");
        }


        try {


            // Any of these three launch extras re-arms the one-time promo for this launch.
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false))
                showPromoOneTime = true;

            if (getIntent().getBooleanExtra("fromOneTimeArticle", false))
                showPromoOneTime = true;

            if (getIntent().getBooleanExtra("fromPromoOneTime", false))
                showPromoOneTime = true;
            // "appOpenedtime" counts launches and drives the promo and upsell choices below.
            // "total_appload" is a separate counter used for the every-third-launch offer dialog.
            int appOpenedtime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
            appOpenedtime++;
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", appOpenedtime).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("total_appload", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 0) + 1).apply();
            // The one-time promo needs the static flag, a network, the "introductoryshow"
            // preference, and no premium.
            if (showPromoOneTime && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {

                Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(R.string.premium_discount));

                // The promo library calls this after a purchase to restart MainActivity in a
                // cleared task. finish() sits in finally so this instance ends even if the start
                // fails.
                OneTimeBilling.RestartListener restartListener = new OneTimeBilling.RestartListener() {
                    @Override
                    public void restartApp(Context context) {
                        try {
                            Intent i = new Intent(context, MainActivity.class);
                            i.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            MainActivity.this.startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            MainActivity.this.finish();
                        }
                    }
                };
                // Sets a repeating daily broadcast to sendNotification with request code 106,
                // first firing now. FLAG_UPDATE_CURRENT reuses the same PendingIntent, so
                // scheduling again keeps a single alarm, and FLAG_IMMUTABLE is required on API 31
                // and above.
                PremiumOneTime.NotificationListener notificationListener = new PremiumOneTime.NotificationListener() {
                    @Override
                    public void scheduleNotification() {
                        try {

                            Log.d("calendartime", "sendOneTimeNotification is inside listener ");
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                Calendar now = Calendar.getInstance();
                                Log.d("calendartime", "morning " + now.getTimeInMillis() + " , " + now.getTime());
                                Intent i = new Intent(MainActivity.this, sendNotification.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                am.setRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                try {
                    // The promo shows when the incremented counter is 1, 2 or 5. On the third
                    // launch the counter is 3 and nothing opens.
                    if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) < 3 || getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) == 5) {
                        Log.d("deeplinkCheck", "fromPromoOneTime- ontop appOpenedTime " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));
                        OneTimeRegistry promoPurchase = new OneTimeRegistry();
                        // The listeners are registered with the promo library before its screen
                        // starts so it can call back into this activity.
                        promoPurchase.register(getPackageName(), notificationListener, MainActivity.this, restartListener);
                        Intent promoIntent = new Intent(MainActivity.this, PremiumOneTime.class);
                        promoIntent.putExtra("packageId", "keto.weightloss.diet.plan");
                        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false))
                            promoIntent.putExtra("fromOneTimeNotifiacation", true);
                        if (getIntent().getBooleanExtra("fromOneTimeArticle", false))
                            promoIntent.putExtra("fromOneTimeArticle", true);

                        MainActivity.this.startActivity(promoIntent);

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                            FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", bundle);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {


            // Once "introductoryshow" is set, the static flag is cleared after this launch's promo
            // decision, so later launches need one of the three extras to re-arm it.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                showPromoOneTime = false;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        appPackageName = getPackageName();
        try {
            // Push and splash links arrive in the "link" extra and are routed further down.
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }
            Log.d("shareitems", deepLink + " is link ");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (getIntent().hasExtra("tag")) {
                String tag = getIntent().getStringExtra("tag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The field is set here; callbacks that use it, such as billing and SplashFetchTask,
            // run after this point.
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The billing library requires pending purchases to be enabled before build().
            // startConnection is asynchronous, and only a response code of 0 (OK) runs the
            // purchase check and price query. A disconnect is not retried here.
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        try {

                            checkPurchases();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            queryPremiumPrice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Tracker tracker = null;


        try {
            // The tracker stays null if the application object cannot supply it, and ApiClient
            // receives null.
            tracker = ((AnalyticsApplication) getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            analytics = FirebaseAnalytics.getInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // appHelper is built once and then initialized; every fetch below uses it.
            if (appHelper == null) {
                appHelper = new ApiClient(this, tracker, analytics);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            appHelper.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fetchAppLanguages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a cached "courseVisibility", the course list is refetched at most once per calendar
        // day, with the date as seed. With nothing cached it is fetched on every online launch.
        try {
            if (isNetworkAvailable(this)) {
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseVisibility", "").equals("")) {
                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = sdf.format(date);
                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("CourseVisibleSeed", "").equals(formattedDate)) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("CourseVisibleSeed", formattedDate).apply();
                        fetchCourseVisibility();
                    }
                } else {
                    fetchCourseVisibility();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only one package fetches the extra language list.
            if (isNetworkAvailable(this) && getPackageName().equals("learn.dance.move.step")) {
                fetchAerobicLanguages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Topic subscriptions happen once per install, guarded by the "subscribed" flag:
            // general topics, a package_language topic, a SIM-country topic and ApiClient.topicId,
            // plus leaving the bare package topic. Later language changes do not resubscribe here.
            if (!prefs.getBoolean("subscribed", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());
                String topic = "sim_" + ApiClient.countryCode;
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("subscribed", true);
                edit.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(ApiClient.topicId + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            checkPurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ApiClient.logEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Routes the link by substring in a fixed order, and the first match wins; "/articles" is
        // tested before "/article/". Each branch also logs its own analytics event.
        String catName = "";
        try {
            if (deepLink != null && deepLink.contains("/articles")) {
                openArticle("", true);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/courses/")) {
                // A "/courses/" link opens the course tab only when the current language has
                // courses; otherwise it falls back to the track home tab.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(this).logEvent("notificationCourseOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (deepLink != null && deepLink.contains("/homePage")) {
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(R.id.newTrackHomeFragment, null);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(this).logEvent("notificationHomePageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/PageArticle")) {
                bottomNav.setSelectedItemId(R.id.articleRead);
                navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navController.navigate(R.id.articleRead, null);
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/fullAppConsumable")) {
                showPremiumDialog();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(this).logEvent("fullAppConsumableDeeplink", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/article/")) {
                String path = "";
                try {
                    // The text after the first "article/" is the article id, for example
                    // ".../article/123" gives "123". An empty id opens the article list.
                    path = deepLink.split("article/")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (path != null && !path.isEmpty()) {
                    openArticle(path, true);
                } else {
                    openArticle("", true);
                }
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/hotAndNew")) {
                try {
                    Intent intent = new Intent(MainActivity.this, CommunityActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Links on the deep-link host: "/tags" and "/category" open a video list, "/video"
                // opens the player, and anything else goes through handleDeepLink with the title
                // "push".
                if (deepLink != null && !deepLink.isEmpty() && deepLink.contains("deeplink.example")) {
                    if (deepLink.contains("/tags")) {
                        // Nothing after "/tags/" makes index 1 throw, and the outer catch skips
                        // the rest of routing.
                        catName = deepLink.split("/tags/")[1];
                        catName = URLDecoder.decode(catName);

                        // Tags pass fromNotification true and categories pass false; both may show
                        // the interstitial first.
                        openCategory(catName, catName, true, true);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                            FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (deepLink.contains("/category")) {
                        catName = deepLink.split("/category/")[1];
                        catName = URLDecoder.decode(catName);
                        openCategory(catName, catName, false, true);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                            FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (deepLink.contains("/video")) {

                        String code = deepLink.split("/video/")[1];

                        code = URLDecoder.decode(code);


                        try {
                            BannerItem bannerItem = new BannerItem();
                            // BannerItem parses the decoded code into the code, title and channel
                            // the player screen needs.
                            bannerItem.setVideoData(code);
                            Intent playerIntent = new Intent(MainActivity.this, SecondMainActivity.class);
                            playerIntent.putExtra("playerfragment", true);
                            playerIntent.putExtra("code", bannerItem.getCode());
                            playerIntent.putExtra("title", bannerItem.getTitle());
                            playerIntent.putExtra("channel", bannerItem.getChannel());
                            startActivity(playerIntent);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    } else {
                        handleDeepLink(deepLink, "push", MainActivity.this);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                            FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (deepLink != null && deepLink.contains("http://links.example/openurl2/")) {
                    // Links in the older openurl2 form arrive unconverted and go straight to
                    // handleDeepLink with an empty title.
                    handleDeepLink(deepLink, "", MainActivity.this);
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Log.d("total_appload", "" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1));
            // Upsells run only on plain launches: not from the one-time notification, counter not
            // equal to 2, and no link. Non-payers then get the offer dialog on every third total
            // load (6 shows it, 7 does not) while the remote "showSevenDayFullAppConsumable" flag
            // allows it; otherwise the splash offer is tried.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) != 2 && (deepLink == null || deepLink.isEmpty())) {
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("total_appload", 1) % 3 == 0 && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)) {

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));

                        FirebaseAnalytics.getInstance(this).logEvent("fullAppPopupShowed", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();

                } else {
                    // The splash offer is requested once, and only while a home tab is selected
                    try {
                        // Each package family has its own set of home tabs; the splash task runs
                        // only while one of them is selected.
                        switch (getPackageName()) {
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                            case "animedrawing.tutorial.stepbystep":
                                if (!splashRequested && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                    // AsyncTask.execute must be called on the main thread; the
                                    // static flag is set right after so recreated instances skip
                                    // the request.
                                    new SplashFetchTask().execute();
                                    splashRequested = true;
                                }
                                break;
                            case "baby.led.weaning.cookbook":
                                if (!splashRequested && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                    new SplashFetchTask().execute();
                                    splashRequested = true;
                                }
                                break;
                            default:
                                if (!splashRequested && (bottomNav.getSelectedItemId() == R.id.newHome || navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                                    new SplashFetchTask().execute();
                                    splashRequested = true;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0));

            }
        } catch (Exception e8) {
            e8.printStackTrace();
        }
        try {
            String tag = "";
            if (getIntent().getStringExtra("fromCardView") != null) {
                tag = getIntent().getStringExtra("fromCardView");
            }
            // Non-payers see the onboarding upsell on even launch counts above 2 (4, 6, 8, ...) or
            // when the "fromCardView" extra is "fromCardNotifyPremium". Links to the article page
            // skip it.
            if (((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) > 2 && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0) || tag.equals("fromCardNotifyPremium")) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {

                if (!deepLink.contains("/PageArticle")) {

                    // The SIM country code is matched as a substring of the list. An empty code,
                    // as with no SIM, is contained in any string, so it takes the listed-country
                    // branch.
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String countryName = tm.getSimCountryIso();
                    String CountryCodeList = "us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro";
                    Intent premiumIntent = new Intent(this, OnBoardingMainActivity.class);
                    if (CountryCodeList.contains(countryName)) {
                        // Listed countries get the three variants with equal odds. Other countries
                        // get 1 in 5, 1 in 5 and 3 in 5; note that the source label and the extra
                        // are paired differently in the two branches.
                        int rand2 = new Random().nextInt(3);
                        if (rand2 == 0) {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                            premiumIntent.putExtra("fromCardView", "fromCardRibson");
                        } else if (rand2 == 1) {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                            premiumIntent.putExtra("fromCardView", "fromCardNotifyPremium");
                        } else {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                            premiumIntent.putExtra("fromCardView", "fromCardView");
                        }
                    } else {
                        int rand2 = new Random().nextInt(5);
                        if (rand2 == 0) {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                            premiumIntent.putExtra("fromCardView", "fromCardRibson");
                        } else if (rand2 == 1) {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                            premiumIntent.putExtra("fromCardView", "fromCardView");
                        } else {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                            premiumIntent.putExtra("fromCardView", "fromCardNotifyPremium");
                        }
                    }
                    startActivity(premiumIntent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes appHelper's store and sets AppState.sessionCounter to 1 before the framework
     * teardown.
     */
    @Override
    protected void onDestroy() {

        try {
            activityDestroyed = true;
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        try {
            appHelper.store.close();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            AppState.sessionCounter = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Marks the activity paused and dismisses a showing splash dialog so it does not outlive the
     * activity window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            this.isPaused = true;
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    /**
     * On the first resume after the streak grows, shows a milestone dialog when the streak is one
     * of the listed day counts. A streak of 7 is at index 4, so the title is "Lucky Streak
     * Symphony" and the image is "5.png". The flag is cleared first, so each increase is handled
     * once.
     */
    @Override
    protected void onResume() {
        try {


            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();
                    int streakDays = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    List<Integer> daysList = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    // Counts not in the list, such as 4, clear the flag without showing anything.
                    if (daysList.contains(streakDays)) {

                        int index = daysList.indexOf(streakDays);
                        List<String> congratsText = Arrays.asList("Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage");
                        Dialog newDialog = new StreakDialog(MainActivity.this, MainActivity.this, congratsText.get(index), streakDays, (index + 1) + ".png");
                        newDialog.create();
                        newDialog.show();

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        try {
            // If the onboarding item is still selected when the user returns, the menus move back
            // to newHome.
            if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null) {
                if (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked()) {
                    bottomNav.setSelectedItemId(R.id.newHome);
                    navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                    navController.navigate(R.id.newHome, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // One-shot request from elsewhere to open the premium page on the next resume; the
            // flag is cleared before opening.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();

                openPremiumPage(ApiClient.premiumProductId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.isPaused = false;
        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onResume();
        try {
            // Continues an immediate update that was interrupted, through resumeUpdate.
            if (appUpdateManager != null) {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> resumeUpdate(appUpdateInfo
                )
                );

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Fetches the course list for this app and stores the raw JSON in "courseVisibility". It then
     * rebuilds "courseLangs" by removing ",lang" for the current language and adding it back only
     * if the list is non-empty. A failed request leaves both values unchanged.
     */
    public void fetchCourseVisibility() {

        try {
            String courseListUrl = "https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list" + appHelper.getCommonParams(this) + "&appname=list";

            Log.d("afwefawe", "courses: " + courseListUrl);
            appHelper.getHttpClient().get(this, courseListUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String courseListJson = new String(responseBody);
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseVisibility", courseListJson).apply();
                        // courseLangs lists the languages whose course list holds a course
                        String language = "," + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                        // With courseLangs ",en,fr" and language fr: an empty response leaves
                        // ",en", and a response with courses gives ",en,fr". A response that is
                        // not a JSON array throws after the raw text is already stored.
                        String courseLangs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseLangs", "").replace(language, "");
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("courseLangs", new JSONArray(courseListJson).length() > 0 ? courseLangs + language : courseLangs).apply();
                        Log.d("afwefawe", "data is: " + courseListJson);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles one finished purchase from the billing listener. Completed purchases are
     * acknowledged if needed, then branch on product id: premium, article unlock or full-app
     * consumable. Pending purchases only show an explanation dialog.
     */
    void handlePurchase(Purchase purchase) {

        try {
            // 1: purchased, 2: pending
            if (purchase.getPurchaseState() == 1) {
                if (!purchase.isAcknowledged()) {
                    // Play refunds a purchase that stays unacknowledged for three days, so any
                    // unacknowledged purchase is acknowledged here.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);

                }
                String sku = purchase.getProducts().get(0);
                // Premium ids that contain neither "article" nor "assistant" show the welcome
                // dialog once per process, and its OK button restarts MainActivity in premium
                // mode.
                if (sku != null && sku.contains("premium") && !sku.contains("article") && !sku.contains("assistant")) {


                    try {
                        if (!ApiClient.isPremium) {


                            ApiClient.isPremium = true;
                            new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(R.string.welcome_premium)
                                    .setMessage(R.string.welcome_premium_message)
                                    .setPositiveButton(getString(R.string.ok_button),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    try {

                                                        ApiClient.isPremium = true;
                                                        prefs.edit().putBoolean("premiumapp", true).apply();

                                                        Intent i = new Intent(MainActivity.this, MainActivity.class);
                                                        i.addFlags(
                                                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        i.putExtra("target", "none");
                                                        finish();
                                                        startActivity(i);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            })

                                    .create().show();
                        }
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                } else if (sku != null && sku.contains("article")) {

                    // Article unlocks restart through the splash screen with a link to the article
                    // page, which the new instance routes through deepLink.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.congrats)
                            .setMessage(getString(R.string.all_articles_unlocked))
                            .setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            try {
                                                Intent i = new Intent(MainActivity.this, SplashScreen.class);
                                                i.addFlags(
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.putExtra("target", "none");
                                                i.putExtra("link", "deeplink.example/PageArticle");
                                                finish();
                                                startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    })

                            .create();
                    alertDialog.show();

                } else if (sku != null && sku.contains("unlockappfull")) {
                    // The timestamp format must match the one onCreate parses for the 7-day
                    // window.
                    prefs.edit().putString("fullAppConsumablePurchaseDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())).apply();
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(R.string.welcome_premium)
                            .setMessage(getString(R.string.welcome_premium_message))
                            .setPositiveButton(getString(R.string.ok_button),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            try {
                                                Intent i = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                                i.addFlags(
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.putExtra("target", "none");
                                                finish();
                                                startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    })

                            .create();
                    alertDialog.show();
                }

                // Every id except article unlocks, including assistant and full-app consumable
                // ids, sets the premium flags and logs the purchase.
                if (sku != null && !sku.isEmpty() && !sku.contains("article")) {
                    try {

                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        ApiClient.logEvent("Premium purchased", ApiClient.countryCode, "PREMIUM", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else if (purchase.getPurchaseState() == 2) {

                // State 2 is PENDING; access is granted later, when billing reports the purchase
                // as completed.
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                })

                        .create().show();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Uses the active NetworkInfo, which is deprecated on newer APIs but still answers. If the
     * lookup itself throws, the method assumes a connection and returns true.
     */
    public boolean isNetworkAvailable(Context c) {
        boolean result = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                result = false;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Set by the load callback, cleared on load failure and after the ad has been shown once.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Loads an interstitial only while none has loaded in this process. Success stores the ad and
     * sets the flag; failure clears both.
     */
    public void loadInterstitialAd() {
        try {
            if (!interstitialLoaded) {
                AdRequest adRequest =
                        new AdRequest.Builder().build();
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdLoadError) {
                        Log.d("showads", interstitialAdLoadError.toString());
                        {

                            mInterstitialAd = null;
                        }
                        {
                            interstitialLoaded = false;

                        }

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        {
                            interstitialLoaded = true;
                        }
                        Log.i("showads", "onAdLoaded");

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the video list once the interstitial shown before it has closed or failed to show. */
    static class InterstitialCallback extends FullScreenContentCallback {
        /**
         * Arguments captured from openCategory so the list can open with the same values after the
         * ad.
         */
        private final MainActivity activity;
        private final String channel;
        private final String categoryName;
        private final boolean fromNotification;
        private final boolean push;

        InterstitialCallback(MainActivity activity, String channel, String categoryName, boolean fromNotification, boolean push) {
            this.activity = activity;
            this.channel = channel;
            this.categoryName = categoryName;
            this.fromNotification = fromNotification;
            this.push = push;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            openList();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            openList();
        }

        /**
         * An interstitial can only be shown once, so the reference is dropped; the static flag
         * stops openCategory from showing another this process. The list then opens as if the ad
         * had not been there.
         */
        private void openList() {
            interstitialShown = true;
            activity.mInterstitialAd = null;
            activity.openVideoList(channel, categoryName, fromNotification, push);
        }
    }

    /**
     * doInBackground builds the splash URL and updates the first-launch flag. onPostExecute then
     * starts the Ion request on the main thread. Its callback picks a splash entry, stores the
     * remote flags, decides whether to show it, and builds the dialog, which appears only after
     * its image has loaded.
     */
    public class SplashFetchTask extends AsyncTask<Void, Void, Void> {
        String splashUrl;
        String message = "";
        String actionType = "";
        String actionUrl = "";
        String actionFragment = "";
        String imageUrl = "";
        String buttonText = "";
        String count = "0";
        /**
         * Set true in the callback when the chosen message is new or marked unlimited.
         */
        Boolean showDialog = false;

        SplashFetchTask() {
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Adds ApiClient's URL parameters and the home page marker. The first launch also
                // adds "pass=1" and clears "firstAppLaunch", so later launches never send it.
                splashUrl = "https://api.example/splash.php" + appHelper.getUrlParams(getApplicationContext());
                {
                    splashUrl = splashUrl + "&apppage=home";
                }
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl += "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);
                // Ion delivers the JSON on the main thread with a 60-second timeout; the request
                // header's value comes from a string resource.
                Ion.with(getApplicationContext()).load(splashUrl).setTimeout(60000).setHeader("bolton", getString(R.string.colour)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception error, JsonObject result) {

                        try {
                            Log.e("splash_url", "result : " + result);

                            JsonArray splashes = null;
                            JsonObject myObj = null;
                            try {
                                // A response without "splashes" gives a null array, and size()
                                // throws; the catch then falls back to the single "splash" object.
                                splashes = result.getAsJsonArray("splashes");

                                // If every entry has already been clicked and none is unlimited,
                                // myObj stays null. The message stays empty, and since any string
                                // contains the empty string, no dialog is shown unless
                                // splashUnlimited is already "true".
                                for (int i = 0; i < splashes.size(); i++) {
                                    String splashMessage = null;
                                    String unlimited = null;
                                    try {
                                        splashMessage = splashes.get(i).getAsJsonObject().get("message").getAsString();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        unlimited = splashes.get(i).getAsJsonObject().get("unlimited").getAsString();
                                    } catch (Exception e1) {
                                    }
                                    // Splashes already shown are skipped unless marked unlimited
                                    if (!prefs.getString("messageSplash", "empty").contains(splashMessage) || (unlimited != null && unlimited.equals("true"))) {
                                        myObj = splashes.get(i).getAsJsonObject();
                                        break;
                                    }
                                }

                            } catch (Exception e2) {
                                e2.printStackTrace();
                                myObj = result.getAsJsonObject("splash");
                            }

                            try {
                                if (myObj != null) {

                                    try {
                                        // message, image, button and type are required. If one is
                                        // missing, the remote flag updates below are skipped too.
                                        message = myObj.get("message").getAsString();
                                        imageUrl = myObj.get("image").getAsString();
                                        buttonText = myObj.get("button").getAsString();
                                        count = "0";
                                        actionType = myObj.get("type").getAsString();

                                        try {
                                            JSONObject jObj = new JSONObject(result.toString());
                                            // The remote "showAds" flag defaults to false and is
                                            // forced back to false when "removeAdsPurchased" is
                                            // set; openCategory reads it.
                                            boolean showAds = false;
                                            if (jObj.has("showAds")) {
                                                showAds = jObj.getBoolean("showAds");
                                            }
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();
                                            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false)) {
                                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", false).apply();

                                            }
                                            Log.d("remoteCon", "3 showads: " + showAds);


                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        try {
                                            JSONObject jObj = new JSONObject(result.toString());
                                            boolean showAssistant = false;
                                            if (jObj.has("showAssistant")) {
                                                showAssistant = jObj.getBoolean("showAssistant");
                                            }
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();

                                            Log.d("remoteCon", "3 showAssistant: " + showAssistant);


                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        try {
                                            JSONObject jObj = new JSONObject(result.toString());
                                            // Unlike the other two flags, "showNewAndHot" defaults
                                            // to true when the response omits it, which keeps the
                                            // community tab on the next launch.
                                            boolean showNewAndHot = true;
                                            if (jObj.has("showNewAndHot")) {
                                                showNewAndHot = jObj.getBoolean("showNewAndHot");
                                            }
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();

                                            Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);


                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }

                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }

                            try {
                                // Splash actions in the older link form are moved onto the
                                // deep-link host so the click handler can route them.
                                if (actionType.contains("http://links.example/")) {
                                    actionType = actionType.replace("http://links.example/", "deeplink.example/");

                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // The "url" and "inapp" types read their target field. If that
                                // field is missing the callback returns and no dialog is built.
                                if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                                    if (actionType.toLowerCase().equals("url"))
                                        actionUrl = myObj.get("url").getAsString();

                                    else if (actionType.toLowerCase().equals("inapp"))
                                        actionFragment = myObj.get("fragment").getAsString();

                                    try {
                                        splashUnlimited = myObj.get("unlimited").getAsString();
                                    } catch (Exception ex) {
                                        splashUnlimited = "false";
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }
                            try {


                                // The clicked-history is a " | "-joined list of messages that is
                                // only added to on click. A message closed without clicking stays
                                // new and shows again next time.
                                if (prefs.getString("messageSplash", "empty").contains(message)) {
                                    if (splashUnlimited != null && splashUnlimited.equals("true")) {
                                        showDialog = true;
                                    }
                                } else {
                                    showDialog = true;

                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {

                                if (showDialog) {

                                    try {
                                        // The window feature must be requested before
                                        // setContentView; the transparent background lets the
                                        // layout's own shape show.
                                        splashDialog = new Dialog(MainActivity.this);
                                        try {
                                            {
                                                splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            }


                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        splashDialog.setCancelable(true);

                                        try {
                                            {
                                                splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            }
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                        splashDialog.setContentView(R.layout.flash_dialog_new);
                                        ImageView actionButton = splashDialog.findViewById(R.id.flashButton);
                                        ImageView splashImage = splashDialog.findViewById(R.id.imageFlash);

                                        TextView mainTextView = splashDialog.findViewById(R.id.textFlash);
                                        TextView textButton = splashDialog.findViewById(R.id.buttonText);

                                        ImageView closeButton = splashDialog.findViewById(R.id.flashClose);

                                        mainTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                        mainTextView.setText(message);
                                        textButton.setText(buttonText);

                                        try {

                                            textButton.setTypeface(getRegularTypeface(getApplicationContext()));
                                            {
                                                mainTextView.setTypeface(getRegularTypeface(getApplicationContext()));

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        {


                                            try {
                                                splashImage.setClipToOutline(true);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        Log.e("splash_url", "resourse start image: " + imageUrl);
                                        // The dialog is shown only after the image loads. If the
                                        // image fails, nothing appears.
                                        Picasso.get().load(imageUrl)
                                                .into(splashImage, new Callback() {
                                                    @Override
                                                    public void onError(Exception e) {
                                                        Log.e("splash_url", "resourse failed");
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        try {
                                                            Log.e("splash_url", "resourse ready");

                                                            // The tab and pause checks are repeated here because
                                                            // the user may switch tabs or leave during the
                                                            // download.
                                                            if ((getPackageName().equals("academy.learn.piano")
                                                                    || getPackageName().equals("learn.crafts.diy.arts")
                                                                    || getPackageName().equals("meditate.sleep.relax.app")
                                                                    || getPackageName().equals("animedrawing.tutorial.stepbystep")) && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) && (!isPaused)) {
                                                                splashDialog.show();
                                                            }
                                                            if (getPackageName().equals("baby.led.weaning.cookbook")) {
                                                                if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked()) && (!isPaused)) {
                                                                    splashDialog.show();
                                                                }
                                                            } else if ((bottomNav.getSelectedItemId() == R.id.newHome || navigationView.getMenu().findItem(R.id.newHome).isChecked()) && (!isPaused)) {
                                                                splashDialog.show();
                                                            }
                                                        } catch (Exception e) {

                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // Logged whenever the image loads, whether or not
                                                            // show() was called.
                                                            ApiClient.logEvent("Splash dialog shown", message, "AppVersion: " + appHelper.appVersion, false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                        Log.e("splash_url", "resourse end after image ");

                                        // Closing cancels without adding the message to the
                                        // history, so the same splash can be offered again.
                                        closeButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    {
                                                        splashDialog.cancel();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    ApiClient.logEvent("Splash dialog Cancelled", message, "AppVersion: " + appHelper.appVersion, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        // A tap on the button or the image adds the message to the
                                        // history, logs the click, then acts on the type.
                                        // "display" just closes; "url" sends host links to
                                        // handleDeepLink and opens other links externally; "inapp"
                                        // rewrites its scheme onto the host and routes it. The
                                        // dialog is cancelled after each action.
                                        View.OnClickListener mFinalClickListener = new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                try {
                                                    // With two earlier clicks the history reads "empty |
                                                    // Msg A | Msg B". The check is a substring test, so
                                                    // a message that appears inside an earlier one also
                                                    // counts as seen.
                                                    prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + message).apply();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {

                                                    try {
                                                        ApiClient.logEvent("Splash dialog clicked", message, "AppVersion: " + appHelper.appVersion, false);
                                                    } catch (Exception e3) {
                                                        e3.printStackTrace();
                                                    }
                                                    if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {

                                                        if (actionType.toLowerCase().equals("display")) {
                                                            try {
                                                                {
                                                                    splashDialog.cancel();
                                                                }
                                                                return;
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else if (actionType.toLowerCase().equals("url")) {
                                                            if (actionUrl != null && actionUrl.contains("deeplink.example")) {
                                                                handleDeepLink(actionUrl, "", MainActivity.this);
                                                            } else if (actionUrl != null && !actionUrl.isEmpty()) {

                                                                try {
                                                                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                                                                    myIntent.setData(Uri.parse(actionUrl));
                                                                    startActivity(myIntent);
                                                                } catch (Exception ex) {

                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                            {
                                                                splashDialog.cancel();
                                                            }
                                                        } else if (actionType.toLowerCase().equals("inapp")) {

                                                            if (actionFragment != null && !actionFragment.isEmpty()) {

                                                                if (actionFragment.contains("instacam://app")) {
                                                                    actionFragment = actionFragment.replace("instacam://app", "deeplink.example");
                                                                }

                                                                if (actionFragment.contains("deeplink.example")) {
                                                                    handleDeepLink(actionFragment, "", MainActivity.this);
                                                                }

                                                                try {
                                                                    {
                                                                        splashDialog.cancel();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                try {
                                                                    {
                                                                        splashDialog.cancel();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }


                                                    }

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        };

                                        // The action button and the image share one listener, so
                                        // either tap performs the action.
                                        actionButton.setOnClickListener(mFinalClickListener);
                                        splashImage.setOnClickListener(mFinalClickListener);
                                    } catch (Exception e) {
                                        Log.e("splash_url", "resourse error: " + e.getMessage());
                                        e.printStackTrace();
                                    }

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

}
