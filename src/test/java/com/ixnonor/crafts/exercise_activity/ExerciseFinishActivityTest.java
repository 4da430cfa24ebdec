/*
 * Tests the exercise finish screen, opened with a pack_name extra over seeded preferences and
 * shadow MediaPlayers that are collected in creation order. It checks that the finish is recorded
 * into finishedData, and it checks the week label, the day ticks and the calorie and time totals.
 * It checks the confetti and two sounds that start one after the other. It also covers sharing
 * behind a storage permission and the done button's return to MainActivity.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.dionsegijn.konfetti.xml.KonfettiView;
import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {

    private SharedPreferences prefs;
    /**
     * Filled by the create listener in the order the activity creates players, so index 0 is the
     * first sound and index 1 the second.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The listener is registered before the activity is built, so every player it creates is
        // captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    // FileProvider caches its roots in a static map, which would keep this test's cache folder.
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private ExerciseFinishActivity open(String packName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseFinishActivity.class).putExtra("pack_name", packName);
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
    }

    private String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsTheFinishAndShowsTheWeek() throws Exception {
        // Seeds Abs finished on day 3 and Legs on day 12, a clicked date of 9, a MET sum of 12.5
        // and 135 s of workout.
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Abs\",\"finishDay\":3},{\"finishCatName\":\"Legs\",\"finishDay\":12}]")
                .putInt("dateClicked", 9).putFloat("metValueSum", 12.5f).putLong("totalWorkoutTime", 135).commit();
        ExerciseFinishActivity activity = open("Abs");

        // The old Abs entry is replaced by a new one at the end with the clicked day 9. Abs stays
        // listed once, and Legs moves to index 0.
        JSONArray finished = new JSONArray(prefs.getString("finishedData", ""));
        assertEquals(2, finished.length());
        assertEquals("Legs", finished.getJSONObject(0).getString("finishCatName"));
        assertEquals("Abs", finished.getJSONObject(1).getString("finishCatName"));
        assertEquals(9, finished.getJSONObject(1).getInt("finishDay"));

        // With dateClicked 9 the label reads week 2 and only the second day's tick shows. This
        // matches seven-day weeks counted from day 1: (9-1)/7+1 = 2 and (9-1)%7+1 = 2.
        assertEquals("Abs week 2", text(activity, R.id.textViewPack));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayTwoTick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dayThreeTick).getVisibility());
        // The MET sum of 12.5 is shown as 13.
        assertEquals("13", text(activity, R.id.caloriesBurned));
        // 135 s is shown as 2 with the Min label. Under a minute, as in the next test, the raw
        // seconds are shown with the Sec label.
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));

        assertTrue(((KonfettiView) activity.findViewById(R.id.viewKonfetti)).isActive());
        assertTrue(players.get(0).isPlaying());
        assertFalse(players.get(1).isPlaying());
        // The first player starts at once, the second only after about 6.3 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void aFirstFinishShowsSecondsAndDayOne() {
        // Only 45 s is stored, with no finish history and no clicked date, which gives week 1 and
        // the day-one tick.
        prefs.edit().putLong("totalWorkoutTime", 45).commit();
        ExerciseFinishActivity activity = open("Arms");

        assertEquals("45", text(activity, R.id.totalWorkoutTime));
        assertEquals("Sec Total", text(activity, R.id.minTotal));
        assertEquals("Arms week 1", text(activity, R.id.textViewPack));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayOneTick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dayTwoTick).getVisibility());
    }

    @Test
    public void shareAsksForStorageThenShares() {
        ExerciseFinishActivity activity = open("Abs");
        activity.findViewById(R.id.shareCardView).performClick();
        // Without the storage permission, the click only requests it, with request code 12.
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The single start recorded on this click is not a chooser, and nothing follows it.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the permission is granted, the same click goes straight to the share chooser with
        // an image type.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.shareCardView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Take a look at Oddly Satisfying Videos"));
        assertEquals("image/*", send.getType());
    }

    @Test
    public void doneReturnsToMainActivity() {
        ExerciseFinishActivity activity = open("Abs");
        activity.findViewById(R.id.doneCardView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The done intent carries fromNotification set to true.
        assertTrue(intent.getBooleanExtra("fromNotification", false));
    }
}
