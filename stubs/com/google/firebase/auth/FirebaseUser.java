// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase:firebase-auth).
package com.google.firebase.auth;

/**
 * No methods, unlike Firebase's.
 */
public abstract class FirebaseUser {
}
