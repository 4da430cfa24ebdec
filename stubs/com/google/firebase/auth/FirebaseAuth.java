// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which needs Google's
// servers: nobody is signed in, and nobody can be.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    /**
     * Empty here; Firebase clears the signed-in user.
     */
    public void signOut() {
    }
}
