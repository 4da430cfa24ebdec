/*
 * Shows the privacy policy or the terms of use in a full-screen WebView, chosen by which string
 * extra the launching intent carries. Each URL is a fixed base plus query parameters from
 * ApiClient and the app title; if building those fails, only the title is appended. Before
 * loading, showOrLoadUrl checks connectivity. When offline it shows a non-cancelable dialog whose
 * retry button checks again and whose cancel button finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiClient;
import oddly.satisfying.videos.relax.R;

public class PrivacyAndTerms extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removing the title must be requested before setContentView, so it comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);
        WebView webView = findViewById(R.id.privacyandtermsWebview);


        Intent intent = getIntent();


        webView.getSettings().setJavaScriptEnabled(true); // enable javascript

        String termsofuseurl,privacyurl;
        try {
            ApiClient api = new ApiClient(this, null, null);
            termsofuseurl = "https://app-host.example/wellness/terms.php"+api.getUrlParams(this)+ "&apptitle="+getResources().getString(R.string.app_name2);
            privacyurl = "https://app-host.example/wellness/privacy.php"+api.getUrlParams(this)+ "&apptitle="+getResources().getString(R.string.app_name2);

        }catch (Exception e) {
            // With no ApiClient parameters in front of it, the title opens the query string with ?
            // instead of &.
            termsofuseurl = "https://app-host.example/wellness/terms.php"+ "?apptitle="+getResources().getString(R.string.app_name2);
            privacyurl = "https://app-host.example/wellness/privacy.php"+ "?apptitle="+getResources().getString(R.string.app_name2);
            e.printStackTrace();
        }

        // The two checks run independently: if both extras are present, the terms URL loads second
        // and replaces the privacy page.
        if(intent.getStringExtra("privacy")!=null){
            showOrLoadUrl(webView, privacyurl, this);
        }
        if(intent.getStringExtra("termsofuse")!=null){
            showOrLoadUrl(webView, termsofuseurl, this);
        }

    }








    /**
     * Builds the offline dialog without showing it. Retry reloads the page once connectivity is
     * back; otherwise it builds and shows a fresh dialog, repeating for as long as the user
     * retries while offline. Cancel finishes the hosting activity through a cast of context. If
     * building fails the method returns null, and the caller's show() call then throws into its
     * catch.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final String url, final WebView webView) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(isNetworkAvailable(context)) {
                                    webView.loadUrl(url);
                                }
                                else {
                                    createNoConnectionDialog(context, url, webView).show();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity)context).finish();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Reports connected only when an active network exists and is connected. If the check itself
     * throws, it returns true so the page load is still attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Logs the URL under the "theur" tag, then loads it directly when online or shows the retry
     * dialog otherwise; any exception is caught and logged.
     */
    public void showOrLoadUrl(final WebView webView, final String url, final Context context) {
        try {

            Log.d("theur", url);
            if(isNetworkAvailable(context)) {
                webView.loadUrl(url);


            }
            else {
                createNoConnectionDialog(context, url, webView).show();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
