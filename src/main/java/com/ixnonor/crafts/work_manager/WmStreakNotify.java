/*
 * A worker that posts the streak reminder on the "BeautyTips" channel with id 203 and empty
 * extras. Unlike the premium workers it checks no preference, so it posts on every run and always
 * reports success.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import oddly.satisfying.videos.relax.R;

/** Reminds the user to come back and keep the daily streak. */
public class WmStreakNotify extends Worker {

    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        ReminderNotification.post(context, "BeautyTips", 203, context.getString(R.string.streak_reminder_title),
                context.getString(R.string.streak_reminder_text), new Intent());
        return Result.success();
    }
}
