/*
 * Set through MaiySDKManager.logout; called without data when the user center logs out.
 */
package com.raldeto.maiysdk.interfaces;

public interface PersonalCenterCallBack {
    void getCallBack();
}
