/*
 * Stand-in for Firebase Authentication, which this machine lacks (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
