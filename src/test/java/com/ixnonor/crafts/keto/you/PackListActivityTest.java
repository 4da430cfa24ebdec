/*
 * Starts PackListActivity with a PackModel in the "pack_extra" extra and "itemPremium" set to the
 * string "true". It then checks the collapsing toolbar's title, the header image, and the exercise
 * list built from the pack's list of names.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import oddly.satisfying.videos.relax.R;
import pack.PackModel;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    @Test
    public void showsThePackTitleImageAndExercises() {
        // The second argument is null, so no image is given; the header is expected to show the
        // tile_default_diet drawable instead.
        PackModel pack = new PackModel("Morning stretch", null, new ArrayList<>(Arrays.asList("Neck roll", "Side bend")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackListActivity.class)
                .putExtra("pack_extra", pack).putExtra("itemPremium", "true");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();

        assertEquals("Morning stretch", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        ImageView image = activity.findViewById(R.id.collapsing_toolbar_bg);
        assertEquals(R.drawable.tile_default_diet, shadowOf(image.getDrawable()).getCreatedFromResId());
        RecyclerView exercises = activity.findViewById(R.id.exercisesRecyclerView);
        // One adapter item per name in the pack's list: two names give two rows.
        assertEquals(2, exercises.getAdapter().getItemCount());
        // Robolectric doesn't lay out views on its own; without this measure and layout,
        // findViewHolderForAdapterPosition returns null and the text check throws.
        exercises.measure(0, 0);
        exercises.layout(0, 0, 480, 800);
        assertEquals("Neck roll", ((TextView) exercises.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }
}
