/*
 * The five outcomes a register or find-password screen must handle, each a plain callback.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.LoginInfo;

public interface RegisterContract {

    interface View {
        void sendEmailCodeSuccess();

        void forgetPwdSuccess(String message);

        void registerSuccess(LoginInfo info);

        void registerFail();

        void forgetPwdCode();
    }
}
