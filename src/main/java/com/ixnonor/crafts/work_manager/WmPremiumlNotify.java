/*
 * Reuses WmPremiumNewNotify.doWork, including its skip for premium users, with id 202 and the
 * reminder strings. Because the id differs, it can be shown beside the first notice without
 * replacing it.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import oddly.satisfying.videos.relax.R;

/** The premium reminder repeated every few days; a tap opens the premium offer. */
public class WmPremiumlNotify extends WmPremiumNewNotify {

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams, 202, R.string.premium_reminder_title, R.string.premium_reminder_text);
    }
}
