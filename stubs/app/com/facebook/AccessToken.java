/*
 * Stand-in for the Facebook SDK, which this machine lacks (see LoginButton for how a login is played).
 */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
