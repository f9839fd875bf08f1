/*
 * Set by MaiySDKManager.showLogin; the game hears the login's outcome here.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnLoginListener {
    void loginSuccess(LogincallBack back);

    void loginError(LoginErrorMsg code);
}
