/*
 * Drives ShapesBottomSheet inside a RecipeActivity under Robolectric, recording every listener
 * callback in one ordered list. The first test checks that the default shape is reported when the
 * sheet shows, before any seek bar or swatch event, and that a colour tap closes the sheet. The
 * second test shows the sheet and then recreates the activity. The fragment manager rebuilds the
 * sheet as a new instance, without the listener that was set in code. The test checks that this
 * rebuilt sheet still inflates its view.
 */
package app.ui.sheet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import oddly.satisfying.videos.relax.R;
import shape.ShapeType;

@RunWith(RobolectricTestRunner.class)
public class ShapesBottomSheetTest {

    @Test
    public void reportsDefaultShapeThenOpacitySizeAndTappedColour() {
        // The list holds mixed types: the ShapeType object for a shape selection and strings for
        // the other callbacks. Keeping them in one list preserves their relative order.
        final List<Object> events = new ArrayList<>();
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        ShapesBottomSheet sheet = new ShapesBottomSheet();
        sheet.setListener(new ShapesBottomSheet.ShapesListener() {
            public void onShapeSelected(ShapeType shapeType) { events.add(shapeType); }
            public void onColorSelected(int color) { events.add("color " + color); }
            public void onOpacityChanged(int opacity) { events.add("opacity " + opacity); }
            public void onSizeChanged(int size) { events.add("size " + size); }
        });
        sheet.show(activity.getSupportFragmentManager(), "shapes");
        shadowOf(getMainLooper()).idle();

        View view = sheet.requireView();
        ((SeekBar) view.findViewById(R.id.shapeOpacity)).setProgress(200);
        ((SeekBar) view.findViewById(R.id.shapeSize)).setProgress(15);
        RecyclerView colors = view.findViewById(R.id.shapeColors);
        // This test taps the third swatch (adapter position 2). Its view holder must already be
        // bound, or findViewHolderForAdapterPosition returns null.
        View swatch = colors.findViewHolderForAdapterPosition(2).itemView;
        // The colour is read from the swatch's background, so the expected event does not depend
        // on the palette.
        int color = ((ColorDrawable) swatch.getBackground()).getColor();
        swatch.performClick();
        shadowOf(getMainLooper()).idle();

        // ShapeTypeDefaults.INSTANCE comes first because the sheet reports it while being shown,
        // before either seek bar is moved.
        assertEquals(List.of(ShapeType.ShapeTypeDefaults.INSTANCE, "opacity 200", "size 15", "color " + color), events);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void aSheetThatTheSystemRecreatesWithoutItsListenerStillOpens() {
        ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class).setup();
        ShapesBottomSheet sheet = new ShapesBottomSheet();
        final List<Object> shapes = new ArrayList<>();
        sheet.setListener(new ShapesBottomSheet.ShapesListener() {
            public void onShapeSelected(ShapeType shapeType) { shapes.add(shapeType); }
            public void onColorSelected(int color) { }
            public void onOpacityChanged(int opacity) { }
            public void onSizeChanged(int size) { }
        });
        sheet.show(controller.get().getSupportFragmentManager(), "shapes");
        shadowOf(getMainLooper()).idle();

        // recreate() destroys the activity and builds a new one. The fragment manager then
        // restores the sheet under its tag as a new instance, and the listener that was set in
        // code is not restored with it.
        controller.recreate();
        shadowOf(getMainLooper()).idle();

        // The sheet is found by the "shapes" tag passed to show() above.
        ShapesBottomSheet restored = (ShapesBottomSheet) controller.get().getSupportFragmentManager().findFragmentByTag("shapes");
        assertNotSame(sheet, restored);
        // A non-null view proves that the rebuilt sheet without a listener inflated its layout
        // instead of failing.
        assertNotNull(restored.requireView().findViewById(R.id.shapeOpacity));
        // Only the original sheet's listener ever recorded anything, and it did so once. The
        // restored sheet has no listener to report its default shape to.
        assertEquals(List.of(ShapeType.ShapeTypeDefaults.INSTANCE), shapes);
    }
}
