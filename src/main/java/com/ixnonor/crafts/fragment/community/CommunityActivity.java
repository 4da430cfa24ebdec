package com.ixnonor.crafts.fragment.community;

import com.ixnonor.crafts.activity.RequestedScreenActivity;

import oddly.satisfying.videos.relax.R;

/** The community (hot and new) page: shows what it was asked to open (its extras). */
public class CommunityActivity extends RequestedScreenActivity {

    public CommunityActivity() {
        super(R.string.community_title);
    }
}
