/*
 * Runs the app's start as one test that mostly prints to standard output instead of asserting;
 * only the waits borrowed from MainActivityFetchTest can fail it. fromSplash() builds
 * SplashScreen, joins its splashThread and hands the Intent it started to the MainActivity
 * builder. show() prints the destination and the bar items using MainActivityStartTest.bar, and
 * texts() walks the view tree to collect visible text. Both starts share the app's
 * SharedPreferences, so the second start sees the course list that the first one stored.
 */
package com.ixnonor.crafts.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.net.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README's start command, not part of the test run): SplashScreen as the
 * launcher opens it, then the MainActivity it starts, which shows the home screen and fetches the
 * course list; then the next start, a returning user's: prints what its home screen shows, saves a
 * PNG of the window to target/start.png and opens each tab of the bar. The app's servers are the
 * local stand-in (StubServer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // This is the same preferences file that MainActivity writes: named after the package and
        // opened in private mode.
        android.content.SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), android.content.Context.MODE_PRIVATE);
        // The server, the test WorkManager and Picasso's provider are all set up before any
        // activity is built, because MainActivity fetches and schedules work as soon as it starts.
        StubServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Registers PicassoProvider so that Picasso has its context before MainActivity loads
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);

        System.out.println("== First start");
        MainActivity first = Robolectric.buildActivity(MainActivity.class, fromSplash()).setup().get();
        // The offer dialog appears only after a network reply, so the looper and the network
        // threads must run until it shows. waitFor fails the run once its bound is used up.
        MainActivityFetchTest.waitFor(() -> first.splashDialog != null && first.splashDialog.isShowing());
        show(first);
        System.out.println("Offer dialog shows: " + texts(first.splashDialog.getWindow().getDecorView()));
        first.splashDialog.dismiss();
        // The empty default lets contains() work before the key exists. The wait ends when the
        // stored language list includes "en".
        MainActivityFetchTest.waitFor(() -> prefs.getString("courseLangs", "").contains("en"));
        System.out.println("Course list fetched: " + prefs.getString("courseVisibility", ""));

        System.out.println("== Next start, a returning user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash()).setup().get();
        // The returning start gets a single idle and no wait for a dialog, so only what its start
        // posted is run before printing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BottomNavigationView bar = show(main);
        View root = main.getWindow().getDecorView();
        // setup() has measured and laid out the decor view, so its size sets the bitmap's size. A
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());

        Menu menu = bar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Selecting an item by id runs the bar's selection listener, as a user tap would.
            bar.setSelectedItemId(menu.getItem(i).getItemId());
            // Each tab gets about one second: 100 rounds of 10 ms of looper time plus 10 ms of
            // real sleep, so delayed posts and background work can finish.
            for (int wait = 0; wait < 100; wait++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                Thread.sleep(10);
            }
            // getNextStartedActivity removes and returns one recorded intent. If a tab started an
            // activity, its class is printed; otherwise the tab swapped the fragment in
            // main_content_fragment, and that fragment's text is printed.
            Intent started = shadowOf(main).getNextStartedActivity();
            System.out.println("Tab " + menu.getItem(i).getTitle() + ": "
                    + (started != null ? "opens " + started.getComponent().getShortClassName() : texts(main.findViewById(oddly.satisfying.videos.relax.R.id.main_content_fragment))));
        }
    }

    /** SplashScreen as the launcher opens it; returns the Intent it starts MainActivity with. */
    private static Intent fromSplash() throws InterruptedException {
        // setup() runs create, start and resume. Joining splashThread afterwards ensures the
        // activity it starts has been recorded before it is read below.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("SplashScreen shows: " + texts(splash.getWindow().getDecorView()));
        splash.splashThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashScreen starts: " + next.getComponent().getClassName());
        return next;
    }

    /** Prints what MainActivity shows and the items of its bar; returns the bar. */
    private static BottomNavigationView show(MainActivity main) {
        System.out.println("MainActivity destination: " + main.navController.getCurrentDestination().getLabel());
        System.out.println("MainActivity shows: " + texts(main.getWindow().getDecorView()));
        BottomNavigationView bar = MainActivityStartTest.bar(main);
        StringBuilder items = new StringBuilder();
        // Titles are joined with ", " and no separator comes before the first title.
        for (int i = 0; i < bar.getMenu().size(); i++) items.append(i == 0 ? "" : ", ").append(bar.getMenu().getItem(i).getTitle());
        System.out.println("Navigation bar: " + items);
        return bar;
    }

    /**
     * Returns the visible text of a view tree in depth-first order, joined by " | ".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so the method returns before visiting
        // its children. A parent's visibility is covered by the recursion, not by this check.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so that separators never appear back to back.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // The children are visited in index order, which is the order in which the texts are
            // printed.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
