/*
 * Runs without a layout. It acts on the requested action in onCreate, sets the result and finishes
 * immediately.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in or out ("dataAction" = signIn / signOut) through Firebase Auth and finishes with
 * RESULT_OK and "status" = signInSuccess / signOutSuccess when the user is then signed in / out;
 * otherwise with RESULT_CANCELED.
 */
public class NewLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String action = getIntent().getStringExtra("dataAction");
        // Signs out before the status check, so that check sees the state after sign-out.
        if ("signOut".equals(action)) {
            auth.signOut();
        }
        String status = null;
        // Sign-in only inspects the current user. "signIn" with nobody signed in, or a missing or
        // unknown action, ends as RESULT_CANCELED.
        if ("signIn".equals(action) && auth.getCurrentUser() != null) {
            status = "signInSuccess";
        } else if ("signOut".equals(action) && auth.getCurrentUser() == null) {
            status = "signOutSuccess";
        }
        if (status != null) {
            setResult(RESULT_OK, new Intent().putExtra("status", status));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
