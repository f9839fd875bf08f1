/*
 * Handed to OnLoginListener.loginError with a numeric code and the message text.
 */
package com.raldeto.maiysdk.interfaces;

public class LoginErrorMsg {
    public int code;
    public String message;

    public LoginErrorMsg(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
