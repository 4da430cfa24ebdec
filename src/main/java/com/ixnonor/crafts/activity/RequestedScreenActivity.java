/*
 * Base for screens that show a title followed by their intent extras, one "key: value" line each,
 * in a single TextView. Subclasses pass the title's string resource through the constructor. They
 * may call host() after super.onCreate to hide that text and place a fragment over the content
 * area.
 */
package com.ixnonor.crafts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import oddly.satisfying.videos.relax.R;

/** The plain form of the screens the app only starts: shows its title and what it was asked to open (its extras). */
public class RequestedScreenActivity extends AppCompatActivity {
    /**
     * A string resource id, resolved with getString in onCreate.
     */
    private final int title;

    /**
     * Protected, so each subclass supplies the public no-argument constructor the system needs to
     * create the activity, and passes its title here.
     */
    protected RequestedScreenActivity(int title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requested);
        StringBuilder shown = new StringBuilder(getString(title));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras code="abc" and tag=false give the lines "code: abc" and "tag: false" under
            // the title, in the order the bundle returns its keys.
            for (String key : extras.keySet())
                shown.append('\n').append(key).append(": ").append(extras.get(key));
        }
        ((TextView) findViewById(R.id.requestedText)).setText(shown);
    }

    /** Shows the page's own fragment in place of the requested text. */
    protected void host(Bundle savedInstanceState, Fragment page) {
        // Must run after onCreate has set the layout, since it looks up requestedText in it.
        findViewById(R.id.requestedText).setVisibility(View.GONE);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
    }
}
