/*
 * Robolectric tests that drive DietListAdapter through real screens. The course test launches
 * MainActivity after a course fetch from StubServer and picks a course in the header. It then
 * rebuilds MainActivity from the intent that was started, to check the stored choice, the plan
 * request and its cached reply. The interstitial test seeds cached plans, fills the InterstitialAd
 * stub and asks the fragment to load. StubServer starts once for the class and is reset after each
 * test.
 */
package diet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.MainActivityStartTest;
import com.ixnonor.crafts.diet_list.DietListActivity;
import com.ixnonor.crafts.diet_list.DietListFragment;
import com.ixnonor.crafts.net.StubServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oddly.satisfying.videos.relax.R;

import static com.ixnonor.crafts.diet_list.DietListFragmentTest.data;
import static com.ixnonor.crafts.diet_list.DietListFragmentTest.waitFor;

/** The adapters' jobs: the course picker in the header, and the interstitial they are handed. */
@RunWith(RobolectricTestRunner.class)
public class DietListAdapterTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * The package-named preferences file, where the assertions expect the app's stored choice and
     * cached replies.
     */
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void resetServer() {
        StubServer.reset();
    }

    /**
     * Measures and lays out the list at 1080x1920 first, because findViewHolderForAdapterPosition
     * returns null for rows that have not been laid out; a position that does not fit on that
     * screen would fail with a NullPointerException.
     */
    static TextView rowView(RecyclerView rv, int pos, int id) {
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void choosingACourseStoresItAndReopensTheCourseTabWithThatCoursesPlans() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = MainActivityStartTest.launchAfterCourseFetch();
        MainActivityStartTest.bar(main).setSelectedItemId(R.id.dietListFragment);
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = main.findViewById(R.id.dietListRv);
        // waitFor polls until the adapter exists and holds three rows, since the list fills after
        // the activity is set up.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);

        ((View) rowView(rv, 0, R.id.courseName).getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("slime.basics.course", prefs.getString("currentCourseId", ""));
        assertEquals("Slime Basics", prefs.getString("currentCourseName", ""));
        assertEquals(0, prefs.getInt("currentCourseIdPos", -1));
        // Choosing a course restarts MainActivity: the next intent carries fromCourseSelect, and
        // the current activity finishes.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("fromCourseSelect", false));
        assertTrue(main.isFinishing());

        // Started from that intent, MainActivity lands on the diet list tab, which now shows the
        // chosen course's plans.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.dietListFragment, reopened.navController.getCurrentDestination().getId());
        RecyclerView courseRv = reopened.findViewById(R.id.dietListRv);
        // Two rows: the header with the course name at 0, and the course's single plan at 1.
        waitFor(() -> courseRv.getAdapter() != null && courseRv.getAdapter().getItemCount() == 2);
        assertEquals("Slime Basics", rowView(courseRv, 0, R.id.courseName).getText().toString());
        assertEquals("Slime Basics: Week 1", rowView(courseRv, 1, R.id.dietTitle).getText().toString());
        // The plan request names the course in its appname parameter, and the reply is cached
        // under a key ending in the course id.
        assertEquals("slime.basics.course", StubServer.last("get-learn-series-api.php").query.get("appname"));
        assertEquals(data("plans-slime.basics.course.json"), prefs.getString("dietListJson_slime.basics.course", ""));
    }

    @Test
    public void anInterstitialThatLoadsReachesTheAdapterInUse() throws Exception {
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        // commit() writes synchronously, so the cached plans and today's courseDataSeed are stored
        // before the activity is built.
        prefs.edit().putString("dietListJson", data("plans.json")).putString("courseDataSeed", today).commit();
        AppCompatActivity host = Robolectric.buildActivity(DietListActivity.class).setup().get();
        DietListFragment fragment = (DietListFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container_diet);
        DietListAdapter adapter = (DietListAdapter) ((RecyclerView) host.findViewById(R.id.dietListRv)).getAdapter();

        InterstitialAd ad = new InterstitialAd();
        // The stub's load() answers at once with this ad, so the assertion needs no looper idling
        // after loadInterstitialAd().
        InterstitialAd.fillNextLoadForTest(ad);
        fragment.loadInterstitialAd();
        assertSame(ad, adapter.interstitialAd);
    }
}
