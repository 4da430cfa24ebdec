/*
 * A home-screen fragment that shows a bundled HTML page in a WebView, with query parameters built
 * from ApiClient, night mode and shared preferences. onViewCreated colours the status bar, picks
 * one of four assistant image views by the application's package name, wires that image and a
 * search button, then calls initWebView. initWebView loads the page only when a network is
 * connected and otherwise shows a retry dialog that checks again. setupWebView also hides and
 * shows the button and assistant on scroll, and starts a background request that saves a random
 * category to preferences. The prefs field is set in onViewCreated and then read by the click
 * handlers, the scroll listener and setupWebView, so they depend on it running first.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import id.ApiClient;

import java.util.Random;

import oddly.satisfying.videos.relax.R;

import org.json.JSONArray;

import web.HomeWebViewClient;

public class NewHome extends Fragment {

    /**
     * Holds whichever of the four layout image views the package-name check in onViewCreated
     * picked; the other three are never looked up here.
     */
    ImageView assistantImageView;
    /**
     * Stays null until onViewCreated opens the private preferences file named after the package;
     * the listeners and setupWebView read it without a null check.
     */
    SharedPreferences prefs = null;
    WebView webView;
    /**
     * setupWebView resets this to the same asset path before appending parameters, so the initial
     * value is not what gets loaded.
     */
    String url = "file:///android_asset/onboarding/newhome.html";
    /**
     * Taken from MainActivity's appHelper when that cast works and is non-null, otherwise built
     * locally in setupWebView; fetchRandomCategory relies on it being set first.
     */
    ApiClient apiClient;
    HomeWebViewClient webViewClient;
    /**
     * Public and assigned in onViewCreated; the scroll listener checks it for null because it may
     * still be unset if that lookup failed.
     */
    public FloatingActionButton voiceFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to have a visible
        // effect, so the flag is added before the colour.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        // The file name is the package name, the same file later reopened by the search-button
        // handler, setupWebView and fetchRandomCategory, so they all share keys like languageset
        // and prefsPlan.
        prefs = getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);

        // Nested ternary on the package name: for example "beauty.skin.care.app" resolves to
        // R.id.assistantImageViewBeauty, and any package matching none of the three names gets the
        // generic R.id.assistantImageView.
        assistantImageView = view.findViewById(getActivity().getPackageName().equals("com.ixnonor.hairstyles")?
                R.id.assistantImageViewHair:
                getActivity().getPackageName().equals("beauty.skin.care.app")?
                        R.id.assistantImageViewBeauty:
                        getActivity().getPackageName().equals("learn.all.anime.drawing")?
                                R.id.assistantImageViewAnime:
                        R.id.assistantImageView);
        try{
           // The hairstyles and beauty packages always show the assistant; every other package,
           // including the anime one, shows it only when showAssistant is true, defaulting to
           // hidden.
           if(prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles") ||
                   getActivity().getPackageName().equals("beauty.skin.care.app")){
               assistantImageView.setVisibility(View.VISIBLE);
           }
           else{
               assistantImageView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three routes keyed on the package: the anime package opens
                // AnimeGeneratorActivity, packages other than hairstyles and beauty go through
                // startOnboarding, and hairstyles and beauty open NewAIActivity.
                if(getActivity().getPackageName().equals("learn.all.anime.drawing")){
                    // Analytics and navigation sit in separate try blocks so a failed event log
                    // cannot stop the activity from starting.
                    try{
                        Bundle params = new Bundle();
                        params.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("AnimeGeneratorAssistantOpened", params);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        Intent generatorIntent = new Intent(getActivity(), AnimeGeneratorActivity.class);
                        getActivity().startActivity(generatorIntent);
                    }catch(Exception e){e.printStackTrace();}

                }else if(!getActivity().getPackageName().equals("com.ixnonor.hairstyles") &&
                        !getActivity().getPackageName().equals("beauty.skin.care.app")) {
                    try{
                        // startOnboarding checks connectivity first and falls back to the retry
                        // dialog, so this branch needs no network check of its own.
                        startOnboarding(getActivity());
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try{
                        Bundle params = new Bundle();
                        params.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(requireActivity()).logEvent("SparkleAssistantOpened", params);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        Intent aiIntent = new Intent(requireActivity(), NewAIActivity.class);
                        // The openAIPage extra is what this handler passes to NewAIActivity; the
                        // receiving side's use of it is up to that activity.
                        aiIntent.putExtra("openAIPage", true);
                        startActivity(aiIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });

       try {

           voiceFab = view.findViewById(R.id.main_fab_voice);
           // A substring test: any package whose name contains "kids" starts with the search
           // button hidden.
           if (getActivity().getPackageName().contains("kids")) {
               voiceFab.hide();
           } else {
               voiceFab.show();
           }
           voiceFab.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   try {
                       Bundle params = new Bundle();
                       // Reopens the same package-named preferences file rather than using the
                       // prefs field, defaulting the language to "en".
                       params.putString("language",
                               getContext().getSharedPreferences(
                                       getContext().getPackageName(),
                                       Context.MODE_PRIVATE)
                                       .getString("languageset", "en"));
                       params.putString("app_id", getContext().getPackageName());
                       FirebaseAnalytics.getInstance(getContext()).logEvent("searchButtonClickHome", params);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   try {
                       Intent i = new Intent(getActivity(), SecondMainActivity.class);
                       // The searchFragment flag is passed so SecondMainActivity can tell it was
                       // opened from this search button.
                       i.putExtra("searchFragment", true);
                       getActivity().startActivity(i);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           });
       }
       catch (Exception e){e.printStackTrace();}


        // Runs last so prefs, assistantImageView and voiceFab are assigned before setupWebView
        // attaches the scroll listener that uses them.
        initWebView(getContext(), view);

    }

    /**
     * Builds a non-cancellable dialog, so the user must tap Retry or Cancel; returns null if
     * building throws, and a null return makes the caller's show() throw into its own catch.
     */
    private AlertDialog createOnboardingRetryDialog(Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry runs the connectivity check again and starts onboarding
                                // with the same extra as startOnboarding.
                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent onboardingIntent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        onboardingIntent.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(onboardingIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                // Each failed retry builds and shows a fresh dialog, so retrying
                                // can repeat for as long as the connection stays down.
                                createOnboardingRetryDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                               dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Same retry pattern as the onboarding dialog, but Retry calls setupWebView on the original
     * view and Cancel leaves this screen.
     */
    private AlertDialog createReloadDialog(Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    // Success goes straight to setupWebView because the
                                    // connectivity test has just passed.
                                    setupWebView(view);
                                } else {
                                    createReloadDialog(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        // The cast to MainActivity throws if another activity
                                        // hosts this fragment; the catch leaves the user on this
                                        // screen with the dialog dismissed.
                                        try {
                                            ((MainActivity) getActivity()).navController
                                                    .navigate(R.id.newTrackHomeFragment, null);
                                            ((BottomNavigationView) getActivity().
                                                    findViewById(R.id.nav_view_keto)).setSelectedItemId(R.id.newTrackHomeFragment);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    )
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Configures and loads the WebView, attaches the scroll behaviour, starts the category fetch
     * and logs an analytics event; the event is in its own try block, so it is logged even when
     * setup fails partway.
     */
    private void setupWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);
            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int x, int y, int oldx, int oldy) {
                        // y greater than oldy means the content moved down (scrolling further),
                        // which hides the controls; y less than oldy shows them again; an
                        // unchanged y changes nothing.
                        if (y > oldy) {
                            //hide
                            try{
                                if(voiceFab!=null)voiceFab.hide();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                           try{
                               if(assistantImageView.getVisibility() == View.VISIBLE){

                                   // The animation is started and the view is set GONE right away,
                                   // so visibility changes immediately while the animation plays
                                   // on the view.
                                   assistantImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out));

                                   try {
                                       assistantImageView.setVisibility(View.GONE);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           }catch(Exception e){
                               e.printStackTrace();
                           }
                        }
                        else if (y < oldy) {
                            try {
                                if (voiceFab != null) voiceFab.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Re-showing uses the same rule as onViewCreated, so the assistant
                                // reappears only for the hairstyles or beauty package or when
                                // showAssistant is true.
                                if (prefs.getBoolean("showAssistant", false) ||
                                getActivity().getPackageName().equals("com.ixnonor.hairstyles") ||
                                        getActivity().getPackageName().equals("beauty.skin.care.app")){
                                assistantImageView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The cast to MainActivity can throw, so both the exception and a null appHelper lead
            // to a locally built ApiClient.
            try {
                apiClient = ((MainActivity) getActivity()).appHelper;
                if (apiClient == null) {
                    apiClient = new ApiClient(getActivity(), null, null);
                }
            } catch (Exception e) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
            // Resetting the base path keeps parameters from piling up when a reload dialog calls
            // setupWebView again.
            url = "file:///android_asset/onboarding/newhome.html";
            url = url + apiClient.getUrlParams(getActivity());
            try {
                // Masking uiMode keeps only the night bits; any value other than NIGHT_YES,
                // including UI_MODE_NIGHT_UNDEFINED, leaves the URL unchanged.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO:
                        // Night mode is not active, we're using the light theme
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        // Night mode is active, we're using dark theme
                        url = url + "&dark";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webViewClient =
                    new HomeWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                // Cache-first is the default here; the next block may replace it with
                // LOAD_DEFAULT.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // drawerEnabled acts as a one-time request: when true the page loads with
                // LOAD_DEFAULT and the flag is cleared, so the next setupWebView goes back to
                // cache-first.
                if (((MainActivity) getActivity()).drawerEnabled) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).drawerEnabled = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                // If the MainActivity cast fails, cache-first is applied again so the mode is
                // still set.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            // Appended as a bare flag with no value, like the dark flag.
            if(prefs.getBoolean("showHomeCardAnimation", false)){
                url = url + "&showanimation";
            }
            Log.d("newhomeopens", "url: " + url);
            // Blank or whitespace-only plans are skipped; otherwise the stored value is appended
            // untrimmed, so a plan "abc" adds "&prefs=abc".
            if(!prefs.getString("prefsPlan", "").trim()
                    .equals("")) {
                url = url + "&prefs=" + prefs.getString("prefsPlan", "");
            }

            Log.d("prefsplan", "url: " + prefs.getString("prefsPlan", ""));
            Log.d("newhomeopens", "url: " + url);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);

            // The request URL is the homeurl string resource, then "?versionCode=",
            // ApiClient.versionCode and the common parameters from apiClient.
            fetchRandomCategory(getString(R.string.homeurl) + "?versionCode=" +
                    ApiClient.versionCode + apiClient.
                    getCommonParams(getActivity()));

        }catch(Exception e){
            e.printStackTrace();
        }
        try
        {
            Bundle params = new Bundle();
            params.putString("language", getActivity().
                    getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                    .getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", params);
        }catch(Exception e)
        {e.printStackTrace();}

    }


    /**
     * Sends an asynchronous GET, reads the body as a JSON array and stores the "category" of one
     * random element under randomCategory; on failure nothing is written, so any earlier value
     * stays.
     */
    void fetchRandomCategory(String url) {
        try {
            apiClient.getHttpClient().get(getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        SharedPreferences sharedpreferences = getActivity().
                                getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        // new String(byte[]) decodes with the platform default charset, which is
                        // UTF-8 on Android.
                        final String response = new String(responseBody);
                        JSONArray json = new JSONArray(response);
                        try {
                            // nextInt(length) picks an index from 0 to length minus one, for
                            // example 0 to 4 for five elements; an empty array makes nextInt
                            // throw.
                            int rnd = new Random().nextInt(json.length());
                            sharedpreferences.edit()
                                    .putString("randomCategory", json.getJSONObject(rnd).
                                            getString("category")).apply();
                        } catch (Exception e) {
                            // A missing category on the random element falls back to element 0;
                            // with an empty array this also throws, and the outer catch skips the
                            // write.
                            sharedpreferences.edit()
                                    .putString("randomCategory", json.getJSONObject(0).
                                            getString("category")).apply();
                            e.printStackTrace();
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Returns true only when an active network exists and reports connected; if the lookup itself
     * throws, it returns true, so callers try to load rather than show a dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            } catch (Exception e) {
            e.printStackTrace();
            return true;
            }
        }

    /**
     * Starts onboarding with the fromCardView extra when connected, otherwise shows the retry
     * dialog, which offers the same start once the network returns.
     */
    public void startOnboarding(final Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent onboardingIntent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    onboardingIntent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(onboardingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createOnboardingRetryDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point from onViewCreated: a connected device gets setupWebView at once, otherwise the
     * reload dialog handles later attempts.
     */
    public void initWebView(final Context context, final View view) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(view);
            } else {
                createReloadDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    }
