/*
 * Hosts the streak screen: it inflates its layout, then places a new StreakFragment into the
 * layout's fragment container.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import oddly.satisfying.videos.relax.R;
import streak.StreakFragment;

public final class StreakActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streak);

        StreakFragment streakFragment = new StreakFragment();

        // replace swaps out whatever fragment the container already holds, and this runs on every
        // onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_streak, streakFragment).commit();
    }

}
