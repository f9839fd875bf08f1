/*
 * Stand-in for the Facebook SDK, which this machine lacks (see LoginButton for how a login is played).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
