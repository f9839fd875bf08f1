/*
 * Reuses MLSetPassWordFragment's screen under its own layout and adds an old-password field;
 * submit receives the new password and sends it to the server together with the old one.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

/** Changes the password of an account that has one; the server checks the old one. */
public class MLChangePasswordFragment extends MLSetPassWordFragment {

    public MLChangePasswordFragment() {
        // The layout named here must contain ed_old, which submit looks up.
        layoutName = "ml_fragment_change_password";
    }

    @Override
    protected void submit(String password) {
        EditText edOld = rootView.findViewById(ResourceUtil.getId(mContext, "ed_old"));
        String oldPassword = edOld.getText().toString().trim();
        // Either field blank stops with a hint toast and no request.
        if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(password)) {
            Toast.makeText(mContext, getString(ResourceUtil.getStringId(mContext, "ml_change_pwd_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        DataRequestUtil.getInstance(getActivity()).changePassword(oldPassword, password, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                // When the callback fires, this fragment leaves the stack and the one beneath
                // shows again.
                mainActivity.removeLastFragment();
            }
        });
    }
}
