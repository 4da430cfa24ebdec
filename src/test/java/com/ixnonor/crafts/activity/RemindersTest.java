/*
 * Checks the background side of a MainActivity start: the BeautyTips and Others notification
 * channels, the three reminder jobs in TAGS, cancellation of work tagged NotBuyLastPageHome, the
 * daily alarm set when the one-time offer closes, and the messaging topics joined. WorkManager's
 * TestDriver marks delays as met so workers run at once, and Robolectric shadows expose posted
 * notifications and scheduled alarms. FirebaseMessaging.getInstance() is read as one shared
 * instance, so its topics set is cleared before and after each test.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.work_manager.WmStreakNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import id.ApiClient;

/** Notification channels, the reminders MainActivity schedules, and the messaging topics it joins. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends MainActivityStartTest {
    /**
     * Tags of the reminder work a start enqueues. Each must appear exactly once however many
     * starts run.
     */
    private static final List<String> TAGS = Arrays.asList("newPremiumNotify", "premiumNotifyEvening", "StreakNotify");
    private NotificationManager notifications;

    @Before
    public void setUp() {
        notifications = app.getSystemService(NotificationManager.class);
        FirebaseMessaging.getInstance().topics.clear();
    }

    @After
    public void tearDown() {
        FirebaseMessaging.getInstance().topics.clear();
    }

    @Test
    public void startMakesTheChannelsEnqueuesEachReminderOnceAndCancelsTheOfferReminders() throws Exception {
        WorkManager work = WorkManager.getInstance(app);
        // Enqueued before the start with a one-day delay, so it is still pending when the start
        // cancels it by tag.
        OneTimeWorkRequest offerReminder = new OneTimeWorkRequest.Builder(WmStreakNotify.class)
                .setInitialDelay(1, TimeUnit.DAYS).addTag("NotBuyLastPageHome").build();
        work.enqueue(offerReminder).getResult().get();

        // Two starts, yet each tag must still hold one enqueued job, so a repeat start adds no
        // duplicates.
        launch();
        launch();

        assertNotNull(notifications.getNotificationChannel("BeautyTips"));
        assertNotNull(notifications.getNotificationChannel("Others"));
        for (String tag : TAGS) {
            List<WorkInfo> infos = work.getWorkInfosByTag(tag).get();
            assertEquals(tag, 1, infos.size());
            assertEquals(tag, WorkInfo.State.ENQUEUED, infos.get(0).getState());
        }
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfoById(offerReminder.getId()).get().getState());
    }

    @Test
    public void eachReminderPostsItsNotificationWhenItsTimeComes() throws Exception {
        launch();
        WorkManager work = WorkManager.getInstance(app);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        for (String tag : TAGS) {
            WorkInfo info = work.getWorkInfosByTag(tag).get().get(0);
            // Meeting the initial delay lets the work run now. premiumNotifyEvening also needs its
            // period delay met, since it runs on a period.
            driver.setInitialDelayMet(info.getId());
            if (tag.equals("premiumNotifyEvening"))
                driver.setPeriodDelayMet(info.getId());
        }
        shadowOf(Looper.getMainLooper()).idle();

        HashSet<String> channels = new HashSet<>();
        for (Notification posted : shadowOf(notifications).getAllNotifications())
            channels.add(posted.getChannelId());
        // Three notifications, one per reminder, over only two channels, so two reminders share a
        // channel.
        assertEquals(3, shadowOf(notifications).size());
        assertEquals(new HashSet<>(Arrays.asList("Others", "BeautyTips")), channels);
    }

    @Test
    public void closingTheOneTimeOfferSetsADailyAlarmWhoseReceiverPostsTheReminder() throws Exception {
        prefs.edit().putBoolean("introductoryshow", true).commit();
        MainActivity main = launch();
        // Builds the offer from the intent the start fired, then finishes it and drives the full
        // lifecycle so its closing code runs.
        ActivityController<PremiumOneTime> offer = Robolectric.buildActivity(PremiumOneTime.class, shadowOf(main).getNextStartedActivity()).setup();
        offer.get().finish();
        offer.pause().stop().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent targets the sendNotification receiver. send() delivers it now
        // instead of after a day.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(sendNotification.class.getName(), fired.getComponent().getClassName());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        // Tapping the posted reminder opens MainActivity with the fromOneTimeNotifiacation flag
        // set.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromOneTimeNotifiacation", false));
    }

    @Test
    public void messagingTopicsAreJoinedOnce() {
        launch();
        String pkg = app.getPackageName();
        // Topic names come from the package name with an _en suffix, sim_ plus
        // ApiClient.countryCode, and ApiClient.topicId.
        assertEquals(new HashSet<>(Arrays.asList("all", "apppromotion", pkg + "_en", "sim_" + ApiClient.countryCode, ApiClient.topicId)),
                FirebaseMessaging.getInstance().topics);
        assertTrue(prefs.getBoolean("subscribed", false));

        // Once subscribed is stored, a later start joins no topics, even with the set emptied.
        FirebaseMessaging.getInstance().topics.clear();
        launch();
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
    }
}
