/*
 * Base class for a channel SDK integration that sits between the Egret native runtime and the
 * hosting activity. initSDK stores the activity and runtime and then registers named JavaScript
 * bridge entries, each forwarding its message string to an overridable hook that is empty here.
 * The protected callInterface methods and callJsPayCancel send results back to the game through
 * callExternalInterface. The lifecycle methods are empty too, so a subclass overrides only what
 * its channel needs. Nothing reaches the game until initSDK has run, because every outbound call
 * first checks that the runtime reference is set.
 */
package com.raldeto.maiyoudemo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

// 渠道基类
public abstract class BaseSDK {

    //用来设置界面属性，回调游戏中的函数
    protected SdkDemoActivity mainContext;
    /**
     * Stays null until initSDK runs, and every outbound call below checks it first.
     */
    protected EgretNativeAndroid nativeAndroid;
    /**
     * Only declared here; the Sdk_huanyou subclass sets it when its SDK reports a login and clears
     * it on logout or switch.
     */
    public boolean isSdkLoginComplete = false;
    public boolean isHandleExit = false;

    public BaseSDK() {
    }

    //初始化
    public void initSDK(SdkDemoActivity mainContext, EgretNativeAndroid nativeAndroid) {
        // Both references must be stored before registration, because the registered handlers and
        // the outbound calls use them.
        this.mainContext = mainContext;
        this.nativeAndroid = nativeAndroid;
        // Bridge names exist only after this line, so a subclass that overrides initSDK must call
        // super to keep them.
        this.setExternalInterfaces();
    }

    protected void setExternalInterfaces() {
        // The game's string message is passed unchanged to the matching hook, so parsing it is
        // left to the subclass.
        nativeAndroid.setExternalInterface("sendNativeSdkInit", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                init(message);
            }
        });

        nativeAndroid.setExternalInterface("sendNativeSdkPay", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                pay(message);
            }
        });

        nativeAndroid.setExternalInterface("sendNativeSdkRoleInfo", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                sendRoleInfo(message);
            }
        });

        nativeAndroid.setExternalInterface("sendNativeSdkShare", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                sendRoleShare(message);
            }
        });

        // The logout and switch-login handlers discard the message and call hooks that take no
        // argument.
        nativeAndroid.setExternalInterface("sendNativeSdkLoginout", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                loginOut();
            }
        });

        nativeAndroid.setExternalInterface("sendNativeSdkLogin", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                login(message);
            }
        });

        nativeAndroid.setExternalInterface("sendNativeSdkSwitchLogin", new INativePlayer.INativeInterface() {
            public void callback(final String message) {
                switchLogin();
            }
        });

        // Both handlers below hand their raw parameter string to hooks that are empty here.
        nativeAndroid.setExternalInterface("sendNativeHtmlSize", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String params) {
                updateHtmlSize(params);
            }
        });
        nativeAndroid.setExternalInterface("sendNativeCommonCfg", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String params) {
                resolveCommonCfg(params);
            }
        });
    }

    /**
     * If nativeAndroid is still null, this and the other outbound calls return silently and the
     * game is not notified.
     */
    protected void callInterfaceInitSuccess(String s) {
        if (null != nativeAndroid) {
            nativeAndroid.callExternalInterface("callJsInitComplete", s);
        }
    }

    /**
     * The token goes to the game unchanged; Sdk_huanyou builds it as fields joined by a separator.
     */
    protected void callInterfaceLoginSuccess(String token) {
        if (null != nativeAndroid) {
            Log.i("baseSdk", "callInterfaceLoginSuccess");
            nativeAndroid.callExternalInterface("callJsLoginSuccess", token);
        }
    }

    protected void callInterfacePayComplete(String msg) {
        if (null != nativeAndroid) {
            nativeAndroid.callExternalInterface("callJsPayComplete", msg);
        }
    }

    protected void callInterfacePayFail(String msg) {
        if (null != nativeAndroid) {
            nativeAndroid.callExternalInterface("callJsPayFail", msg);
        }
    }

    protected void callJsPayCancel(String msg) {
        if (null != nativeAndroid) {
            nativeAndroid.callExternalInterface("callJsPayCancel", msg);
        }
    }

    /**
     * Sdk_huanyou passes PartnerId here, both from switchLogin and from its SDK's logout callback.
     */
    protected void callInterfaceSdkLoginOut(String msg) {
        if (null != nativeAndroid) {
            nativeAndroid.callExternalInterface("callJsLoginOut", msg);
        }
    }

    /**
     * SdkDemoActivity forwards only onCreate, onResume, onPause and onDestroy to these hooks; the
     * others run only if something else calls them.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    /**
     * The default returns true whatever flag it is given.
     */
    public boolean exitGame(Boolean go) {
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //初始化
    public void init(String params) {
    }

    //支付
    public void pay(String param) {
    }

    //上报信息
    public void sendRoleInfo(String param) {
    }

    public void launchComplete(String param) {
    }

    //分享
    public void sendRoleShare(String param) {
    }

    //注销账户
    public void loginOut() {
    }

    //登录
    public void login(String param) {
    }

    public void exitSdk() {
    }

    public void switchLogin() {
    }

    public void updateHtmlSize(String param) {
    }

    public void resolveCommonCfg(String param) {
    }
}
