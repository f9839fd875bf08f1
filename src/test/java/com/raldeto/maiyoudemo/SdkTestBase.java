package com.raldeto.maiyoudemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.util.ResourceUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Runs the app as it joins itself, with the SDK server stand-in on the port the manifest names. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected SdkDemoActivity game;

    @Before
    public void startServer() throws IOException {
        server = new SdkServer(SdkServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, as the server's answers arrive. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The game's activity, once the SDK has the game's settings. */
    protected SdkDemoActivity startGame() {
        game = Robolectric.buildActivity(SdkDemoActivity.class).setup().get();
        shadowOf(game).clearNextStartedActivities();
        waitFor(() -> DataUtil.getGeneral(game).getLogo() != null);
        return game;
    }

    /** The game's side calls the SDK. */
    protected static void play(String name, String message) {
        EgretNativeAndroid.last.callGameInterface(name, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> toldGame() {
        return EgretNativeAndroid.last.toldGame;
    }

    /** Opens the activity that from started, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the game's start to the choice of login, the agreement ticked. */
    protected MLLoginActivity openLoginWindow() {
        startGame();
        play("sendNativeSdkInit", "");
        return agree(follow(follow(game, MLUpdateActivity.class), MLLoginActivity.class));
    }

    public static MLLoginActivity agree(MLLoginActivity login) {
        click(login.selectLoginFragment, "img_cb");
        return login;
    }

    /** A new visitor logs in; the game is told. */
    protected MLLoginActivity loginAsVisitor() {
        MLLoginActivity login = openLoginWindow();
        click(top(login), "tv_visitor_login");
        waitFor(() -> toldGame().stream().anyMatch(call -> call.startsWith("callJsLoginSuccess")));
        return login;
    }

    /** The fragment on top of the activity's stack. */
    public static Fragment top(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    public static <T extends View> T find(Fragment fragment, String id) {
        return fragment.requireView().findViewById(ResourceUtil.getId(fragment.requireContext(), id));
    }

    public static void click(Fragment fragment, String id) {
        find(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
