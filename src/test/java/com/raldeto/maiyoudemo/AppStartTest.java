/*
 * Plays one whole session from the game's side and prints every call the SDK made back into the
 * game. A visitor logs in, sends a level-one login role report and pays 600, then calls share,
 * logout, HTML size and common config with empty JSON. Only the first two calls told to the game
 * are checked: init completion, then login success.
 */
package com.raldeto.maiyoudemo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The README's start: a session of the game's, printed as the game was told it. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void start() {
        loginAsVisitor();
        play("sendNativeSdkRoleInfo", "{\"logType\":\"login\",\"level\":\"1\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"serverId\":\"s1\",\"serverName\":\"server 1\"}");
        play("sendNativeSdkPay", "{\"data\":{\"order_money\":\"600\",\"cpOrderId\":\"cp-1\",\"playerId\":\"r1\","
                + "\"goodsname\":\"60 gems\",\"serverId\":\"s1\",\"attach\":\"\"}}");
        // The payment is done only once its order is on the server's list, so the calls that
        // follow cannot overtake it.
        waitFor(() -> server.orders.size() == 1);
        for (String call : new String[]{"sendNativeSdkShare", "sendNativeSdkLoginout", "sendNativeHtmlSize", "sendNativeCommonCfg"}) {
            play(call, "{}");
        }
        System.out.println("The game was told:");
        toldGame().forEach(call -> System.out.println("  " + call));
        assertTrue(toldGame().get(0).startsWith("callJsInitComplete"));
        assertTrue(toldGame().get(1).startsWith("callJsLoginSuccess"));
    }
}
