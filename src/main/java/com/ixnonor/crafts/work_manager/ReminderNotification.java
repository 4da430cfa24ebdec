/*
 * Builds and posts one auto-cancelling reminder notification. Its tap intent copies the caller's
 * extras into an explicit MainActivity intent, so each worker supplies only a channel, an id, its
 * texts and its extras.
 */
package com.ixnonor.crafts.work_manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/** Posts one of the app's reminders; a tap opens MainActivity with the given extras. */
public class ReminderNotification {

    public static void post(Context context, String channel, int id, String title, String text, Intent extras) {
        Intent open = new Intent(extras).setClassName(context, "com.ixnonor.crafts.activity.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is also the PendingIntent request code. Reminders with different ids
        // therefore keep separate tap intents, while posting the same id again swaps in the new
        // extras through FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again with the same id replaces the notification already shown instead of adding
        // a second one.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
