package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLAutoLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;
import com.raldeto.maiysdk.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry for the game: init with the game's activity, then login, the float ball that
 * opens the user center while a user is logged in, role reports and payments.
 */
public class MaiySDKManager {
    private static MaiySDKManager instance;
    private static final List<Activity> activities = new ArrayList<>();
    private Activity gameActivity;
    private ImageView floatball;
    public boolean isLogin;
    public boolean isOpen;

    /** Keeps the game's activity, points the SDK at its server and asks it for the game's settings. */
    public static void init(Activity activity) {
        instance = new MaiySDKManager();
        instance.gameActivity = activity;
        Api.miluurl = Util.getMetaData(activity, "MAIY_SERVER");
        DataRequestUtil.getInstance(activity).getGameInfo();
    }

    public static MaiySDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        return instance;
    }

    /** An SDK screen, closed with the others by recycle. */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Opens the login window: the auto login for a remembered user, else the update check. */
    public void showLogin(OnLoginListener listener) {
        MLSelectLoginFragment.loginlistener = listener;
        boolean remembered = !StringUtil.isEmpty(SPUtils.getSharedStringData(gameActivity, "sp_key_ssgo_login_username"));
        gameActivity.startActivity(new Intent(gameActivity, remembered ? MLAutoLoginActivity.class : MLUpdateActivity.class));
    }

    /** A user has logged in: the float ball shows. */
    public void IsPopView() {
        isLogin = true;
        showFloatball();
    }

    public void showFloatball() {
        if (!isLogin || gameActivity == null) {
            return;
        }
        if (floatball == null) {
            floatball = new ImageView(gameActivity);
            floatball.setImageResource(ResourceUtil.getMipapId(gameActivity, "ml_toux"));
            floatball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gameActivity.startActivity(new Intent(gameActivity, MLMainActivity.class));
                }
            });
            int size = DisplayUtil.dip2px(gameActivity, 48);
            gameActivity.addContentView(floatball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        floatball.setVisibility(View.VISIBLE);
    }

    public void hideFloatball() {
        if (floatball != null) {
            floatball.setVisibility(View.GONE);
        }
    }

    /** The ball goes, the logged-in state is forgotten and the SDK's screens close. */
    public void recycle() {
        hideFloatball();
        isLogin = false;
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /** Forgets the stored session, so the next login is not automatic. */
    public void SwitchAccounts() {
        SPUtils.setSharedStringData(gameActivity, "sp_key_ssgo_login_username", "");
        SPUtils.setSharedStringData(gameActivity, "sp_key_ssgo_login_token", "");
        SPUtils.setSharedStringData(gameActivity, "sp_key_member_info", "");
    }

    /** callBack hears a logout from the user center: switch account or a cancelled account. */
    public void logout(PersonalCenterCallBack callBack) {
        MLUserCenterFragment.personalCenterCallBack_logoff = callBack;
    }

    public void setRoleDate(String roleId, String roleName, String level, String serverId, String serverName,
                            OnReportedDataListener listener) {
        DataRequestUtil.getInstance(gameActivity).roleReport(roleId, roleName, level, serverId, serverName, listener);
    }

    /** money in yuan, e.g. "6.00". */
    public void showPay(Context context, String money, String cpOrderId, String playerId, String goodsName,
                        String goodsDesc, String serverId, String attach, OnPaymentListener listener) {
        DataRequestUtil.getInstance(context).pay(money, cpOrderId, playerId, goodsName, goodsDesc, serverId, attach, listener);
    }
}
