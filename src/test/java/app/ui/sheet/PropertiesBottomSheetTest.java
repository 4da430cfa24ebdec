/*
 * Drives PropertiesBottomSheet inside a RecipeActivity under Robolectric. show() attaches the
 * sheet, optionally with a listener that turns each callback into a string in the shared events
 * list, and idles the main looper so the sheet's view exists. The tests then move the opacity and
 * size seek bars from code and click the first colour swatch. They check the order of the recorded
 * callbacks and whether the tap closes the sheet.
 */
package app.ui.sheet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.keto.recipe.RecipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class PropertiesBottomSheetTest {

    /**
     * Only the listener from show(true) fills this list. JUnit 4 builds a new test instance for
     * every test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private PropertiesBottomSheet show(boolean withListener) {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        PropertiesBottomSheet sheet = new PropertiesBottomSheet();
        if (withListener) {
            sheet.setListener(new PropertiesBottomSheet.PropertiesListener() {
                public void onColorSelected(int color) { events.add("color " + color); }
                public void onOpacityChanged(int opacity) { events.add("opacity " + opacity); }
                public void onSizeChanged(int size) { events.add("size " + size); }
            });
        }
        sheet.show(activity.getSupportFragmentManager(), "properties");
        // Idling the main looper lets the fragment transaction commit. After that, requireView()
        // and the RecyclerView's bound view holders are available.
        shadowOf(getMainLooper()).idle();
        return sheet;
    }

    private static View firstSwatch(PropertiesBottomSheet sheet) {
        RecyclerView colors = sheet.requireView().findViewById(R.id.rvColors);
        // The holder for position 0 must already be laid out, because
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        return colors.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void reportsOpacitySizeAndTappedColourThenCloses() {
        PropertiesBottomSheet sheet = show(true);
        ((SeekBar) sheet.requireView().findViewById(R.id.sbOpacity)).setProgress(120);
        ((SeekBar) sheet.requireView().findViewById(R.id.sbSize)).setProgress(30);
        View swatch = firstSwatch(sheet);
        // The expected colour is read back from the swatch's own background, so the assertion
        // needs no knowledge of the palette.
        int color = ((ColorDrawable) swatch.getBackground()).getColor();

        swatch.performClick();
        shadowOf(getMainLooper()).idle();

        // The expected order is opacity, size, then colour, which is the order of the calls above.
        assertEquals(List.of("opacity 120", "size 30", "color " + color), events);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void withoutListenerChangesAndTapsAreDroppedAndTheSheetStays() {
        PropertiesBottomSheet sheet = show(false);
        ((SeekBar) sheet.requireView().findViewById(R.id.sbOpacity)).setProgress(120);

        firstSwatch(sheet).performClick();
        shadowOf(getMainLooper()).idle();

        // With no listener set, the tap leaves the dialog showing instead of dismissing the sheet.
        assertTrue(sheet.getDialog().isShowing());
    }
}
