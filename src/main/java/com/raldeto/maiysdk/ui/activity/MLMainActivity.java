package com.raldeto.maiysdk.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.Locale;

/**
 * The user center: a stack of fragments that starts with the account's page, in the chosen language.
 * Opened while no user is logged in (the auto login's move on), it first logs the remembered account in.
 */
public class MLMainActivity extends BasesActivity {

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setLanguage();
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_container"));
    }

    @Override
    public void initView() {
        MaiySDKManager.addActivity(this);
        if (MaiySDKManager.getInstance(this).isLogin) {
            showUserCenter();
        } else {
            autoLogin();
        }
    }

    /**
     * The remembered account logs in with its stored token, and then the center shows it. A refused
     * token forgets the session, and the login window opens instead.
     */
    private void autoLogin() {
        DataRequestUtil.getInstance(this).loginByToken(new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                MLSelectLoginFragment.rememberLogin(mContext, (LoginInfo) object);
                showUserCenter();
            }
        }, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                MaiySDKManager.getInstance(mContext).SwitchAccounts();
                MLSelectLoginFragment.setErrorCallback(Constants.error.SDK_LOGIN, (String) object);
                startActivity(new Intent(mContext, MLLoginActivity.class));
                finish();
            }
        });
    }

    private void showUserCenter() {
        MLUserCenterFragment userCenterFragment = new MLUserCenterFragment();
        getSupportFragmentManager().beginTransaction().add(ResourceUtil.getId(this, "fl"), userCenterFragment).commit();
        mListFragment.add(userCenterFragment);
    }

    /** Applies the language whose label is stored under sp_key_language, in either language's wording. */
    public void setLanguage() {
        String language = SPUtils.getSharedStringData(this, "sp_key_language");
        Locale locale;
        if (language.equals(label("ml_main_jianti")) || language.equals(label("ml_main_jianti_fan"))) {
            locale = Locale.CHINA;
        } else if (language.equals(label("ml_main_fanti")) || language.equals(label("ml_main_fanti_fan"))) {
            locale = Locale.TAIWAN;
        } else {
            return;
        }
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private String label(String name) {
        return getString(ResourceUtil.getStringId(this, name));
    }

    /** Opens afresh, so every view reads the new language. */
    public void switchLanguage() {
        finish();
        startActivity(new Intent(this, MLMainActivity.class));
        overridePendingTransition(0, 0);
    }
}
