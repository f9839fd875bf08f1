/*
 * Stand-in for the Facebook SDK, which this machine lacks (see LoginButton for how a login is played).
 */
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
