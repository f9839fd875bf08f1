/*
 * Stand-in for Firebase Authentication, which this machine lacks (see FirebaseAuth).
 */
package com.google.firebase.auth;

public class AuthResult {
}
