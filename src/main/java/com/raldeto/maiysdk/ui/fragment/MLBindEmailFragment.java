/*
 * Binds an email address to the current account. The user types the parts before and after the @
 * (the suffix can also be chosen from a dialog), asks the presenter to send a code, then submits
 * email and code through DataRequestUtil. The host activity decides what happens next. Under
 * MLMainActivity, the back button is shown, a successful bind refreshes the user centre and pops
 * this screen, and anonymous accounts go on to MLSetPassWordFragment. Under MLLoginActivity, a
 * skip option and the game's email tips are shown, and success finishes the activity. A 60-second
 * countdown on the send button starts once the presenter reports the code was sent, and onDestroy
 * stops it before dropping view references.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.ui.presenter.RegisterPresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import de.greenrobot.event.EventBus;

public class MLBindEmailFragment extends BasesFragment<RegisterPresenter> implements RegisterContract.View, View.OnClickListener {
    LinearLayout backImg;
    EditText et_emailPrefix;  //邮箱前缀
    EditText et_emailSuffix;  //邮箱后缀
    EditText edVerification;
    RelativeLayout rl_chooseEmailSuffix;    //选择邮箱后缀布局
    TextView tvDianji; //倒计时按钮
    TextView tvTitles; //标题
    TextView tv_desc;         //绑定声明
    TextView tv_pass;         //跳过

    Button zhuce; //绑定

    private String email;
    private String code;
    private View view;
    /**
     * initView sets exactly one of mainActivity and loginActivity, depending on the host's type.
     * The click handlers and the bind callback test each one for null to pick the host's action.
     */
    MLMainActivity mainActivity;
    MLLoginActivity loginActivity;
    MemberInfo memberInfo;
    String accountHint;
    String codeHint;
    String bindSuccess;
    String sendCode;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_bind_email"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    public void initView() {
        backImg = view.findViewById(ResourceUtil.getId(mContext, "back_img"));
        et_emailPrefix = view.findViewById(ResourceUtil.getId(mContext, "et_emailPrefix"));
        et_emailSuffix = view.findViewById(ResourceUtil.getId(mContext, "et_emailSuffix"));
        edVerification = view.findViewById(ResourceUtil.getId(mContext, "ed_verification"));
        tvTitles = view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        tvDianji = view.findViewById(ResourceUtil.getId(mContext, "tv_dianji"));
        zhuce = view.findViewById(ResourceUtil.getId(mContext, "zhuce"));
        tv_desc = view.findViewById(ResourceUtil.getId(mContext, "tv_desc"));
        tv_pass = view.findViewById(ResourceUtil.getId(mContext, "tv_pass"));
        rl_chooseEmailSuffix = view.findViewById(ResourceUtil.getId(mContext, "rl_chooseEmailSuffix"));

        backImg.setOnClickListener(this);
        edVerification.setOnClickListener(this);
        tvDianji.setOnClickListener(this);
        zhuce.setOnClickListener(this);
        rl_chooseEmailSuffix.setOnClickListener(this);      //邮箱后缀
        tv_pass.setOnClickListener(this);       //跳过

        accountHint = getString(ResourceUtil.getStringId(getActivity(),"ml_bind_email_account_hint"));
        codeHint = getString(ResourceUtil.getStringId(getActivity(),"ml_bind_email_code_hint"));
        bindSuccess = getString(ResourceUtil.getStringId(getActivity(),"ml_bind_email_success"));
        sendCode = getString(ResourceUtil.getStringId(getActivity(),"ml_bind_email_send_code"));
        // Read once here. The bind callback updates and saves this same object.
        memberInfo = DataUtil.getMemberInfo(getActivity());

        if (getActivity() instanceof MLMainActivity) {
            mainActivity = (MLMainActivity) getActivity();
            backImg.setVisibility(View.VISIBLE);
            tv_pass.setVisibility(View.GONE);
            tv_desc.setText("");
        } else {
            // Any host that is not an MLMainActivity is cast to MLLoginActivity, so a host of any
            // other type makes this throw ClassCastException.
            loginActivity = (MLLoginActivity) getActivity();
            backImg.setVisibility(View.GONE);
            tv_pass.setVisibility(View.VISIBLE);
            GetGameInfo gameInfo = DataUtil.getGeneral(getActivity());
            tv_desc.setText(gameInfo.getEmail_tips());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backImg.getId()) {     //返回
            if (mainActivity != null) {
                mainActivity.removeLastFragment();
            }
            if (loginActivity != null) {
                loginActivity.finish();
            }
        } else if (v.getId() == tvDianji.getId()) {     //点击发送验证码按钮
            email = et_emailPrefix.getText().toString().trim() + "@" + et_emailSuffix.getText().toString().trim();
            if (TextUtils.isEmpty(et_emailPrefix.getText().toString().trim())
                    || TextUtils.isEmpty(et_emailSuffix.getText().toString().trim())) {
                Toast.makeText(mContext, accountHint, Toast.LENGTH_SHORT).show();
            } else {
                // The "bind" purpose passed here separates this request from the "retrieve"
                // request that the password screen sends.
                mPresenter.sendEmailCode(email, "bind");    //绑定邮箱
            }
        } else if (v.getId() == zhuce.getId()) {        //绑定邮箱网络请求
            email = et_emailPrefix.getText().toString().trim() + "@" + et_emailSuffix.getText().toString().trim();
            code = edVerification.getText().toString().trim();
            // The same emptiness check as the send-code path runs again, because the fields may
            // have changed since the code was requested.
            if (StringUtil.isEmpty(et_emailPrefix.getText().toString().trim())
                    || StringUtil.isEmpty(et_emailSuffix.getText().toString().trim())) {
                Toast.makeText(mContext, accountHint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isEmpty(code)) {
                Toast.makeText(mContext, codeHint, Toast.LENGTH_SHORT).show();
                return;
            }

            DataRequestUtil.getInstance(getActivity()).bindAccount(email, code, "", "", "4", "", new ObjectCallBack() {
                @Override
                public void getCallBack(Object object) {
                    // The bound email is saved into the member record loaded in initView. The
                    // record is then stored in shared preferences under the key
                    // sp_key_member_info.
                    memberInfo.setEmail(email);     //绑定邮箱，记录邮箱
                    SPUtils.setSharedObjectData(mContext, "sp_key_member_info", memberInfo);
                    if (mainActivity != null) {
                        EventBus.getDefault().post(Constants.broadcast.REFRESH_USER_CENTER);    //刷新用户中心
                        // Anonymous accounts get this screen replaced by the set-password screen;
                        // other accounts just return. In both cases this fragment is removed
                        // before anything is added.
                        if (memberInfo.isIs_anonymity()) {      //如果为游客登录
                            mainActivity.removeLastFragment();
                            mainActivity.addFragment(new MLSetPassWordFragment());      //跳转到设置密码界面
                        } else {
                            mainActivity.removeLastFragment();
                        }
                    }
                    if (loginActivity != null) {
                        loginActivity.finish();
                    }
                }
            });
        } else if (v.getId() == rl_chooseEmailSuffix.getId()) {     //选择邮箱后缀
            DealViewUtil.hideSoftKeyboard(getActivity());
            // The suffix dialog opens 300 ms after the keyboard is asked to hide, rather than
            // straight away. It is given et_emailSuffix to work with.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.showEmailListDialog(getActivity(), et_emailSuffix);
                }
            }, 300);
        } else if (v.getId() == tv_pass.getId()) {      //跳过
            if (mainActivity != null) {
                mainActivity.removeLastFragment();
            }
            if (loginActivity != null) {
                loginActivity.finish();
            }
        }
    }

    @Override
    public void sendEmailCodeSuccess() {
        // The countdown starts only here, so the send button stays enabled until the presenter
        // reports a successful send.
        timeRunnable.run();
    }

    @Override
    public void forgetPwdSuccess(String message) {

    }

    @Override
    public void registerSuccess(LoginInfo info) {

    }

    @Override
    public void registerFail() {

    }

    @Override
    public void forgetPwdCode() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacks needs the same Runnable reference, so it must run before timeRunnable is
        // set to null.
        handler.removeCallbacks(timeRunnable);
        timeRunnable = null;
        recycling();
    }

    Handler handler = new Handler();
    /**
     * Seconds left on the countdown. A value of 60 means the button is idle.
     */
    int min = 60;
    /**
     * Each run takes one second off and posts itself again: the first run shows "59s" and the
     * sixtieth shows "0s". The next run resets min to 60, restores the send text and re-enables
     * the button, about 60 seconds after the send succeeded.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (min > 0) {
                    min--;
                    tvDianji.setEnabled(false);
                    tvDianji.setText(min + "s");
                    handler.postDelayed(timeRunnable, 1000);
                } else {
                    min = 60;
                    tvDianji.setText(sendCode);
                    tvDianji.setEnabled(true);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * 加快GC回收
     */
    private void recycling() {
        backImg = null;
        et_emailPrefix =  null;
        et_emailSuffix =  null;
        edVerification = null;
        tvDianji = null;
        zhuce = null;
        tvTitles = null;
        email = null;
        code = null;
        rl_chooseEmailSuffix = null;      //选择邮箱后缀
        view = null;
        // With both host references cleared, the null checks in onClick and in a bind callback
        // that arrives later skip their host actions. The member record is still saved, because
        // memberInfo is not cleared.
        mainActivity = null;
        loginActivity = null;
    }
}
