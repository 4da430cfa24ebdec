/*
 * Each time the alarm fires, it returns without posting if the "premiumapp" flag is set. Otherwise
 * it posts the offer reminder through ReminderNotification with "Others", id 204 and the offer
 * strings.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.work_manager.ReminderNotification;

import oddly.satisfying.videos.relax.R;

/** The daily alarm of the one-time offer: reminds of the offer until premium is bought. */
public class sendNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false))
            return;
        // The extra "fromOneTimeNotifiacation" travels in the intent handed to
        // ReminderNotification, spelled exactly as the receiving screen must read it.
        ReminderNotification.post(context, "Others", 204, context.getString(R.string.one_time_offer_title),
                context.getString(R.string.one_time_offer_text), new Intent().putExtra("fromOneTimeNotifiacation", true));
    }
}
