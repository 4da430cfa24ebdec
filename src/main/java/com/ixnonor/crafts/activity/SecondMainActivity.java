/*
 * A titled screen that lists its extras. When started with "searchFragment" true, it also hosts a
 * SearchFragment in place of that listing; every other extra only appears as text.
 */
package com.ixnonor.crafts.activity;

import android.os.Bundle;

import com.ixnonor.crafts.fragment.SearchFragment;

import oddly.satisfying.videos.relax.R;

/** Hosts the pages MainActivity opens in a second screen (article, video list, player, search): shows the page it was asked to open, by its extras. */
public class SecondMainActivity extends RequestedScreenActivity {

    public SecondMainActivity() {
        super(R.string.second_main_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the search button's page is the search itself
        if (getIntent().getBooleanExtra("searchFragment", false))
            host(savedInstanceState, new SearchFragment());
    }
}
