/*
 * What a login screen must answer; MLLoginFragment implements it as the view of LoginPresenter.
 */
package com.raldeto.maiysdk.ui.contract;

import com.raldeto.maiysdk.bean.LoginInfo;

public interface LoginContract {

    interface View {
        void loginSuccess(LoginInfo info);

        void loginFail(String msg);
    }
}
