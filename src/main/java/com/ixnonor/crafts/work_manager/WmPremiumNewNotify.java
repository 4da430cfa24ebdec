/*
 * A WorkManager worker that posts a premium notice unless the stored premium flag is set.
 * WorkManager uses the public constructor, which fixes id 201 and the "new" texts. The
 * package-private constructor lets a subclass reuse doWork with its own id and strings.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import oddly.satisfying.videos.relax.R;

/** Reminds a user who has not bought premium of it; a tap opens the premium offer. */
public class WmPremiumNewNotify extends Worker {
    private final int id;
    private final int title;
    private final int text;

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        this(context, workerParams, 201, R.string.premium_new_title, R.string.premium_new_text);
    }

    /**
     * Subclass hook: id serves as both the notification id and the request code, and title and
     * text are string resource ids.
     */
    WmPremiumNewNotify(Context context, WorkerParameters workerParams, int id, int title, int text) {
        super(context, workerParams);
        this.id = id;
        this.title = title;
        this.text = text;
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // This is the same preferences file and "premiumapp" key that ApiClient.initialize reads.
        // A buyer gets no notification, but the work still reports success, so WorkManager does
        // not retry it.
        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false))
            return Result.success();
        ReminderNotification.post(context, "Others", id, context.getString(title),
                context.getString(text), new Intent().putExtra("fromCardView", "fromCardNotifyPremium"));
        return Result.success();
    }
}
