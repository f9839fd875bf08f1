/*
 * Resets a forgotten password by email. The user asks for a code, then submits email, code and new
 * password through the presenter. On success, the email is recorded in the local t_person table, a
 * "forget" event is posted on EventBus and the screen is popped from MLLoginActivity. The email,
 * VerifCode and password fields are filled when a request starts, and forgetPwdSuccess reads them
 * again later. A writable database opened in initView is closed with its helper in onDestroy, and
 * the send button runs a 60-second countdown after each successful code request.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.RegisterContract;
import com.raldeto.maiysdk.ui.presenter.RegisterPresenter;
import com.raldeto.maiysdk.util.ResourceUtil;

import de.greenrobot.event.EventBus;

public class MLFindPasswordFragment extends BasesFragment<RegisterPresenter> implements RegisterContract.View, View.OnClickListener {
    LinearLayout backImg;
    RelativeLayout rlEye;
    EditText et_mailbox;
    EditText edVerification;
    TextView tvDianji;
    EditText edMima;
    Button zhuce;
    TextView tvTitles;

    String inputAccount;
    String inputCode;
    String inputPwd;
    String sendCode;

    private String email;
    private String VerifCode;
    private String password;
    private ImageView iv_eye;
    private SQLiteDatabase mDatabase;
    private DBHelper mHelper;
    private View view;
    MLLoginActivity mlLoginActivity;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_find_password"), null, false);
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return view;
    }

    @Override
    public void initView() {
        // The host must be an MLLoginActivity; any other activity makes this cast throw
        // ClassCastException.
        mlLoginActivity = (MLLoginActivity) getActivity();     //赋值于当前界面
        mHelper = new DBHelper(getActivity());
        // Opened here and closed only through mHelper.close() in recycling, so the database lives
        // exactly as long as this fragment's view setup.
        mDatabase = mHelper.getWritableDatabase();
        backImg = view.findViewById(ResourceUtil.getId(mContext, "back_img"));
        et_mailbox = view.findViewById(ResourceUtil.getId(mContext, "et_mailbox"));
        edVerification = view.findViewById(ResourceUtil.getId(mContext, "ed_verification"));
        edMima = view.findViewById(ResourceUtil.getId(mContext, "ed_mima"));
        tvTitles = view.findViewById(ResourceUtil.getId(mContext, "tv_titles"));
        tvDianji = view.findViewById(ResourceUtil.getId(mContext, "tv_dianji"));
        zhuce = view.findViewById(ResourceUtil.getId(mContext, "zhuce"));
        rlEye = view.findViewById(ResourceUtil.getId(mContext, "rl_eye"));
        iv_eye = view.findViewById(ResourceUtil.getId(mContext, "iv_eye"));


        backImg.setOnClickListener(this);
        et_mailbox.setOnClickListener(this);
        edVerification.setOnClickListener(this);
        tvDianji.setOnClickListener(this);
        edMima.setOnClickListener(this);
        rlEye.setOnClickListener(this);
        zhuce.setOnClickListener(this);

        inputAccount = getResources().getString(ResourceUtil.getStringId(getActivity(),"ml_findpwd_account_hint"));
        inputCode = getResources().getString(ResourceUtil.getStringId(getActivity(),"ml_findpwd_code_hint"));
        inputPwd = getResources().getString(ResourceUtil.getStringId(getActivity(),"ml_findpwd_pwd_hint"));
        sendCode = getResources().getString(ResourceUtil.getStringId(getActivity(),"ml_findpwd_send_code"));
    }

    /**
     * The method name follows EventBus's main-thread delivery convention. A message such as
     * "areaCode#X" splits into "areaCode" and "X", so arr[1] is "X", and focus then moves to
     * et_mailbox. A matching message with no "#" throws ArrayIndexOutOfBoundsException.
     */
    public void onEventMainThread(String msg) {
        if (msg.contains("areaCode")) {
            String[] arr = msg.split("#");
            String areaCode = arr[1];
            et_mailbox.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == rlEye.getId()) {      //显示密码
            // The field counts as hidden only when its input type is exactly TEXT plus PASSWORD.
            // Any other input type is switched to hidden on the next tap.
            if (edMima.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {//如果选中，显示密码
                iv_eye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "see"));
                edMima.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {//否则隐藏密码
                iv_eye.setBackgroundResource(ResourceUtil.getMipapId(mContext, "notsee"));
                edMima.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            edMima.setSelection(edMima.getText().toString().length());
        } else if (v.getId() == backImg.getId()) {     //退出
            mlLoginActivity.removeLastFragment();
        } else if (v.getId() == et_mailbox.getId() || v.getId() == edVerification.getId()) {
            // 点击输入框不做处理
        } else if (v.getId() == tvDianji.getId()) {        //点击发送验证码按钮
            // Sets the shared email field too, so a later forgetPwdSuccess records this value
            // rather than the one that was submitted.
            email = et_mailbox.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                // The "retrieve" purpose separates this request from the "bind" request that the
                // bind screen sends.
                mPresenter.sendEmailCode(email, "retrieve");
            } else {
                Toast.makeText(mContext, inputAccount, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == zhuce.getId()) {     //确认按钮
            insertData();//提交找回密码
        }
    }

    // 提交找回密码
    private void insertData() {
        email = et_mailbox.getText().toString().trim();
        VerifCode = edVerification.getText().toString().trim();
        password = edMima.getText().toString().trim();
        // checkInput checks email, then code, then password, and shows a toast only for the first
        // one that is empty. The values are kept in fields so forgetPwdSuccess can reuse them.
        if (!checkInput(email, VerifCode, password)) {
            return;
        }
        // The presenter takes email, password and code in that order, which is not the order used
        // to read them above.
        mPresenter.forgetPwd(email, password, VerifCode);
    }

    private void deleteData(String username) {
        mDatabase.delete("t_person", "username = ?", new String[]{username});
    }

    private void updateDatas(String time, String password, String username) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        // Updates every row whose username matches; when no row matches, nothing changes and no
        // error is raised.
        mDatabase.update("t_person", values, "username = ?", new String[]{username});

    }

    /**
     * 检验输入项
     */
    private boolean checkInput(String email, String randNum, String password) {
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, inputAccount, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(randNum)) {
            Toast.makeText(mContext, inputCode, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, inputPwd, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void forgetPwdSuccess(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        ContentValues values = new ContentValues();
        // Inserts a new row for the email with number set to 3, then stamps its time with the
        // current epoch milliseconds. The email is whatever the field holds at this point,
        // normally the submitted value.
        values.put("username", email);
        values.put("number", 3);
        mDatabase.insert("t_person", null, values);
        updateDatas("" + System.currentTimeMillis(), password,
                email);
        // Listeners receive the plain string "forget" before this screen is popped.
        EventBus.getDefault().post("forget");
        mlLoginActivity.removeLastFragment();
    }

    @Override
    public void forgetPwdCode() {

    }

    @Override
    public void registerSuccess(LoginInfo info) {

    }

    @Override
    public void registerFail() {

    }

    @Override
    public void sendEmailCodeSuccess() {
        // The countdown starts only on a successful send, so the button stays enabled after a
        // failed one.
        timeRunnable.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks must be removed while timeRunnable still holds the queued Runnable, before it
        // is set to null.
        handler.removeCallbacks(timeRunnable);
        timeRunnable = null;
        recycling();
    }

    Handler handler = new Handler();
    int min = 60;
    /**
     * The first run shows "59s" and disables the button, and each run posts itself again one
     * second later. After "0s" the next run resets min to 60, restores the send text and
     * re-enables the button.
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
        rlEye = null;
        et_mailbox = null;
        edVerification = null;
        tvDianji = null;
        edMima = null;
        zhuce = null;
        tvTitles = null;
        iv_eye = null;
        // Closes the database opened in initView before the helper and database references are
        // dropped.
        mHelper.close();
        mDatabase = null;
        mHelper = null;
        password = null;
        email = null;
        VerifCode = null;
        view = null;
        mlLoginActivity = null;
    }


}
