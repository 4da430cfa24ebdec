package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import oddly.satisfying.videos.relax.R;

/** Reminds a user who has not bought premium of it; a tap opens the premium offer. */
public class WmPremiumlNotify extends Worker {

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false))
            return Result.success();
        ReminderNotification.post(context, "Others", 202, context.getString(R.string.premium_reminder_title),
                context.getString(R.string.premium_reminder_text), new Intent().putExtra("fromCardView", "fromCardNotifyPremium"));
        return Result.success();
    }
}
