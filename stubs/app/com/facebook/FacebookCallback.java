/*
 * Stand-in for the Facebook SDK, which this machine lacks (see LoginButton for how a login is played).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
