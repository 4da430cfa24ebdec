/*
 * Shows a sign-in popup that taps and touches outside cannot dismiss, and whose button calls
 * signIn on the CommunityFragment passed in. A back press is passed on to the host activity. The
 * given width sets a minimum width for the content.
 */
package app.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import oddly.satisfying.videos.relax.R;

public class LoginPopupDialog extends Dialog {


    Activity activity;
    int width;
    CommunityFragment fragment;

    public LoginPopupDialog(Context context, Activity activity, int width, CommunityFragment fragment) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.fragment = fragment;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, the base call does not close it, and the back
        // press reaches the host activity through the next line.
        super.onBackPressed();
        activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // Full width and content height are set on the window before the content view is attached.
        getWindow().setLayout( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.login_popup);


        try {
            LinearLayout mainLayout  = findViewById( R.id.mainLayoutDialog );

            // Example: a width of 1080 gives a minimum of 960.
            mainLayout.setMinimumWidth( width  - 120 );

        } catch ( Exception e ) {
            e.printStackTrace();
        }

        TextView signIn = findViewById( R.id.signInButton );
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.signIn();
            }
        });
    }
}
