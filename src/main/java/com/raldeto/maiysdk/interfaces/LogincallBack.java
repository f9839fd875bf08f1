/*
 * Handed to OnLoginListener.loginSuccess; holds the three strings as passed in, with no checks.
 */
package com.raldeto.maiysdk.interfaces;

public class LogincallBack {
    public String altUsername;
    public String logintime;
    public String sign;

    public LogincallBack(String altUsername, String logintime, String sign) {
        this.altUsername = altUsername;
        this.logintime = logintime;
        this.sign = sign;
    }
}
