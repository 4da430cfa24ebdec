/*
 * Hosts a DietExploreFragment, from the fragments package, inside the fragment_container view of
 * activity_diet_explore.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fragments.DietExploreFragment;

import oddly.satisfying.videos.relax.R;

public class DietExploreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);

        DietExploreFragment fragment = new DietExploreFragment();
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns. Its views are not available here.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.fragment_container,
                        fragment)
                .commit();
    }
}
