/*
 * Stand-in for Google Play services, which this machine lacks (see SignInClient for how a sign-in is
 * played).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
