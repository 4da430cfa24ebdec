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
 * launcher opens it, then the MainActivity it starts; prints what the home screen shows and saves
 * a PNG of the window to target/start.png, then opens each tab of the bar. The app's servers are the
 * local stand-in (StubServer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        StubServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("SplashScreen shows: " + texts(splash.getWindow().getDecorView()));
        splash.splashThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashScreen starts: " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        MainActivityFetchTest.waitFor(() -> main.splashDialog != null && main.splashDialog.isShowing());
        View root = main.getWindow().getDecorView();
        System.out.println("MainActivity destination: " + main.navController.getCurrentDestination().getLabel());
        System.out.println("MainActivity shows: " + texts(root));
        BottomNavigationView bar = main.findViewById(oddly.satisfying.videos.relax.R.id.nav_view_keto);
        if (bar.getVisibility() != View.VISIBLE) bar = main.findViewById(oddly.satisfying.videos.relax.R.id.nav_view_premium);
        Menu menu = bar.getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) items.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
        System.out.println("Navigation bar: " + items);
        if (main.splashDialog != null && main.splashDialog.isShowing()) {
            System.out.println("Offer dialog shows: " + texts(main.splashDialog.getWindow().getDecorView()));
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());

        if (main.splashDialog != null) main.splashDialog.dismiss();
        for (int i = 0; i < menu.size(); i++) {
            bar.setSelectedItemId(menu.getItem(i).getItemId());
            for (int wait = 0; wait < 100; wait++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                Thread.sleep(10);
            }
            Intent started = shadowOf(main).getNextStartedActivity();
            System.out.println("Tab " + menu.getItem(i).getTitle() + ": "
                    + (started != null ? "opens " + started.getComponent().getShortClassName() : texts(main.findViewById(oddly.satisfying.videos.relax.R.id.main_content_fragment))));
        }
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
