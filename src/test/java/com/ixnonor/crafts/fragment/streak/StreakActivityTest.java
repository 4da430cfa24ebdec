/*
 * Checks that StreakActivity shows the "VideoStreakCount" integer from the package-named
 * preferences. The test writes 7 with commit() before building the activity, so the value is
 * already stored when the activity reads it, and it expects the text "7" in streakCount.
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {

    @Test
    public void showsTheStoredStreak() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("VideoStreakCount", 7).commit();
        StreakActivity activity = Robolectric.buildActivity(StreakActivity.class).setup().get();
        assertEquals("7", ((TextView) activity.findViewById(R.id.streakCount)).getText().toString());
    }
}
