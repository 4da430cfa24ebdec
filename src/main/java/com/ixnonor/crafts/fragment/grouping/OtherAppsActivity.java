/*
 * Shows a page bundled in the app's assets in a WebView, adding query parameters from ApiClient,
 * the "appName" intent extra and a dark-mode flag to its address. onCreate opens the package-named
 * preferences, builds the ApiClient, finds the WebView and calls loadPageIfConnected, which loads
 * the page at once when a network is up. Otherwise a non-cancellable dialog offers Retry and
 * Cancel. Retry checks again and either loads the page or shows a new dialog, and Cancel finishes
 * the activity.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import apps.OtherAppsWebViewClient;

import id.ApiClient;

import oddly.satisfying.videos.relax.R;

public class OtherAppsActivity extends AppCompatActivity {
    WebView webView;
    String homeUrl = "file:///android_asset/onboarding/newhome.html";
    ApiClient apiClient;
    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        try{
            // If this throws, apiClient stays null and loadWebPage fails inside its catch, so no
            // page is loaded.
            apiClient = new ApiClient(this,null,null);
        }catch (Exception e){
         e.printStackTrace();
        }

        webView = findViewById(R.id.newHome_webView);

        loadPageIfConnected(this);
    }


    /**
     * Returns null if building fails. The show() call in the caller then throws into its catch, so
     * no dialog appears and nothing loads.
     */
    private AlertDialog buildConnectionDialog(final Context context) {
        AlertDialog alertDialog;

        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(hasNetworkConnection(context)){
                                    loadWebPage();
                                }else{
                                    buildConnectionDialog(context).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                ((Activity)context).finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }).create();

        }catch (Exception e){
            e.printStackTrace();
            alertDialog = null;
        }
        return alertDialog;

    }

    public boolean hasNetworkConnection(Context context) {
        // Defaults to true, so a failed lookup counts as connected and the page load is attempted
        // anyway.
        boolean result = true;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            result = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public void loadPageIfConnected(Context context){
        try{
            if(hasNetworkConnection(context)){
                loadWebPage();
            }else{
               buildConnectionDialog(context).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadWebPage(){
        try{
            // A missing extra is null, which string concatenation writes as "appname=null".
            String appNameValue = getIntent().getStringExtra("appName");
            // The client receives the preferences opened in onCreate and the same app name that
            // goes into the URL.
            OtherAppsWebViewClient newHomeWebClient = new OtherAppsWebViewClient(this,this,prefs,appNameValue);

            // The address is built as the asset path, then the store's query parameters, then
            // "&appname=" with the name, then "&dark" when night mode is on.
            homeUrl = homeUrl + apiClient.getUrlParams(this);

            homeUrl = homeUrl+"&appname="+appNameValue;

            try {
                // Masks uiMode down to its night bits, so only an active night theme adds the
                // flag; a day or undefined night mode leaves the URL unchanged.
                if ((this.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    homeUrl = homeUrl+"&dark";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.d("fafewa",homeUrl);

         WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Serves cached copies of resources whenever they exist, even stale ones, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowContentAccess(true);
        webView.loadUrl(homeUrl);
        webView.setWebViewClient(newHomeWebClient);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
