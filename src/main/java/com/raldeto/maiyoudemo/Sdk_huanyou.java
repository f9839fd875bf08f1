/*
 * Channel implementation that drives MaiySDKManager for login, logout, role reporting and payment.
 * init tells the game right away that setup is done, then opens the SDK login. On success it hides
 * the splash view, builds a login token and passes it to the game through checkLoginSuccess, then
 * registers a logout callback. That callback recycles the manager, shows the splash again and
 * tells the game it has logged out. isSdkLoginComplete and isloginOutIng decide when a login is
 * reported to the game; sendRoleInfo and pay turn JSON from the game into manager calls.
 */
package com.raldeto.maiyoudemo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class Sdk_huanyou extends BaseSDK {
    private static final String TAG = "Sdk_huanyou";
    private Bundle SavedInstanceState;
    private SdkDemoActivity mainActivity;
    private String TagName = "newEgretNative";

    private String Uid = "";
    private String GameId = "20016";
    /**
     * PartnerId is the payload sent to the game on init completion and on every logout
     * notification.
     */
    private String PartnerId = "100001";//渠道id
    private String loginToken = "";// 操作token值
    private String userUid = "";//用户的token
    private String logintype = "";//登录的请求码
    private Boolean isGuest = false;
    private String lastUserUid = "";//上一次登录的token
    public String productCode = "18468475017052147218712022346788";// 商品列表ID
    private boolean isLoginSuccess = false;
    /**
     * While true, checkLoginSuccess drops login notifications; login() resets it to false.
     */
    private boolean isloginOutIng = false;//账号正在切换

    @Override
    public void initSDK(SdkDemoActivity mainContext, EgretNativeAndroid nativeAndroid) {
        super.initSDK(mainContext, nativeAndroid);
        this.isHandleExit = false;
        // A second reference to the same activity, used to reach miluSDKManager and extraView.
        this.mainActivity = mainContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SavedInstanceState = savedInstanceState;
    }

    /**
     * Sends at most one notification per completed SDK login, because the flag is cleared before
     * the call. A second call without a new login only logs.
     */
    public void checkLoginSuccess(String token) {
        Log.i(TagName, "checkLoginSuccess");
        if (isloginOutIng) {
            Log.i(TagName, "checkLoginSuccess11");
            Log.i(TagName, "不通知切换账号登录");
            return;
        }

        if (isSdkLoginComplete) {
            Log.i(TagName, "checkLoginSuccess22");
            isSdkLoginComplete = false;
            callInterfaceLoginSuccess(token);
        } else {
            Log.i(TagName, "checkLoginSuccess33");
        }
    }


    @Override
    public void login(String param) {
        Log.i(TagName, "SDK账号登录");
        isloginOutIng = false;

        // Once checkLoginSuccess has consumed the flag, a later game request takes this branch and
        // reaches loginSDK instead of resending Uid.
        if (!isSdkLoginComplete) {// 未登录成功
            Log.i(TagName, "切换账号登录11");
            loginSDK();
        } else {
            Log.i(TagName, "切换账号登录22");
            this.callInterfaceLoginSuccess(Uid);
        }
    }

    /**
     * sdk登录操作
     */
    public void loginSDK() {
        // The posted task runs on the UI thread and only logs.
        mainContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TagName, "切换账号登录33");
            }
        });
    }

    @Override
    public void loginOut() {
        Log.i(TagName, "loginOut");
    }

    @Override
    public void switchLogin() {
        Log.i(TagName, "switchLogin");

            // Clears the login state and tells the game it has logged out, without calling the
            // SDK's logout.
            isSdkLoginComplete = false;
            callInterfaceSdkLoginOut(PartnerId);

    }

    @Override
    public void exitSdk() {
        // The runtime is told to exit before System.exit ends the process.
        nativeAndroid.exitGame();
        System.exit(0);

        Log.i(TagName, "退出");

    }

    @Override
    public boolean exitGame(Boolean back) {
        if (back) {
            Log.i(TagName, "exitGame");
        }
        // Returns true in every case; the flag only controls logging.
        return true;
    }

    @Override
    public void sendRoleInfo(String roleInfo) {
        try{
            // A missing logType, level or role field throws JSONException, which is caught below,
            // so nothing is reported.
            JSONObject jsonObj = new JSONObject(roleInfo);
            String type = jsonObj.getString("logType");
            Log.i(TagName, "SDK上报" + roleInfo);
            Log.i(TagName, "SDK上报  type:" + type);
            // Reports only roleCreate, login and levelup events whose level is exactly "0" or "1".
            // For example, {"logType":"levelup","level":"2"} is parsed but not sent.
            if(type.equals("roleCreate") || type.equals("login") || type.equals("levelup")){
                String level = jsonObj.getString("level");
                if(level.equals("0") || level.equals("1")){
                    // The arguments go in the order roleId, roleName, level, serverId, serverName;
                    // both result callbacks only log.
                    mainActivity.miluSDKManager.setRoleDate(jsonObj.getString("roleId"),
                            jsonObj.getString("roleName"),
                            level,
                            jsonObj.getString("serverId"),
                            jsonObj.getString("serverName"),
                            new OnReportedDataListener() {
                                @Override
                                public void reporteSuccess(ReportedDataCallback back) {
                                    Log.i(TagName, "SDK上报   success");
                                }

                                @Override
                                public void reporteError(ReporteErrorMsg code) {
                                    Log.i(TagName, "SDK上报   fail");
                                }
                            });
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void init(String params) {
        /**
         * 这里是异步操作 ，可能会延迟一点点  ，没有初始化成功的标识，测关闭操作先别点初始化，等待几秒进行点击设置UI  成功了才通知js
         */
        Log.i(TagName, "准备初始化manLing SDK……");
        // The game is told init is complete before the login dialog opens; nothing waits for the
        // SDK to confirm.
        callInterfaceInitSuccess(PartnerId);

        // Each init call from the game opens the SDK login again.
        mainActivity.miluSDKManager.showLogin(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack back) {
                Log.e("Sdk_huanyou","登陆成功进入游戏回传参数：--altUsername="+back.altUsername+"--logintime="+back.logintime);
                mainActivity.extraView.setVisibility(View.GONE);
                // Set before checkLoginSuccess, which needs it true in order to notify the game.
                isSdkLoginComplete = true;
                // With GameId "20016", user "a", sign "s" and time "t", the token is
                // "20016[hy]a[hy]s[hy]t".
                String token=GameId + "[hy]" + back.altUsername + "[hy]" + back.sign + "[hy]" + back.logintime;
                checkLoginSuccess(token);
                // The logout callback is registered again after each successful login.
                LogOutInitialize();
            }

            @Override
            public void loginError(LoginErrorMsg code) {
                // A failed login only shows a toast; the game gets no callback.
                Toast.makeText(mainContext, "登录失败", Toast.LENGTH_LONG).show();
            }
        });

    }

    /** 退出初始化 */
    private void LogOutInitialize() {
        mainActivity.miluSDKManager.logout(new PersonalCenterCallBack() {
            @Override
            public void getCallBack() {
                // Recycles the manager, shows the splash again, clears the flag and then tells the
                // game, so the next init or login starts from a logged-out state.
                mainActivity.miluSDKManager.recycle();
                mainActivity.extraView.setVisibility(View.VISIBLE);
                isSdkLoginComplete = false;
                callInterfaceSdkLoginOut(PartnerId);
            }
        });
    }

    @Override
    public void pay(String param) {
        Log.i(TagName, "SDK充值信息");
        Log.i(TagName, param);
        try {
            // Expects a "data" object holding order_money, cpOrderId, playerId, goodsname,
            // serverId and attach.
            JSONObject data = new JSONObject(param).getJSONObject("data");
            // Divides order_money by 100 and keeps two decimals, with Locale.US giving a dot
            // separator; "1999" becomes "19.99". A non-numeric value throws NumberFormatException,
            // which the JSONException catch does not handle.
            String payMoney = String.format(Locale.US, "%.2f", Float.parseFloat(data.getString("order_money")) / 100);
            Log.i(TagName, payMoney);
            // goodsname fills two separate arguments.
            mainActivity.miluSDKManager.showPay(mainContext, payMoney,
                    data.getString("cpOrderId"),
                    data.getString("playerId"),
                    data.getString("goodsname"),
                    data.getString("goodsname"),
                    data.getString("serverId"),
                    data.getString("attach"), new OnPaymentListener() {
                        // Both callbacks only log; neither calls BaseSDK's pay-result methods, so
                        // the game is not notified of the outcome.
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                            Log.e("Sdk_huanyou", callbackInfo.msg+"");
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg errorMsg) {
                            Log.e("Sdk_huanyou", errorMsg.code+"-----"+errorMsg.msg);
                        }
                    });
        } catch (JSONException e) {
            // JSON errors are rethrown here, whereas sendRoleInfo only prints them.
            throw new RuntimeException(e);
        }
    }
}
