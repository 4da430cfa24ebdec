package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import oddly.satisfying.videos.relax.R;

/** The community (hot and new) page: shows what it was asked to open (its extras). */
public class CommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requested);
        StringBuilder shown = new StringBuilder(getString(R.string.community_title));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet())
                shown.append('\n').append(key).append(": ").append(extras.get(key));
        }
        ((TextView) findViewById(R.id.requestedText)).setText(shown);
    }
}
