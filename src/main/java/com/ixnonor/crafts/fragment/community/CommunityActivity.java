/*
 * Screen titled community_title that always hosts a CommunityFragment. It runs after the base
 * onCreate has built the layout, so host() can hide the extras text.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import com.ixnonor.crafts.activity.RequestedScreenActivity;

import oddly.satisfying.videos.relax.R;

/** The community (hot and new) page: hosts CommunityFragment. */
public class CommunityActivity extends RequestedScreenActivity {

    public CommunityActivity() {
        super(R.string.community_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host(savedInstanceState, new CommunityFragment());
    }
}
