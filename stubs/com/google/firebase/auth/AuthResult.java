// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): see
// FirebaseAuth. The signed-in user is read from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

/**
 * Firebase's AuthResult is an interface with getUser(); this class has neither.
 */
public class AuthResult {

    AuthResult() {
    }
}
