/*
 * Stand-in for Google Play services' sign-in client, which this machine lacks. The sign-in intent
 * stands for Google's account chooser, which is not here: a run or a test plays it by delivering the
 * intent's result to the activity (as Robolectric's ShadowActivity.callOnActivityResult does) with the
 * chosen account's Google id token in the extra "id_token" (and its address in "id"). A result
 * without a token is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<PendingIntent> getSignInIntent(GetSignInIntentRequest request) {
        Intent chooser = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage("com.google.android.gms")
                .putExtra("server_client_id", request.serverClientId);
        return new Task<>(PendingIntent.getActivity(activity, 0, chooser, PendingIntent.FLAG_IMMUTABLE), null);
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        return new Task<>(null, new ApiException("16: One Tap is not available"));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        if (data == null || data.getStringExtra("id_token") == null) {
            throw new ApiException("16: Cancelled by user.");
        }
        return new SignInCredential(data.getStringExtra("id"), data.getStringExtra("id_token"));
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
