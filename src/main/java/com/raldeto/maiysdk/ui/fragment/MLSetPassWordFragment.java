/*
 * Takes one password from a single field and sends it to the server's setPassword request; on
 * success it posts the user-center refresh message on EventBus and then pops itself off the host
 * activity's fragment stack. initView must run before any click, because onClick compares against
 * backImg and reads edMima, and both are looked up there by resource name. The back view pops the
 * fragment without sending anything.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.presenter.BasePresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import de.greenrobot.event.EventBus;

/** Gives an account without a password one; the user center then shows "change password". */
public class MLSetPassWordFragment extends BasesFragment<BasePresenter> implements View.OnClickListener {
    /**
     * Resolved by name when the view is inflated, so a layout with exactly this name must exist in
     * the host app's package.
     */
    protected String layoutName = "ml_fragment_set_password";
    EditText edMima;
    View zhuce;
    View backImg;
    MLMainActivity mainActivity;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), layoutName), container, false);
    }

    @Override
    protected void initView() {
        // The host must be an MLMainActivity, or this cast throws; both the back button and a
        // successful save rely on it to pop the fragment.
        mainActivity = (MLMainActivity) getActivity();
        edMima = rootView.findViewById(ResourceUtil.getId(mContext, "ed_mima"));
        zhuce = rootView.findViewById(ResourceUtil.getId(mContext, "zhuce"));
        backImg = rootView.findViewById(ResourceUtil.getId(mContext, "back_img"));
        zhuce.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only zhuce and backImg have this listener, so any click that is not the back view is the
        // submit button.
        if (v.getId() == backImg.getId()) {
            mainActivity.removeLastFragment();
        } else {
            // The input is trimmed first, so an entry of only spaces becomes empty and is rejected
            // by submit.
            submit(edMima.getText().toString().trim());
        }
    }

    protected void submit(String password) {
        // An empty password shows the hint toast and sends no request.
        if (StringUtil.isEmpty(password)) {
            Toast.makeText(mContext, getString(ResourceUtil.getStringId(mContext, "ml_findpwd_pwd_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback runs only when the server answers code 200. On a refusal, DataRequestUtil
        // shows the server's message as a toast and the fragment stays open, so the user can try
        // again.
        DataRequestUtil.getInstance(getActivity()).setPassword(password, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                // The refresh message is posted before the fragment is removed, so the screen
                // underneath is told about the new password as it comes back into view.
                EventBus.getDefault().post(Constants.broadcast.REFRESH_USER_CENTER);
                mainActivity.removeLastFragment();
            }
        });
    }
}
