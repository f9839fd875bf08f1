/*
 * Checks how the game's activity hosts the engine and answers calls the game makes by name with a
 * JSON message. startGame or a plain activity controller starts the game, play sends a call and
 * runs the main looper, and each test then reads what the SDK told the game, what it logged under
 * a tag, or what reached the test server's lists.
 */
package com.raldeto.maiyoudemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class SdkDemoActivityTest extends SdkTestBase {

    @Test
    public void startLoadsTheGameAndAsksForThePhoneState() {
        startGame();
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        // The URL must end in a v query parameter of one or more digits; any value passes.
        assertTrue(engine.gameUrl.matches("http://127\\.0\\.0\\.1:28417/game/index\\.html\\?v=\\d+"));
        assertTrue(engine.config.disableNativeRender);
        assertEquals("/sdcard/gjqwl/", engine.config.preloadPath);
        // The cover is sized to the full display width, and the extra view stays visible until a
        // login hides it.
        View cover = game.findViewById(R.id.imageView4);
        assertEquals(View.VISIBLE, game.extraView.getVisibility());
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, cover.getLayoutParams().width);
        // The phone-state permission is the first one requested at start.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theGamePausesInTheBackgroundAndExitsWithTheActivity() {
        // Built with its own controller rather than startGame, so the engine state can be followed
        // through pause, resume and destroy.
        ActivityController<SdkDemoActivity> controller = Robolectric.buildActivity(SdkDemoActivity.class).setup();
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        controller.pause();
        assertEquals("paused", engine.state);
        controller.resume();
        assertEquals("running", engine.state);
        // Only after the full pause, stop and destroy chain does the engine read exited.
        controller.pause().stop().destroy();
        assertEquals("exited", engine.state);
    }

    @Test
    public void initTellsTheGameAndOpensTheLoginWindow() {
        startGame();
        // An empty message is enough; the game hears init completion with 100001, and the SDK
        // moves on to the update check activity.
        play("sendNativeSdkInit", "");
        assertEquals("callJsInitComplete 100001", toldGame().get(0));
        follow(game, MLUpdateActivity.class);
    }

    @Test
    public void loginReachesTheGameOnce() {
        MLLoginActivity login = loginAsVisitor();
        String call = toldGame().get(toldGame().size() - 1);
        // The success call joins four fields with the literal [hy]: 20016, a number, a
        // 32-character word token and another number.
        assertTrue(call, call.matches("callJsLoginSuccess 20016\\[hy]\\d+\\[hy]\\w{32}\\[hy]\\d+"));
        assertEquals(View.GONE, game.extraView.getVisibility());
        // A second login request after success tells the game nothing, while a switch request adds
        // exactly one logout call at the next index.
        int told = toldGame().size();
        play("sendNativeSdkLogin", "");
        assertEquals(told, toldGame().size());
        play("sendNativeSdkSwitchLogin", "");
        assertEquals("callJsLoginOut 100001", toldGame().get(told));
    }

    /**
     * Builds a role report with the given logType and level; the role and server fields are always
     * r1, hero, s1 and server 1.
     */
    private static String role(String logType, String level) {
        return "{\"logType\":\"" + logType + "\",\"level\":\"" + level + "\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"serverId\":\"s1\",\"serverName\":\"server 1\"}";
    }

    /**
     * True when any log line under tag equals message exactly.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void onlyLevelOneLoginsAndTheLikeAreReported() {
        loginAsVisitor();
        // Of these five reports, the server must get exactly two, each at level 0 or 1, so the
        // level-2 login and the cut-off JSON can never be among them.
        play("sendNativeSdkRoleInfo", role("login", "1"));
        play("sendNativeSdkRoleInfo", role("login", "2"));
        play("sendNativeSdkRoleInfo", role("chat", "1"));
        play("sendNativeSdkRoleInfo", "{\"logType\":");
        play("sendNativeSdkRoleInfo", role("levelup", "0"));
        // Counting both success logs waits for both answers, not just the first.
        waitFor(() -> ShadowLog.getLogsForTag("newEgretNative").stream().filter(log -> log.msg.equals("SDK上报   success")).count() == 2);
        assertEquals(2, server.roleReports.size());
        assertTrue(server.roleReports.stream().allMatch(report -> report.get("level").matches("[01]")));
    }

    @Test
    public void aReportBeforeLoginIsRefused() {
        startGame();
        // No login precedes this report, so it ends in the fail log and nothing reaches the
        // server's list.
        play("sendNativeSdkRoleInfo", role("roleCreate", "1"));
        waitFor(() -> logged("newEgretNative", "SDK上报   fail"));
        assertTrue(server.roleReports.isEmpty());
    }

    /**
     * Under a German locale, whose decimal separator is a comma, the money must still use a point:
     * order_money 600 is sent as 6.00 and 1999 as 19.99.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aPaymentSendsTheOrderAndHearsWhetherItIsPaid() {
        loginAsVisitor();
        play("sendNativeSdkPay", "{\"data\":{\"order_money\":\"600\",\"cpOrderId\":\"cp-1\",\"playerId\":\"r1\","
                + "\"goodsname\":\"60 gems\",\"serverId\":\"s1\",\"attach\":\"a\"}}");
        // The server has not marked cp-1 paid, so the SDK logs the 402 line naming that order.
        waitFor(() -> logged("Sdk_huanyou", "402-----订单 cp-1 未支付"));
        assertEquals("6.00", server.orders.get(0).get("money"));
        // Marking cp-2 paid before it is sent makes the second payment end in the success log.
        server.markPaid("cp-2");
        play("sendNativeSdkPay", "{\"data\":{\"order_money\":\"1999\",\"cpOrderId\":\"cp-2\",\"playerId\":\"r1\","
                + "\"goodsname\":\"gems\",\"serverId\":\"s1\",\"attach\":\"\"}}");
        waitFor(() -> logged("Sdk_huanyou", "支付成功"));
        assertEquals("19.99", server.orders.get(1).get("money"));
    }
}
