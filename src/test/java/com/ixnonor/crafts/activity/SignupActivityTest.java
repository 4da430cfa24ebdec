package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Test
    public void invalidFormShowsFieldErrorsAndKeepsTheButtonOn() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.input_email);
        EditText category = activity.findViewById(R.id.user_name);
        Button send = activity.findViewById(R.id.btn_signup);

        email.setText("not-an-email");
        category.setText("   ");
        send.performClick();

        assertEquals("enter a valid email address", email.getError().toString());
        assertEquals("Cannot be empty", category.getError().toString());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertFalse(activity.isFinishing());

        // a corrected field drops its own message, the other keeps it
        email.setText("someone@mail.example");
        send.performClick();
        assertNull(email.getError());
        assertEquals("Cannot be empty", category.getError().toString());
        assertTrue(send.isEnabled());
    }
}
