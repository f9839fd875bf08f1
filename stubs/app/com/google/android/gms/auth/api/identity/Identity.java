/*
 * Stand-in for Google Play services, which this machine lacks (see SignInClient for how a sign-in is
 * played).
 */
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public class Identity {
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
