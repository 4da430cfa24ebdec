/*
 * Tests the lesson finish screen, which is created fresh before each test from a stored plan name
 * and lesson and chapter counts. Robolectric's MediaPlayer is given a 100 ms duration so playback
 * can start. The tests check the displayed values and the applause, the share chooser with a
 * FileProvider image written to the external cache, and that both the done button and back start
 * MainActivity. After each test, FileProvider's static root cache is cleared by reflection.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class LessonFinishActivityTest {

    private LessonFinishActivity activity;

    @Before
    public void open() {
        // Every data source reports a 100 ms duration and no preparation delay, so the shadow
        // player can be prepared and started during setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Context context = RuntimeEnvironment.getApplication();
        // The counts end up in views whose ids are named for other values. The assertions below go
        // by the ids as they stand.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("currentPlanName", "Calm mornings").putInt("lessonsCount", 4).putInt("chaptersCount", 2).commit();
        activity = Robolectric.buildActivity(LessonFinishActivity.class).setup().get();
    }

    // FileProvider caches its roots in a static map, which would keep this test's cache folder.
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of FileProvider, reached by reflection. If the library
        // renames it, this throws NoSuchFieldException and every test fails in teardown.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void showsThePlanAndCountsWithApplause() {
        assertEquals("Calm mornings", ((TextView) activity.findViewById(R.id.textViewLesson)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.totalWorkoutTime)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.caloriesBurned)).getText().toString());
        // The applause is already playing right after setup.
        assertTrue(activity.applausePlayer.isPlaying());
    }

    @Test
    public void shareSendsTheScreenImageAndText() {
        // The share click writes the screen image to the cache folder before it starts the
        // chooser.
        activity.findViewById(R.id.shareCardView).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus a fixed suffix, and it must match the provider
        // declared for the app.
        assertEquals("oddly.satisfying.videos.relax.my.package.name.provider", image.getAuthority());
        // The file name is fixed, so each share overwrites the same image. A length above zero
        // shows it was written.
        assertTrue(new File(activity.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
        assertEquals("Take a look at Oddly Satisfying Videos https://play.google.com/store/apps/details?id=oddly.satisfying.videos.relax",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void doneAndBackReturnToMainActivity() {
        activity.findViewById(R.id.doneCardView).performClick();
        activity.onBackPressed();
        // Done and back each record one start, and getNextStartedActivity removes them from the
        // queue in order.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("fromLessonFinish", intent.getStringExtra("fromLessonFinish"));
        }
    }
}
