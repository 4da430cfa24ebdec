/*
 * Shows a popup with a transparent window background and logs a Firebase Analytics event, tagged
 * with the saved language, when it is created. Its single button records "adsFinishPopupShown" in
 * preferences, dismisses an optional parent PopupHost, notifies an optional
 * PopupHost.DismissListener, closes the dialog and logs a second event. Registering a dismiss
 * listener also writes that flag, so the popup counts as shown as soon as a caller sets one.
 * Either optional collaborator may be null and is then skipped.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import oddly.satisfying.videos.relax.R;

public class AdsPopupDialog extends Dialog {

    public AdsPopupDialog(@NonNull Context context, Activity activity, int width, PopupHost.DismissListener dismissListener, PopupHost parentPopup) {
        super(context);
        this.activity = activity;
        this.width = width;

        // Field initializers run right after super(context) and before this body, so the = null
        // defaults declared below do not overwrite these assignments.
        if (dismissListener != null) {
            this.dismissListener = dismissListener;
        }

        if (parentPopup != null) {
            this.parentPopup = parentPopup;
        }
    }

    Activity activity;
    int width;
    PopupHost.DismissListener dismissListener = null;
    PopupHost parentPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The dialog spans the full window width and its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.popup_after_ads);

        try {
            LinearLayout mainLayout = findViewById(R.id.mainLayoutDialog);

            // Leaves 60 pixels on each side: with a width of 1080, the layout is at least 960
            // pixels wide.
            mainLayout.setMinimumWidth(width - 120);

        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            SharedPreferences sharedPref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // The language comes from "languageset" and falls back to "en" when nothing is saved.
            bundle.putString("language", sharedPref.getString("languageset", "en"));

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            mFirebaseAnalytics.logEvent("AdsAfterPurchasePopupShown", bundle);
        } catch (Exception e){
            e.printStackTrace();
        }

        Button buttonClose = findViewById(R.id.buttonAction);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    SharedPreferences sharedPref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The flag is written before the callbacks run, so it persists even if a later
                    // step throws; apply saves it asynchronously.
                    editor.putBoolean("adsFinishPopupShown", true);
                    editor.apply();
                    // The parent is dismissed first and the listener is told next. The dismiss
                    // call below sits outside this try, so it runs even when a callback fails.
                    if (parentPopup != null) {
                        parentPopup.dismiss();
                    }
                    if (dismissListener!=null) {
                        dismissListener.onDismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                dismiss();

                try{
                    Bundle bundle = new Bundle();
                    SharedPreferences sharedPref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    bundle.putString("language", sharedPref.getString("languageset", "en"));

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    mFirebaseAnalytics.logEvent("AdsAfterPurchaseContinue", bundle);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Keeps the framework behavior, then marks the popup as shown; this happens whenever any
        // listener is registered, including null.
        super.setOnDismissListener(listener);

        try{
            SharedPreferences sharedPref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("adsFinishPopupShown", true);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
