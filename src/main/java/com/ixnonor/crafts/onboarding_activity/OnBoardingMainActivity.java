/*
 * Sets the title to onboarding_title. The layout and the extras text come from
 * RequestedScreenActivity.
 */
package com.ixnonor.crafts.onboarding_activity;

import com.ixnonor.crafts.activity.RequestedScreenActivity;

import oddly.satisfying.videos.relax.R;

/** The premium and onboarding screen: shows where it was opened from (its extras). */
public class OnBoardingMainActivity extends RequestedScreenActivity {

    public OnBoardingMainActivity() {
        super(R.string.onboarding_title);
    }
}
