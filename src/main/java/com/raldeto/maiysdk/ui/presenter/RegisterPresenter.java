/*
 * Passes email-code and password-recovery requests to DataRequestUtil and reports only success
 * back to the view. On a refusal or network error, DataRequestUtil shows a toast and the view
 * hears nothing, so the view must not wait on a failure callback.
 */
package com.raldeto.maiysdk.ui.presenter;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.util.DataRequestUtil;

/** Email codes and password recovery; a refusal shows the server's message. */
public class RegisterPresenter extends BasePresenter<RegisterContract.View> {

    /** type: "bind" or "retrieve". */
    public void sendEmailCode(String email, String type) {
        DataRequestUtil.getInstance(mContext).sendEmailCode(email, type, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                // No payload is passed on; the server's message from this answer is dropped.
                mView.sendEmailCodeSuccess();
            }
        });
    }

    public void forgetPwd(String email, String password, String code) {
        DataRequestUtil.getInstance(mContext).forgetPwd(email, password, code, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                // The object is the server's msg string, because the answer was built with a null
                // type.
                mView.forgetPwdSuccess((String) object);
            }
        });
    }
}
