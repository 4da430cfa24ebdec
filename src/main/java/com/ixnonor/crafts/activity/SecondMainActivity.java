package com.ixnonor.crafts.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import oddly.satisfying.videos.relax.R;

/** Hosts the pages MainActivity opens in a second screen (article, video list, player, search): shows the page it was asked to open, by its extras. */
public class SecondMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requested);
        StringBuilder shown = new StringBuilder(getString(R.string.second_main_title));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet())
                shown.append('\n').append(key).append(": ").append(extras.get(key));
        }
        ((TextView) findViewById(R.id.requestedText)).setText(shown);
    }
}
