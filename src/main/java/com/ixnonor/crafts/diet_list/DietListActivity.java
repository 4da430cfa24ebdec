/*
 * Hosts a DietListFragment, but in the container fragment_container_diet of activity_diet_list
 * rather than in fragment_container.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import oddly.satisfying.videos.relax.R;

public class DietListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_list);

        DietListFragment fragment = new DietListFragment();
        // The container id must exist in activity_diet_list, or the fragment manager throws when
        // the transaction runs.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.fragment_container_diet,
                        fragment)
                .commit();
    }
}
