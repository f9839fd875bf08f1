package com.raldeto.maiysdk.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.util.ResourceUtil;

/** The login window: a stack of fragments that starts with the choice of login. */
public class MLLoginActivity extends BasesActivity {
    /** Every way to log in ends in this fragment's loginSuccess or loginFail. */
    public MLSelectLoginFragment selectLoginFragment;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_container"));
    }

    @Override
    public void initView() {
        MaiySDKManager.addActivity(this);
        selectLoginFragment = new MLSelectLoginFragment();
        getSupportFragmentManager().beginTransaction().add(ResourceUtil.getId(this, "fl"), selectLoginFragment).commit();
        mListFragment.add(selectLoginFragment);
    }

    /** The back key leaves the window open: the game has no other way to log in. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
