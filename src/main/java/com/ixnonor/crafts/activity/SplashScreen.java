/*
 * Shows a full-screen launch screen, then hands off to MainActivity. onCreate applies the stored
 * premium theme and language and clears the stored current-course keys. It then styles the splash
 * views, reads an optional link extra and starts splashThread. That thread waits one second,
 * launches MainActivity with the link and starts a two-second timer that closes the splash. A
 * separate permission path uses request code 224 for external storage writes. showPermissionDialog
 * and onRequestPermissionsResult share retryCount and splashThread, and the result handler
 * restarts the thread or asks again.
 */
package com.ixnonor.crafts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import oddly.satisfying.videos.relax.R;

public class SplashScreen extends Activity {
    Thread splashThread;
    /**
     * Counts the calls to showPermissionDialog; onRequestPermissionsResult asks again only once
     * this has reached 2.
     */
    int retryCount = 0;
    /**
     * Empty by default, so the handoff thread adds no extra when the launching intent has no link.
     */
    String link = "";

    /**
     * Returns the first entry of the configuration's locale list. It returns null if that lookup
     * throws, and setAppLocale then treats the locale as unknown and changes nothing.
     */
    private Locale getLocaleFromConfig(Configuration config) {
        try {
            return config.getLocales().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The one permission both checked by hasPermissions and requested with code 224.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Returns false at the first permission not granted. It returns true when context or
     * permissions is null, when the array is empty, or when a check throws before any denial is
     * found.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            try {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Overrides only a device locale whose language is English and differs from the target.
     * Example: device en, target fr, so the default locale and the resources configuration switch
     * to French. Device de, target fr, so nothing changes.
     */
    public void setAppLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale current = getLocaleFromConfig(configuration);
            // only a differing English device locale is overridden
            if ((current != null) &&
                    ((current.equals(locale) == false) &&
                            (current.getLanguage().equals(new Locale("en").getLanguage())))) {
                Locale.setDefault(locale);
                configuration = new Configuration(configuration);
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration,
                        resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Typeface from the asset on every call; onCreate calls it once per text view.
     */
    public Typeface loadTypeface(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }
    /**
     * Waits 800 ms, then shows a dialog that cannot be dismissed without pressing OK. OK requests
     * the permissions with code 224, and the answer arrives in onRequestPermissionsResult. Because
     * the interval is longer than the total time, onTick has nothing to do.
     */
    void showPermissionDialog() {
        try {
            retryCount++;
            new CountDownTimer(800, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        new AlertDialog.Builder(SplashScreen.this).setCancelable(false).setMessage(R.string.promt_permissions2).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    ActivityCompat.requestPermissions(SplashScreen.this, permissions, 224);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Mode 0 is MODE_PRIVATE. The theme is set before super.onCreate and setContentView so
            // the splash layout is inflated with it.
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), 0);
            if (sharedPreferences.getBoolean("premiumapp", false)) {
                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The course id is read to build the dietListJson_ key before currentCourseId itself
            // is removed below; reversing the order would leave that key behind. Each removal is
            // committed by its own apply call.
            Log.d("afawefaw", "id: dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""));
            Log.d("afawefaw", "dietListJson_ : " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""), ""));
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("dietListJson_" + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", "")).apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseIdPos").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseId").apply();
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().remove("currentCourseName").apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Defaults to en, so with no stored choice the locale is left alone. Any other code
            // goes to setAppLocale, which applies it only on an English device.
            String storedLanguage = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale locale = new Locale(storedLanguage); //Set new locale
            if (!storedLanguage.equals("en")) {
                this.setAppLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Theme and locale are settled before super.onCreate. requestWindowFeature is called
        // before setContentView, as the platform requires.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        // Created here but started only by splashThread after MainActivity is launched. The splash
        // therefore closes about three seconds after onCreate: one second of sleep plus two of
        // timer.
        final CountDownTimer timer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            if (getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false)) {

                // Premium builds get a fixed background colour and the label text PREMIUM.
                findViewById(R.id.main_layout).setBackgroundColor(Color.parseColor("#D6B47D"));
                ((TextView) findViewById(R.id.textView3)).setText("PREMIUM");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (getIntent().hasExtra("link")) {
                // Kept in the field so the handoff thread can forward it to MainActivity.
                link = getIntent().getStringExtra("link");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TextView premiumLabel = findViewById(R.id.textView3);
            TextView appNameText = findViewById(R.id.textView);
            ImageView image = findViewById(R.id.imageView4);
            ImageView image2 = findViewById(R.id.imageView);

            premiumLabel.setTypeface(loadTypeface(getApplicationContext()));
            appNameText.setTypeface(loadTypeface(getApplicationContext()));
            // The label is made visible in every case; without the premium flag it keeps the text
            // set by the layout.
            premiumLabel.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.ic_launcher1);


            image2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The launch sits in finally, so MainActivity still starts if the sleep is interrupted.
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } finally {

                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    try {
                        // The extra is added only for a non-empty link.
                        if (!link.isEmpty()) {
                            intent.putExtra("link", link);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    startActivity(intent);

                    try {
                        timer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Started straight from onCreate, without waiting for any permission result.
        splashThread.start();
        try {
            // Set to true on every launch of the splash.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("changeLogShown",true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 224: {
                // If request is cancelled, the result arrays are empty.
                try {

                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (hasPermissions(SplashScreen.this, SplashScreen.this.permissions) == false) {
                            if (retryCount < 2) {
                                splashThread.start();
                            } else {
                                showPermissionDialog();
                            }
                        } else {
                            splashThread.start();
                        }
                        // permission was granted

                    } else {
                        if (hasPermissions(SplashScreen.this, SplashScreen.this.permissions) == false) {
                            if (retryCount < 2) {
                                splashThread.start();
                            } else {
                                showPermissionDialog();
                            }
                        } else {
                            splashThread.start();
                        }
                        // permission denied
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            }
            default:
                break;
        }
    }
}
