package com.raldeto.maiyoudemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;

public class SdkDemoActivityTest extends SdkTestBase {

    @Test
    public void startLoadsTheGameAndAsksForThePhoneState() {
        startGame();
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        assertTrue(engine.gameUrl.matches("http://127\\.0\\.0\\.1:28417/game/index\\.html\\?v=\\d+"));
        assertTrue(engine.config.disableNativeRender);
        assertEquals("/sdcard/gjqwl/", engine.config.preloadPath);
        View cover = game.findViewById(R.id.imageView4);
        assertEquals(View.VISIBLE, SdkDemoActivity.extraView.getVisibility());
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, cover.getLayoutParams().width);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void initTellsTheGameAndOpensTheLoginWindow() {
        startGame();
        play("sendNativeSdkInit", "");
        assertEquals("callJsInitComplete 100001", toldGame().get(0));
        follow(game, MLUpdateActivity.class);
    }

    @Test
    public void loginReachesTheGameOnce() {
        MLLoginActivity login = loginAsVisitor();
        String call = toldGame().get(toldGame().size() - 1);
        assertTrue(call, call.matches("callJsLoginSuccess 20016\\[hy]\\d+\\[hy]\\w{32}\\[hy]\\d+"));
        assertEquals(View.GONE, SdkDemoActivity.extraView.getVisibility());
        int told = toldGame().size();
        play("sendNativeSdkLogin", "");
        assertEquals(told, toldGame().size());
        play("sendNativeSdkSwitchLogin", "");
        assertEquals("callJsLoginOut 100001", toldGame().get(told));
    }
}
