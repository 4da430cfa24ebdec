/*
 * Builds the app's settings screen. onCreateView inflates the layout and reads flags from the
 * package-named SharedPreferences file. It then shows or hides cards based on the package name and
 * the stored flags, fills in their labels, and installs a click listener on each card. Most
 * listeners start another activity, open a share sheet or the store, or flip a stored value and
 * relabel a card. The login card goes out and back through an ActivityResultLauncher whose
 * callback updates the login label. The theme and notification listeners reread preferences at
 * click time instead of using the values cached during setup.
 */
package com.ixnonor.crafts.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import oddly.satisfying.videos.relax.R;

/**
 * The fields below are filled in onCreateView and read by the click listeners it installs, so they
 * only hold meaningful values once a view has been created.
 */
public class SettingsFragment extends Fragment {

    View rootView;
    ImageView  removeAdsArrow;
    /**
     * These are kept as fields because the notification and theme listeners relabel them after
     * setup has finished.
     */
    TextView notificationText, themeText;

    /**
     * Private preferences file named after the package. The premium, notification, theme, language
     * and login-email keys used in this class all live in it.
     */
    SharedPreferences prefs;
    ScrollView scrollView;

    Boolean enabled = true;


    /**
     * Computed once at view creation and used only to relabel, hide the arrow of, and disable the
     * remove-ads card. The theme listener checks the purchase flags again on its own.
     */
    boolean isPremium = false;

    /**
     * Used only for the first notification label; the toggle listener rereads the stored value
     * instead.
     */
    boolean notificationsOn = true;


    /**
     * A single launcher serves both sign-in and sign-out. Its callback relabels the login card
     * from the returned status extra.
     */
    private ActivityResultLauncher<Intent> loginLauncher;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        //this is important line, to change the layout of this fragment
        rootView = inflater.inflate(R.layout.fragment_settings2, container, false);

