/*
 * Sets the title to anime_generator_title. The layout and the extras listing come from
 * RequestedScreenActivity.
 */
package com.ixnonor.crafts.animegenerator;

import com.ixnonor.crafts.activity.RequestedScreenActivity;

import oddly.satisfying.videos.relax.R;

/** The anime art generator page: shows what it was asked to open (its extras). */
public class AnimeGeneratorActivity extends RequestedScreenActivity {

    public AnimeGeneratorActivity() {
        super(R.string.anime_generator_title);
    }
}
