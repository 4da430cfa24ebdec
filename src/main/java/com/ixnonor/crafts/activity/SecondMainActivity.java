package com.ixnonor.crafts.activity;

import oddly.satisfying.videos.relax.R;

/** Hosts the pages MainActivity opens in a second screen (article, video list, player, search): shows the page it was asked to open, by its extras. */
public class SecondMainActivity extends RequestedScreenActivity {

    public SecondMainActivity() {
        super(R.string.second_main_title);
    }
}
