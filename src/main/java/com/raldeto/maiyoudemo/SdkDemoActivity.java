/*
 * Activity that hosts the Egret native game player and a channel SDK. onCreate sets up
 * MaiySDKManager, builds the game URL from manifest metadata, configures the runtime, creates the
 * Sdk_huanyou channel and registers its bridge, and then initializes the runtime with that URL. It
 * then lays a full-screen splash image over the runtime's root layout and asks for phone-state
 * permission. Lifecycle events are forwarded to the runtime, the channel SDK and the manager's
 * float ball. The channel class reaches back into this activity through miluSDKManager and
 * extraView.
 */
package com.raldeto.maiyoudemo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raldeto.maiysdk.Manager.MaiySDKManager;

import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class SdkDemoActivity extends Activity {
    /**
     * Package-visible so Sdk_huanyou can call the manager through its activity reference.
     */
    MaiySDKManager miluSDKManager;
    private EgretNativeAndroid nativeAndroid;// 白鹭游戏API对象

    private String gameUrl;
    private String egretPreloadPath;
    /**
     * The default is overwritten in initEgretInfo by the ClnVer metadata value, which is null when
     * the key is absent.
     */
    private String ClnVer = "index.html";

    private BaseSDK gameSdk;

    TextView tv_Uploads, tv_logOn, tv_payment;

    private static final int REQUEST_READ_PHONE_STATE = 0;
    public View extraView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is initialized before getInstance is called on it.
        MaiySDKManager.init(this);
        miluSDKManager = MaiySDKManager.getInstance(SdkDemoActivity.this);
        initEgretInfo(savedInstanceState);
        // Relies on initEgretInfo having created nativeAndroid, which happens even when the OpenGL
        // check fails.
        setContentView(nativeAndroid.getRootFrameLayout());
        addContentNewView();
        requestPhoneStatePermission();
    }

    public void initEgretInfo(Bundle savedInstanceState) {
        ClnVer = getMetaDataFromAppication(SdkDemoActivity.this, "ClnVer");
        // Example: GAME_CDN "cdn/" with ClnVer "index.html" at time 1000 ms gives
        // "cdn/index.html?v=1000", so each launch requests a distinct query string. A missing key
        // is concatenated as the text "null".
        gameUrl = getMetaDataFromAppication(SdkDemoActivity.this, "GAME_CDN") + ClnVer + "?v=" + new Date().getTime();
        Log.i("manLing", gameUrl);
        egretPreloadPath = "/sdcard/gjqwl/";
        nativeAndroid = new EgretNativeAndroid(this);

        // On failure it returns before the channel SDK is created, so gameSdk stays null; the
        // lifecycle methods guard for that.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
                    Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 设置调试模式，发布时请改成false
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        /**
         * 预加载空间的路径设置在SDCard下
         * */

        nativeAndroid.config.preloadPath = egretPreloadPath;
        // onCreate stores the bundle before initSDK, and initSDK registers the bridge names before
        // the runtime is initialized with the game URL.
        gameSdk = new Sdk_huanyou();
        gameSdk.onCreate(savedInstanceState);
        gameSdk.initSDK(this, nativeAndroid);

        // A failed initialize only shows a toast, and the activity keeps running.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置全屏启动背景
     */
    public void addContentNewView() {
        LayoutInflater inflater = LayoutInflater.from(SdkDemoActivity.this);
        // Kept so the channel class can hide it after login and show it again after logout.
        extraView = inflater.inflate(R.layout.activity_main, null);
        // Added over the runtime's root layout, so the splash covers the game until the channel
        // class hides it.
        addContentView(extraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        extraView.setVisibility(View.VISIBLE);
        // 背景图片铺满整个屏幕
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The image is stretched to the display size reported here, in pixels.
        display.getSize(size);
        ImageView imageView = findViewById(R.id.imageView4);
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.width = size.x;
        imageParams.height = size.y;
        imageView.setLayoutParams(imageParams);
    }

    private void requestPhoneStatePermission() {
        // Asks only when the permission is not yet granted; request code 0 identifies the result.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * Returns null, with a stack trace, when the package lookup fails, when metaData is null (the
     * resulting exception is caught), or when the key is absent.
     */
    public String getMetaDataFromAppication(Context context, String name) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runtime resumes first, then the channel hook runs, and the float ball is shown on
        // every resume and hidden again in onStop.
        nativeAndroid.resume();
        if (gameSdk != null) {
            gameSdk.onResume();
        }
        if (miluSDKManager != null) {
            miluSDKManager.showFloatball();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        if (gameSdk != null) {
            gameSdk.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (miluSDKManager != null) {
            miluSDKManager.hideFloatball();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runtime exits before the channel's onDestroy hook runs, and the manager is recycled
        // last.
        nativeAndroid.exitGame();
        if (gameSdk != null) {
            gameSdk.onDestroy();
        }
        miluSDKManager.recycle();
    }
}