        // The analytics code in the listeners opens this same file name, so it reads the same
        // stored languageset value.
        prefs = requireActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);


        // Any one of the four flags is enough. For example, purchased false and monthlySubscribed
        // true gives isPremium true. Missing keys default to false.
        isPremium = prefs.getBoolean("purchased", false)
                || prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);


        // Defaults to true, so with no stored value the label starts as on unless the permission
        // check further down overrides it.
        notificationsOn = prefs.getBoolean("notification", true);



        // Read once here, only for the initial login label. The login card listener queries
        // FirebaseAuth again at click time.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();



        CardView tellFriendsRelative = rootView.findViewById(R.id.tellFriendRelative);
        CardView privacyPolicy = rootView.findViewById(R.id.privacyPolicy);
        CardView termsOfUse = rootView.findViewById(R.id.TermsOfUse);

        CardView rateApp = rootView.findViewById(R.id.RateApp);

        CardView moreApps = rootView.findViewById(R.id.moreappsRelative);


        CardView removeAds = rootView.findViewById(R.id.RemoveAds);

        CardView notificationsCard = rootView.findViewById(R.id.autoMay);

        CardView changePrefs = rootView.findViewById(R.id.changePrefs);
        CardView favsCard = rootView.findViewById(R.id.favs);


        CardView changeLanguage = rootView.findViewById(R.id.changelanguage);

        CardView newCategoryCard = rootView.findViewById(R.id.newCategory);

        CardView darkTheme = rootView.findViewById(R.id.darkTheme);

        CardView cardLoginNew = rootView.findViewById(R.id.cardLogin);

        CardView needHelpCard = rootView.findViewById(R.id.NeedHelpRelative);

        removeAdsArrow = rootView.findViewById(R.id.RemoveAdsarrow);

        scrollView = rootView.findViewById(R.id.scrollView);







        // One specific package name hides the more-apps and tell-friends cards. Any exception is
        // printed, and the cards keep their layout visibility.
        try {
            if (getActivity().getPackageName().equals("draw.animals.stepbystep.tutorial")) {
                moreApps.setVisibility(View.GONE);
                tellFriendsRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The login card is shown only for the listed package names and hidden for every other
        // package.
        try {
            if (getActivity().getPackageName().equals("men.hairstyle.haircut") ||
                    getActivity().getPackageName().equals("com.ixnonor.hairstyles") ||
                    getActivity().getPackageName().equals("men.hairstyle.haircut") ||
                    getActivity().getPackageName().equals("beauty.skin.care.app")) {
                cardLoginNew.setVisibility(View.VISIBLE);
            } else {
                cardLoginNew.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The help card is hidden here, and its listener body is empty.
        try {
            needHelpCard.setVisibility(View.GONE);
            needHelpCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }







        // Substring match: any package name containing kids hides the request-category card; every
        // other package shows it.
        if(getActivity().getPackageName().contains("kids")){
            newCategoryCard.setVisibility(View.GONE);
        }
        else{
            newCategoryCard.setVisibility(View.VISIBLE);

        }


        // Reads the versionName of this app's own package. If the lookup throws
        // NameNotFoundException, the version label keeps its layout text and the error is only
        // logged.
        try {
            String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            TextView version = rootView.findViewById(R.id.version);
            version.setText("Version " + versionName);
            version.setTypeface(getRobotoTypeface(getContext()));

            Log.d("versionnum", "no: Version " + versionName);

        } catch (PackageManager.NameNotFoundException exception) {
            Log.d("versionnum", "error: " + exception.getMessage());
            exception.printStackTrace();
        }

        // All label setup, the notification permission check and the login launcher registration
        // share this one try block. An exception on any line skips the rest of the block.
        try {
            TextView privacyPolicyText = rootView.findViewById(R.id.privacyPolicyText1);
            TextView languageText = rootView.findViewById(R.id.changelanguageText);
            TextView termsOfUseText = rootView.findViewById(R.id.TermsOfUseText1);
            TextView enableDisableNotifications = rootView.findViewById(R.id.text1);

            TextView requestCategory = rootView.findViewById(R.id.newCategoryText);

            TextView loginText = rootView.findViewById(R.id.cardLoginText);

            themeText = rootView.findViewById(R.id.darkThemearrow);

            TextView text4 = rootView.findViewById(R.id.text4);
            TextView removeAdsText = rootView.findViewById(R.id.RemoveAdsText);

            // getRobotoTypeface builds a new Typeface from assets on each call, so each label set
            // here triggers its own asset load.
            privacyPolicyText.setTypeface(getRobotoTypeface(getContext()));

            languageText.setTypeface(getRobotoTypeface(getContext()));
            termsOfUseText.setTypeface(getRobotoTypeface(getContext()));
            enableDisableNotifications.setTypeface(getRobotoTypeface(getContext()));

            requestCategory.setTypeface(getRobotoTypeface(getContext()));
            loginText.setTypeface(getRobotoTypeface(getContext()));
            themeText.setTypeface(getRobotoTypeface(getContext()));
            text4.setTypeface(getRobotoTypeface(getContext()));
            removeAdsText.setTypeface(getRobotoTypeface(getContext()));

            // Only the text changes here. Hiding the arrow and disabling the card happen after the
            // login listener is set.
            if (isPremium) {
                removeAdsText.setText(getString(R.string.premium_user));
            }

            notificationText = rootView.findViewById(R.id.autoMayarrow);
            notificationText.setTypeface(getRobotoTypeface(getContext()));

            if (notificationsOn) {

                notificationText.setText(getString(R.string.notify_on));

            } else {
                notificationText.setText(getString(R.string.notify_off));

            }

            try {

                // When POST_NOTIFICATIONS is not granted, this replaces the on/off label set just
                // above and stores notification as false. A later click on the toggle then takes
                // its turn-on branch.
                if (ContextCompat.checkSelfPermission(
                        getActivity(), Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {

                    notificationText.setText(getContext().getResources().getString(R.string.off));
                    prefs.edit().putBoolean("notification", false).apply();

                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


            text4 = rootView.findViewById(R.id.autoMayText);
            text4.setTypeface(getRobotoTypeface(getContext()));

            text4 = rootView.findViewById(R.id.favsText);
            text4.setTypeface(getRobotoTypeface(getContext()));

            text4 = rootView.findViewById(R.id.changePrefsText);
            text4.setTypeface(getRobotoTypeface(getContext()));


            // updates the login card text after the login screen returns
            loginLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Only RESULT_OK results are read; any other result code leaves the
                            // login label unchanged.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                // Stays null when no data Intent comes back. Both literal-first
                                // equals checks below then fail, so nothing is relabeled.
                                String status = null;

                                Intent data = result.getData();

                                if(data != null){
                                    status = data.getStringExtra("status");

                                }

                                Log.e("sajfkhldf", String.valueOf(status));

                                // signInSuccess switches the card to the log-out label, and
                                // signOutSuccess switches it back to login/signup. Any other
                                // status, including null, leaves it as is. The callback captures
                                // the loginText of the view built in this onCreateView call.
                                if("signInSuccess".equals(status))
                                {

                                    loginText.setText(R.string.log_out);
                                }
                                else if("signOutSuccess".equals(status))
                                {

                                    loginText.setText(R.string.login_signup);

                                }
                            }
                        }
                    });

            // Initial label, based on the user read at the start of onCreateView.
            if (user != null) {
                loginText.setText(getString(R.string.log_out));


            } else {
                loginText.setText(getString(R.string.login_signup));

                // When the screen opens with nobody signed in, the stored userEmailId is
                // overwritten with an empty value.
                prefs.edit().putString("userEmailId", "").apply();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // The branch is chosen from the current FirebaseAuth user at click time, not from the user
        // read during setup.
        cardLoginNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(FirebaseAuth.getInstance().getCurrentUser() == null) {
                    // Sign-in goes through loginLauncher, so the result callback can show the
                    // log-out label when the login screen returns signInSuccess.
                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                    intent.putExtra("dataAction", "signIn");
                    intent.putExtra("fromWhichPage", "fromSettings");
                    loginLauncher.launch(intent);
                }
                else{
                    // A signed-in user must confirm first. Only the yes button launches the
                    // sign-out request; no simply dismisses the dialog.
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.confirm_logout))
                            .setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                            .setPositiveButton(requireActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Sign-out is also handed to NewLoginActivity, with dataAction
                                    // signOut. A returned signOutSuccess status restores the login
                                    // label.
                                    Intent intent = new Intent(getContext(), NewLoginActivity.class);
                                    intent.putExtra("dataAction", "signOut");
                                    intent.putExtra("fromWhichPage", "fromSettings");
                                    loginLauncher.launch(intent);

                                }
                                // A null listener allows the button to dismiss the dialog and take no further action.


                            }).setNegativeButton(requireActivity().getResources().getString(R.string.no), null)
                            .show();

                }


            }
        });



        // Premium users get no arrow and a disabled card, so the remove-ads listener set further
        // down does not fire on their taps.
        if (isPremium) {
            removeAdsArrow.setVisibility(View.GONE);
            removeAds.setEnabled(false);
        }
        // change the theme of app



        try {
            // The stored ints match the AppCompatDelegate night-mode constants: -1 is follow
            // system, 1 is no, 2 is yes. A missing key reads as -1, and any other stored value
            // leaves the layout text in place.
            if (prefs.getInt("themeOfApp", -1) == -1) {

                themeText.setText("Auto");

            } else if (prefs.getInt("themeOfApp", -1) == 2) {
                themeText.setText("Dark");

            } else if (prefs.getInt("themeOfApp", -1) == 1) {
                themeText.setText("Light");


            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // cycle the app theme: auto -> dark -> light -> auto

        try {
            // The theme cycle is gated on premium, which is checked from the four purchase flags
            // at click time rather than from the cached isPremium.
            darkTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Non-premium users get an upsell dialog instead of a theme change, and
                        // nothing is written to preferences.
                        if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false)
                                && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(getString(R.string.discovered_premium));

                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.get_it_now),
                                    (dialog, which) -> {
                                        dialog.dismiss();


                                        try {
                                            // Opens onboarding with the fromCardView extra, the
                                            // same extra the remove-ads card sends.
                                            Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                                            intent.putExtra("fromCardView", "fromCardView");
                                            getContext().startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                            alertDialog.show();

                        } else {
                            // Each branch stores the next value, applies the matching night mode
                            // and relabels: -1 goes to 2 (dark), 2 goes to 1 (light), 1 goes back
                            // to -1 (auto). Three clicks return to the start. setDefaultNightMode
                            // can recreate running activities, which rebuilds this view and
                            // rereads the stored value.
                            if (prefs.getInt("themeOfApp", -1) == -1) {
                                prefs.edit().putInt("themeOfApp", 2).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                                themeText.setText("Dark");


                            }
                            else if (prefs.getInt("themeOfApp", -1) == 2) {
                                prefs.edit().putInt("themeOfApp", 1).apply();
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                                themeText.setText("Light");


                            }
                            else if (prefs.getInt("themeOfApp", -1) == 1) {
                                // Going back to -1 matches the default the label code above
                                // already treats as Auto.
                                prefs.edit().putInt("themeOfApp", -1).apply();

                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

                                themeText.setText("Auto");

                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();

                    }
                }
            });


        } catch (Exception e) {
            Log.d("settingstheme", "error: " + e.getMessage());

            e.printStackTrace();

        }

        // remove ads from settings

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // premiumFromSettings is reset to false before the premium screen opens.
                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                try {


                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    getContext().startActivity(intent);
                    Log.d("clickedcard", "ads");

                    try {
                        // Analytics runs after the activity start, in its own try, so a logging
                        // failure cannot block the launch. The language parameter falls back to en
                        // when languageset is unset.
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsPremiumButton", params);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // new Category


        newCategoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Tapping the request-category card opens SignupActivity.
                    Intent intent = new Intent(getActivity(), SignupActivity.class);
                    startActivity(intent);
                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingsRequestCategory", params);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });




        // Flips the stored notification flag based on its current stored value, not on
        // notificationsOn, and relabels the card to match.
        notificationsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Uses the same default of true as setup, so a missing key reads as on and
                    // this click turns it off.
                    if (!prefs.getBoolean("notification", true)) {

                        notificationText.setText(getString(R.string.notify_on));

                        prefs.edit().putBoolean("notification", true).apply();

                        // On Android 13 and later, turning notifications on without
                        // POST_NOTIFICATIONS granted resets NotifyPermissionAsked to false. This
                        // listener does not request the permission itself.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                            if (ContextCompat.checkSelfPermission(
                                    getActivity(), Manifest.permission.POST_NOTIFICATIONS) !=
                                    PackageManager.PERMISSION_GRANTED) {

                                try {
                                    prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                        }




                        Log.d("notificatonis", "f " + prefs.getBoolean("notification", true));

                    } else if (prefs.getBoolean("notification", true)) {


                        // Turning notifications off only updates the label and the flag;
                        // permission state is left alone.
                        notificationText.setText(getString(R.string.notify_off));


                        prefs.edit().putBoolean("notification", false).apply();


                        Log.d("notificatonis", "t " + prefs.getBoolean("notification", true));


                    }

                Log.d("clickedcard", "notification");

            }
        });




        // Opens onboarding with the changePrefs extra instead of fromCardView.
        changePrefs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(getContext(), OnBoardingMainActivity.class);
                    intent.putExtra("changePrefs", "changePrefs");

                    getContext().startActivity(intent);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        try {
            // The multiplelanguages check just below overrides this.
            changeLanguage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // change language card

        Log.d("premiumidVals", "5 multiplelanguages: " + prefs.getBoolean("multiplelanguages", false));

        // Defaults to false, so the language card is hidden unless multiplelanguages was stored as
        // true.
        if (prefs.getBoolean("multiplelanguages", false)) {
            changeLanguage.setVisibility(View.VISIBLE);

        } else {
            changeLanguage.setVisibility(View.GONE);

        }
        changeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getContext(), LanguageActivity.class);
                    startActivity(intent);

                    try {
                        Bundle params = new Bundle();
                        params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("settingslanguageChoser", params);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        // privacy policy


        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // PrivacyAndTerms is started for both documents; this card and the terms card
                    // differ only in the extra key they pass.
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    startActivity(intent);
                    Log.d("clickedcard", "pirvacy policy");
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        // term of use

        termsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getContext(), PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    startActivity(intent);
                    Log.d("clickedcard", "terms of use");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // favorites

        favsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Started from the host activity. Any failure is printed, and the click does
                    // nothing more.
                    Intent intent = new Intent(getActivity(), FavoriteActivity.class);
                    getActivity().startActivity(intent);


                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

            }
        });

        // tell friends





        tellFriendsRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Log.d("clickedcard", "tell friends");
                    // Builds a plain-text share whose body is the store listing link for this
                    // package, then wraps it in a chooser so the user picks the target app.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");

                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                            getActivity().getPackageName());

                    startActivity(Intent.createChooser(sendIntent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // rate the app

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Log.d("clickedcard", "rate app");
                    Toast.makeText(getContext(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                    // The market scheme is tried first, and the toast appears before the start is
                    // attempted.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the store in its own task, kept out of this app's back
                    // stack and history.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the market scheme, ActivityNotFoundException leads to
                        // the web listing for the same package id.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // more apps

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a fixed developer page. The log line after the try runs whether or not
                    // the start succeeded.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("clickedcard", "more apps");
            }
        });
        // set the foreground

        try {
            // Each card gets its ripple from a separate getDrawable call, so every view holds its
            // own drawable instance.
            privacyPolicy.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            termsOfUse.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            tellFriendsRelative.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            newCategoryCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));

            moreApps.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            rateApp.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            removeAds.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            favsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            darkTheme.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            try {
                notificationsCard.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple, null));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * Loads Roboto-Regular.ttf from the app's assets on each call, without caching. The context
     * must be non-null; onCreateView passes getContext().
     */
    public Typeface getRobotoTypeface(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }



}
