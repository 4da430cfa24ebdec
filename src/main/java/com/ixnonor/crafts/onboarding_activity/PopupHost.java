/*
 * A plain Dialog with no content of its own, plus the callback interface AdsPopupDialog uses to
 * report that it has dismissed it.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.content.Context;

/**
 * Popup over which AdsPopupDialog is shown; AdsPopupDialog dismisses it and then tells the
 * DismissListener.
 */
public class PopupHost extends Dialog {

    public PopupHost(Context context) {
        super(context);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
