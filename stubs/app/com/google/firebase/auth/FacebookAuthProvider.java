/*
 * Stand-in for Firebase Authentication, which this machine lacks (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
