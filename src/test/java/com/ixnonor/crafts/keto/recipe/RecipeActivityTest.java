/*
 * Builds RecipeActivity with no extras and checks that its content frame holds exactly one child
 * of class LinearLayout, the root of its layout. The class comparison is exact, so a subclass of
 * LinearLayout would fail it.
 */
package com.ixnonor.crafts.keto.recipe;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

    @Test
    public void showsTheRecipeLayout() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(android.widget.LinearLayout.class, content.getChildAt(0).getClass());
    }
}
