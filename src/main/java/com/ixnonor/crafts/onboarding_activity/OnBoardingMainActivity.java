package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import oddly.satisfying.videos.relax.R;

/** The premium and onboarding screen: shows where it was opened from (its extras). */
public class OnBoardingMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requested);
        StringBuilder shown = new StringBuilder(getString(R.string.onboarding_title));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet())
                shown.append('\n').append(key).append(": ").append(extras.get(key));
        }
        ((TextView) findViewById(R.id.requestedText)).setText(shown);
    }
}
