/*
 * Exercises MainActivity through launch() and the prefs, app and bar members of
 * MainActivityStartTest, which this class extends. Each test seeds preferences before launching.
 * It then checks the navigation destination, the dialog that is shown, or the values that were
 * stored. The JVM-wide default Locale is saved before each test and restored after it, so a
 * language applied during one test does not leak into the next.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.Locale;

import oddly.satisfying.videos.relax.R;
import streak.StreakDialog;

/** Back and exit, the saved language, the streak milestone on resume, and the in-app update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBackLocaleStreakTest extends MainActivityStartTest {
    /**
     * Holds the default locale captured before each test, so tearDown can restore it.
     */
    private Locale defaultLocale;

    @Before
    public void setUp() {
        defaultLocale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void backGoesToTheHomeTabThereAsksToExitAndExitFinishes() {
        MainActivity main = launch();
        // The start destination is newHome.
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());

        // The first back press from newHome moves to the newTrackHomeFragment tab and selects it
        // in the bar. It shows no dialog and does not finish the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        assertEquals(R.id.newTrackHomeFragment, bar(main).getSelectedItemId());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());

        // The second back press, now on newTrackHomeFragment, asks to exit. A short idle lets the
        // exit dialog appear.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sure_to_exit), shadowOf(exit).getMessage().toString());
        // The positive button confirms the exit, and the activity then finishes.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSavedLanguageOtherThanEnglishIsTheScreensLocale() {
        // as the language screen saves it
        prefs.edit().putString("languageset", "es").commit();
        // The value is written to both the app-named file and the default preferences file, so the
        // test holds whichever file MainActivity reads the language from.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("languageset", "es").commit();

        MainActivity main = launch();
        // The screen's language is taken from the first locale in the resources configuration.
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aStreakMilestoneShowsItsTitleAndPictureOnResume() throws Exception {
        // Seeds a raised streak with a count of 7. On resume, MainActivity is expected to show
        // StreakDialog for it.
        prefs.edit().putBoolean("streakIncreased", true).putInt("VideoStreakCount", 7).commit();
        launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StreakDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Lucky Streak Symphony", ((TextView) dialog.findViewById(R.id.streakTitle)).getText().toString());
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.streakImage)).getDrawable();
        // The pictures are compared pixel by pixel with sameAs, not by identity, against the
        // streak/5.png asset.
        try (InputStream fifth = app.getAssets().open("streak/5.png")) {
            assertTrue(picture.getBitmap().sameAs(BitmapFactory.decodeStream(fifth)));
        }
        // The default is true, so the assertion passes only if the flag was stored as false after
        // the dialog, not merely removed.
        assertFalse(prefs.getBoolean("streakIncreased", true));
    }

    @Test
    public void withNoUpdateOfferedTheStartGoesOnAndStoresNoVersion() {
        MainActivity main = launch();
        // The update manager exists, yet the start goes on as normal: no activity is started, no
        // version is stored, and the start destination stays newHome.
        assertNotNull(main.appUpdateManager);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(prefs.contains("updateVersionCode"));
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
    }
}
