/*
 * Sends each way of logging in to DataRequestUtil with the same pair of callbacks, so every route
 * ends in either loginSuccess with the parsed LoginInfo or loginFail with the server's message.
 * attach must have set mContext and mView before any login call.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/** Each way to log in; the view hears the server's account or its refusal. */
public class LoginPresenter extends BasePresenter<LoginContract.View> {

    /**
     * DataRequestUtil's login answer has already turned the data into a LoginInfo, so the cast
     * holds on this path.
     */
    private final ObjectCallBack success = new ObjectCallBack() {
        @Override
        public void getCallBack(Object object) {
            mView.loginSuccess((LoginInfo) object);
        }
    };

    /**
     * Gets the server's message, or the exception text when the request itself failed. No toast is
     * shown for a login refusal, so the view decides how to show this message.
     */
    private final ObjectCallBack fail = new ObjectCallBack() {
        @Override
        public void getCallBack(Object object) {
            mView.loginFail((String) object);
        }
    };

    public void loginByVisitor() {
        DataRequestUtil.getInstance(mContext).loginByVisitor(success, fail);
    }

    public void login(String account, String password) {
        DataRequestUtil.getInstance(mContext).login(account, password, success, fail);
    }

    /** provider: "1" Google, "2" Facebook. */
    public void loginByFirebase(String uid, String provider) {
        // The uid comes from the Firebase sign-in, and provider picks the account type on the
        // server.
        DataRequestUtil.getInstance(mContext).loginByFirebase(uid, provider, success, fail);
    }
}
