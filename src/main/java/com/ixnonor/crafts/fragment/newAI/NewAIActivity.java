package com.ixnonor.crafts.fragment.newAI;

import com.ixnonor.crafts.activity.RequestedScreenActivity;

import oddly.satisfying.videos.relax.R;

/** The AI page: shows what it was asked to open (its extras). */
public class NewAIActivity extends RequestedScreenActivity {

    public NewAIActivity() {
        super(R.string.new_ai_title);
    }
}
