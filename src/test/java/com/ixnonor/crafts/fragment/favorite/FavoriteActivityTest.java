/*
 * Covers the favourites screen built from BannerItem entries placed in ApiClient's store before
 * the activity is created. save turns a slash-separated video data string into an item and stores
 * it under its upper-cased title. open builds the activity and idles the main looper so the list
 * is filled, and list returns the RecyclerView the assertions read. The tests check the empty view
 * and the switch from a single-column list to a two-span grid. They also cover the intents a
 * tapped card starts for plain and shorts codes, and the offline dialog's retry and cancel paths
 * through Robolectric's connectivity shadow.
 */
package com.ixnonor.crafts.fragment.favorite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.BannerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import id.ApiClient;
import oddly.satisfying.videos.relax.R;

/** The favourites screen (FavoriteActivity → Favorite → VideoListAdapter) over the app's store. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    /**
     * Application context shared by the store writes and the connectivity shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * For "abc123/Slime video/Slime channel" the item gets code abc123, title "Slime video" and
     * channel "Slime channel", which the card and player-intent assertions expect; the thumbnail
     * URL is derived from that code.
     */
    private void save(String videoData) {
        BannerItem item = new BannerItem();
        item.setVideoData(videoData);
        item.setThumbUrl("https://app-host.example/images/" + item.getCode() + "/hqdefault.jpg");
        // Only the client's store is used; items must be stored before open builds the activity
        // for them to appear.
        new ApiClient(app, null, null).store.put(item.getTitle().toUpperCase(), item);
    }

    /**
     * Idling after setup lets posted work such as adapter binding and layout finish before the
     * list is inspected.
     */
    private static FavoriteActivity open() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(FavoriteActivity activity) {
        return activity.findViewById(R.id.favoriteRecyclerView);
    }

    @Test
    public void noFavouritesShowTheEmptyView() {
        FavoriteActivity activity = open();
        // With nothing stored the empty layout shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void oneFavouriteIsAListTwoAGridWithTitleChannelAndThumbnailAndATapOpensThePlayer() {
        save("abc123/Slime video/Slime channel");
        FavoriteActivity one = open();
        assertEquals(View.GONE, one.findViewById(R.id.noDataLayout).getVisibility());
        // One stored item gets a non-grid layout manager; the activity opened below with two items
        // gets a two-span grid.
        assertFalse(list(one).getLayoutManager() instanceof GridLayoutManager);
        View card = list(one).getChildAt(0);
        assertEquals("Slime video", ((TextView) card.findViewById(R.id.favoriteName)).getText().toString());
        assertEquals("Slime channel", ((TextView) card.findViewById(R.id.authorName)).getText().toString());
        // Only checks that some drawable is set, whether the loaded thumbnail or a placeholder.
        assertNotNull(((ImageView) card.findViewById(R.id.favoriteImageView)).getDrawable());

        // The click target is the card view inside the row, not the row itself.
        card.findViewById(R.id.favoriteCardView).performClick();
        Intent player = shadowOf(one).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playerfragment", false));
        // The player receives the code, title and channel split out of the saved data string.
        assertEquals("abc123", player.getStringExtra("code"));
        assertEquals("Slime video", player.getStringExtra("title"));
        assertEquals("Slime channel", player.getStringExtra("channel"));

        // A fresh activity is opened so the layout choice is made again, now with two stored
        // items.
        save("def456/Sand video/Sand channel");
        FavoriteActivity two = open();
        assertEquals(2, ((GridLayoutManager) list(two).getLayoutManager()).getSpanCount());
        assertEquals(2, list(two).getChildCount());
    }

    @Test
    public void aShortsCodeIsSplitIntoVideoAndCategory() {
        // In "abc_shortsVideo_cats" the text before the _shortsVideo_ marker becomes the code abc
        // and the text after it becomes the category cats.
        save("abc_shortsVideo_cats/Cat short/Cats");
        save("def_shortsVideo_/Plain short/Shorts");
        FavoriteActivity activity = open();

        // The test relies on row 0 being the first item saved and row 1 the second.
        list(activity).getChildAt(0).performClick();
        Intent shorts = shadowOf(activity).getNextStartedActivity();
        assertTrue(shorts.getBooleanExtra("playerShortsFavfragment", false));
        assertEquals("cats", shorts.getStringExtra("category"));
        assertEquals("abc", shorts.getStringExtra("code"));

        // no category after the marker: the plain player with the video part
        list(activity).getChildAt(1).performClick();
        Intent plain = shadowOf(activity).getNextStartedActivity();
        // Only the text before the marker is sent as code, so def rather than def_shortsVideo_.
        assertTrue(plain.getBooleanExtra("playerfragment", false));
        assertFalse(plain.hasExtra("category"));
        assertEquals("def", plain.getStringExtra("code"));
    }

    @Test
    public void offlineTheListWaitsForRetryAndCancelClosesTheScreen() {
        save("abc123/Slime video/Slime channel");
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // A null active network makes the screen count as offline, so it shows its dialog and sets
        // no adapter.
        connectivity.setActiveNetworkInfo(null);
        FavoriteActivity activity = open();
        assertNull(list(activity).getAdapter());

        // The network comes back before retry is pressed, so the positive button's recheck
        // succeeds and the one stored item is loaded.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list(activity).getAdapter().getItemCount());

        // Offline again for a second activity, whose dialog is now the latest; its negative button
        // finishes that activity.
        connectivity.setActiveNetworkInfo(null);
        FavoriteActivity other = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
