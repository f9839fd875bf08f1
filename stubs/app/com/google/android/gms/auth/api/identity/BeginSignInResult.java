/*
 * Stand-in for Google Play services, which this machine lacks (see SignInClient for how a sign-in is
 * played).
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public class BeginSignInResult {
    public PendingIntent getPendingIntent() {
        return null;
    }
}
