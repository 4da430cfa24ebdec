/*
 * Opens the favorites screen with a JSON array of image names stored under animeImageFavorites. It
 * checks the heading, the list size and the grid's column count: one column for a single favorite,
 * two for several. It also checks that a background image is eventually loaded.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class AnimeFavoriteActivityTest {

    /**
     * Writes the favorites synchronously before building the activity, because the screen reads
     * them while it is created. Each call replaces the previous value, so tests do not see each
     * other's lists.
     */
    private AnimeFavoriteActivity open(String favorites) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("animeImageFavorites", favorites).commit();
        return Robolectric.buildActivity(AnimeFavoriteActivity.class).setup().get();
    }

    @Test
    public void showsTheFavoritesOverTheBlurredBackground() throws Exception {
        AnimeFavoriteActivity activity = open("[\"one.png\"]");
        assertEquals("Favorites", ((TextView) activity.findViewById(R.id.tvHeading)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        ImageView background = activity.findViewById(R.id.bgImageView);
        // The background drawable is set asynchronously. This polls up to 500 times, each time
        // sleeping 10 ms and advancing the looper 10 ms (about 5 s in all), and stops once a
        // drawable appears.
        for (int i = 0; i < 500 && background.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull(background.getDrawable());
    }

    @Test
    public void moreThanOneFavoriteUsesTwoColumns() {
        RecyclerView list = open("[\"one.png\",\"two.png\",\"three.png\"]").findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // With three items the span count is 2, against 1 for the single item in the test above.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }
}
