/*
 * Hosts a DietListFragment in the fragment_container view of activity_course_select.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import oddly.satisfying.videos.relax.R;

public class CourseSelectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select);

        DietListFragment fragment = new DietListFragment();
        // replace removes whatever the container already holds, including a fragment the manager
        // restored after recreation. Only this new instance is left.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.fragment_container,
                        fragment)
                .commit();
    }
}
