/*
 * Shows the saved username, a logo and an animated image, then after 3 seconds calls
 * displayWindow(0f) and putAway and starts MLMainActivity, unless the switch-account button is
 * tapped first. That button cancels the pending move-on and takes the same exit path to
 * MLLoginActivity instead. In landscape, a switch image flips the shared BaseConstants position
 * flag, slides the panel across, and then re-applies the layout through switchUI; onResume
 * re-applies it too. Both buttons share one clickTime throttle, and the back key is intercepted.
 */
package com.raldeto.maiysdk.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.net.BasesActivity;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.BaseConstants;
import com.raldeto.maiysdk.util.DealViewUtil;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;

public class MLAutoLoginActivity extends BasesActivity implements View.OnClickListener {

    /**
     * Time in ms of the last accepted tap; both buttons share it, so one throttle window covers
     * either button.
     */
    long clickTime = 0;
    RelativeLayout rl;
    LinearLayout ll;

    TextView tv_uesr_name;
    ImageView iv_aoto_ic,iv_logo;
    Button bt_switch_account;
    MaiySDKManager maiySDKManager;

    /**
     * Bound only in landscape and null in portrait, so every use sits behind a landscape check or
     * a path that starts from one.
     */
    ImageView img_switch;

    TextView tv_versionName;
    /** Runs the 3 s move on; the switch-account button and onDestroy empty it. */
    Handler moveOn = new Handler();

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // 设置窗口进入和退出动画
        overridePendingTransition(ResourceUtil.getAnim(this, "activity_right_in"),
                ResourceUtil.getAnim(this, "activity_right_out"));
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_autologin"));
    }

    @Override
    public void initView() {
        maiySDKManager = MaiySDKManager.getInstance(this);
        MaiySDKManager.addActivity(this);
        rl = findViewById(ResourceUtil.getId(this,"rl"));
        ll = findViewById(ResourceUtil.getId(this,"ll"));
        tv_uesr_name = findViewById(ResourceUtil.getId(this,"tv_uesr_name"));
        iv_logo = findViewById(ResourceUtil.getId(this,"iv_logo"));
        iv_aoto_ic = findViewById(ResourceUtil.getId(this,"iv_aoto_ic"));
        bt_switch_account = findViewById(ResourceUtil.getId(this,"bt_switch_account"));
        tv_versionName=findViewById(ResourceUtil.getId(this,"tv_versionName"));
        // The label shows a fixed Chinese prefix followed by the version string from DeviceUtil.
        tv_versionName.setText("版本号 "+DeviceUtil.getVersion(mContext));
        // The switch image exists only in this orientation, so it is looked up and wired only
        // here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            img_switch = findViewById(ResourceUtil.getId(this,"img_switch"));
            img_switch.setOnClickListener(this);
        }

        initEvent();
    }

    private void initEvent() {
        rl.setOnClickListener(this);
        bt_switch_account.setOnClickListener(this);
        // The name comes from shared preferences under a fixed key and is shown as stored.
        String username = SPUtils.getSharedStringData(mContext, "sp_key_ssgo_login_username");
        tv_uesr_name.setText(username);
        ImageLoaderUtils.displayCornersno(mContext, iv_logo, DataUtil.getGeneral(mContext).getLogo());
        ImageLoaderUtils.displaygif(mContext, iv_aoto_ic, ResourceUtil.getMipapId(this, "ml_auto_login"));

        // After 3000 ms this leaves for the main screen; it is cancelled by a switch-account tap
        // or by onDestroy.
        moveOn.postDelayed(new Runnable() {
            @Override
            public void run() {
                displayWindow(0f);
                putAway();
                startActivity(new Intent(MLAutoLoginActivity.this, MLMainActivity.class));
            }
        }, 3000);

    }


    @Override
    public void onClick(View v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (img_switch.getId() == v.getId()) {
                // A tap counts only if more than animDuration ms have passed since the last
                // accepted one; for example, if animDuration were 500, a second tap 300 ms after
                // the first would be ignored.
                if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                    clickTime = System.currentTimeMillis();
                    // The flag is flipped before the slide, so togglePosition picks its direction
                    // and switchUI picks its layout from the new value.
                    BaseConstants.setPosition(!BaseConstants.getPosition());
                    togglePosition();
                }
            }
        }


        if (bt_switch_account.getId() == v.getId()) {
            if (System.currentTimeMillis() - clickTime > BaseConstants.animDuration) {
                clickTime = System.currentTimeMillis();
                // Clears the pending move-on, so the main screen is not also started after login
                // opens.
                moveOn.removeCallbacksAndMessages(null);
                displayWindow(0f);
                putAway();
                startActivity(new Intent(MLAutoLoginActivity.this, MLLoginActivity.class));
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Returning false skips the base class handling of the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so it is restored each time this screen returns to the front.
        maiySDKManager.isOpen = true;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchUI();
        }

    }

    /**
     * 当屏幕旋转时调用此方法
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 判断当前屏幕方向
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("LANDSCAPE = ", String.valueOf(Configuration.ORIENTATION_PORTRAIT));
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 切换动画
     */
    private void togglePosition() {
        // Slides by the screen width minus 360 dp in pixels, rightward when the flag is true and
        // leftward when it is false; for example, a 2400 px screen at density 3 gives 2400 − 1080
        // = 1320 px or −1320 px.
        int translateX = BaseConstants.getPosition() ? DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this) : -(DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(360, this));
        Animation animation = new TranslateAnimation(0f, translateX, 0f, 0f);
        animation.setDuration(BaseConstants.animDuration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        ll.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation drops its transform, so the panel's final place comes
                // only from switchUI's layout change.
                ll.clearAnimation();
                switchUI();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Places the panel and arrow for the current flag, with true taking the left branch, and sets
     * the matching red switch icon.
     */
    private void switchUI() {
        if (BaseConstants.getPosition()) {// left
            DealViewUtil.setView(this, ll, true);
            DealViewUtil.setViewArrow(this, ll, img_switch, true);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_left_red"));
        } else {// right
            DealViewUtil.setView(this, ll, false);
            DealViewUtil.setViewArrow(this, ll, img_switch, false);
            img_switch.setImageResource(ResourceUtil.getMipapId(this, "ml_ic_switch_right_red"));
        }
    }

    /**
     * 延迟关闭页面
     */
    public void putAway() {
        // A new Handler per call finishes the screen 300 ms later, so the next activity can start
        // before this one closes; onDestroy does not cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MLAutoLoginActivity.this.finish();
            }
        }, 300);

    }

    /**
     * 返回键时延迟关闭页面
     */
    @Override
    public void onBackPressed() {
        // Back closes through the same 300 ms delay instead of finishing at once.
        putAway();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending move-on, so a destroyed screen does not start the main activity.
        moveOn.removeCallbacksAndMessages(null);
    }
}
