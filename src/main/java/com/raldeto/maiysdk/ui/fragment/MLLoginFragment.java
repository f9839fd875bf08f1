/*
 * Collects an account and password, checks that neither is blank, and hands them to
 * LoginPresenter, whose answer comes back through loginSuccess or loginFail. The back button and
 * the forgotten-password link work the host MLLoginActivity's fragment stack. Because it has an
 * onEventMainThread method, BasesFragment registers it with EventBus, and a "forget" event fills
 * the account field from the local t_person table.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.ui.presenter.LoginPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

/**
 * Login with account (or email) and password. The answer goes on to MLSelectLoginFragment, where
 * every way to log in ends.
 */
public class MLLoginFragment extends BasesFragment<LoginPresenter> implements LoginContract.View, View.OnClickListener {
    LinearLayout backImg;
    EditText et_account;
    EditText et_password;
    Button bt_login;
    TextView tv_forget;
    private View view;
    MLLoginActivity mlLoginActivity;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout attributes that need a parent are
        // not applied.
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_login"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    protected void initView() {
        // The cast needs the host to be MLLoginActivity; any other host throws ClassCastException
        // here.
        mlLoginActivity = (MLLoginActivity) getActivity();
        backImg = view.findViewById(ResourceUtil.getId(mContext, "back_img"));
        et_account = view.findViewById(ResourceUtil.getId(mContext, "et_account"));
        et_password = view.findViewById(ResourceUtil.getId(mContext, "et_password"));
        bt_login = view.findViewById(ResourceUtil.getId(mContext, "bt_login"));
        tv_forget = view.findViewById(ResourceUtil.getId(mContext, "tv_forget"));
        backImg.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, so the three clickable views need distinct ids in
        // ml_fragment_login.
        if (v.getId() == backImg.getId()) {
            mlLoginActivity.removeLastFragment();
        } else if (v.getId() == tv_forget.getId()) {
            // Pushes the recovery screen over this one; this fragment stays below, hidden, and
            // still hears a "forget" event while registered.
            mlLoginActivity.addFragment(new MLFindPasswordFragment());
        } else if (v.getId() == bt_login.getId()) {
            // Both inputs are trimmed, so a password of only spaces counts as blank and is not
            // sent.
            String account = et_account.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
                Toast.makeText(mContext, getString(ResourceUtil.getStringId(mContext, "ml_login_input_hint")), Toast.LENGTH_SHORT).show();
                return;
            }
            mPresenter.login(account, password);
        }
    }

    /** After a password was recovered: the account it was set for, from the newest t_person row. */
    public void onEventMainThread(String msg) {
        // Any other string posted on the bus is ignored.
        if (!"forget".equals(msg)) {
            return;
        }
        // try-with-resources closes the cursor and then the helper, even if the query throws.
        try (DBHelper helper = new DBHelper(getActivity());
             Cursor cursor = helper.getReadableDatabase().rawQuery(
                     "SELECT username FROM t_person ORDER BY time DESC LIMIT 1", null)) {
            // An empty table leaves the field as it was; otherwise the row with the largest time
            // wins, e.g. times 100 and 250 pick the 250 row.
            if (cursor.moveToFirst()) {
                et_account.setText(cursor.getString(0));
            }
        }
    }

    @Override
    public void loginSuccess(LoginInfo info) {
        mlLoginActivity.selectLoginFragment.loginSuccess(info);
    }

    @Override
    public void loginFail(String msg) {
        mlLoginActivity.selectLoginFragment.loginFail(msg);
    }
}
