/*
 * Exercises the user center reached from the float ball over the game: the account details it
 * loads, email binding, setting and changing a password, Google and Facebook binding, the language
 * choice, the agreement and customer service pages, account cancellation and switching account.
 * Each test logs in through the base class helpers, opens MLMainActivity from the float ball and
 * waits for the details before clicking rows by resource id name. Results are read from row
 * labels, toasts, the fragment on top, the calls told to the game and the stored preferences.
 */
package com.raldeto.maiysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;

import com.raldeto.maiyoudemo.SdkTestBase;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLAutoLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.fragment.MLBindEmailFragment;
import com.raldeto.maiysdk.ui.fragment.MLChangePasswordFragment;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.ui.fragment.MLSetPassWordFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.ui.fragment.MLWebviewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

public class UserCenterTest extends SdkTestBase {

    private static String text(Fragment fragment, String id) {
        return SdkTestBase.<TextView>find(fragment, id).getText().toString();
    }

    private static void type(Fragment fragment, String id, String text) {
        SdkTestBase.<EditText>find(fragment, id).setText(text);
    }

    private static String told() {
        return toldGame().get(toldGame().size() - 1);
    }

    /** The float ball over the game. */
    private View floatball() {
        // The float ball is taken to be the last child added to the activity's content view.
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** From the float ball to the loaded user center. */
    private MLMainActivity openUserCenter() {
        // The ball must be a visible ImageView; clicking it makes the game start MLMainActivity.
        assertTrue(floatball() instanceof ImageView);
        assertEquals(View.VISIBLE, floatball().getVisibility());
        floatball().performClick();
        MLMainActivity main = follow(game, MLMainActivity.class);
        // scrollView turns visible only once the account details arrive, which marks the center as
        // loaded.
        waitFor(() -> find(center(main), "scrollView").getVisibility() == View.VISIBLE);
        return main;
    }

    /**
     * The user center is always the first fragment of the main activity, even while others are
     * pushed above it.
     */
    private static MLUserCenterFragment center(MLMainActivity main) {
        return (MLUserCenterFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** A visitor, past the email prompt, in the user center. */
    private MLMainActivity visitorInUserCenter() {
        // tv_pass skips the email prompt a new visitor sees.
        click(top(loginAsVisitor()), "tv_pass");
        return openUserCenter();
    }

    /**
     * Presses the given button of the newest dialog, which must be an AlertDialog, then runs the
     * queued main-looper work.
     */
    private static void confirm(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFloatBallOpensTheAccountsDetails() {
        MLMainActivity main = visitorInUserCenter();
        MLUserCenterFragment center = center(main);
        // A new visitor has no password, email or Google binding yet, while the Facebook row is
        // shown.
        assertEquals(SPUtils.getSharedStringData(main, "sp_key_ssgo_login_username"), text(center, "tv_userName"));
        assertEquals("设置密码", text(center, "tv_setPassword"));
        assertEquals("未绑定", text(center, "tv_email"));
        assertEquals("未绑定", text(center, "tv_google"));
        assertEquals(View.VISIBLE, find(center, "rl_facebook").getVisibility());
        waitFor(() -> SdkTestBase.<ImageView>find(center, "img_userPic").getDrawable() instanceof RoundedBitmapDrawable);
        // Opening the center tells the game nothing beyond init completion and login success.
        assertEquals(2, toldGame().size());
    }

    @Test
    public void beforeTheDetailsLoadTheRowsDoNothing() {
        click(top(loginAsVisitor()), "tv_pass");
        // With the server stopped the details never load, so the rows stay inert: no fragment is
        // pushed and scrollView stays gone.
        server.stop();
        floatball().performClick();
        MLMainActivity main = follow(game, MLMainActivity.class);
        click(center(main), "rl_change_password");
        click(center(main), "rl_bind_email");
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertEquals(View.GONE, find(center(main), "scrollView").getVisibility());
    }

    @Test
    public void aVisitorBindsAnEmailThenSetsAndChangesAPassword() {
        MLMainActivity main = visitorInUserCenter();
        MLUserCenterFragment center = center(main);
        // Without an email, the password row leads to binding first; opened from the center, that
        // screen has a back button, no skip and an empty description.
        click(center, "rl_change_password");
        Fragment bind = top(main);
        assertTrue(bind instanceof MLBindEmailFragment);
        assertEquals(View.VISIBLE, find(bind, "back_img").getVisibility());
        assertEquals(View.GONE, find(bind, "tv_pass").getVisibility());
        assertEquals("", text(bind, "tv_desc"));
        type(bind, "et_emailPrefix", "dan");
        type(bind, "et_emailSuffix", "example.com");
        click(bind, "tv_dianji");
        waitFor(() -> server.mailedCode("dan@example.com") != null);
        type(bind, "ed_verification", server.mailedCode("dan@example.com"));
        click(bind, "zhuce");
        // Binding moves on to setting a password and updates the center's email row underneath.
        waitFor(() -> top(main) instanceof MLSetPassWordFragment);
        waitFor(() -> "dan@example.com".equals(text(center, "tv_email")));
        Fragment set = top(main);
        // An empty new password is refused at once.
        click(set, "zhuce");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(set, "ed_mima", "first");
        click(set, "zhuce");
        // Once a password is set the row's label changes and the center is on top again.
        waitFor(() -> top(main) == center && "修改密码".equals(text(center, "tv_setPassword")));
        // With an email bound, the binding row only shows a toast.
        click(center, "rl_bind_email");
        assertEquals("邮箱已绑定", ShadowToast.getTextOfLatestToast());

        // With a password set, the same row opens the change form; a wrong old password comes back
        // from the server as an error, and the right one returns to the center.
        click(center, "rl_change_password");
        Fragment change = top(main);
        assertTrue(change instanceof MLChangePasswordFragment);
        type(change, "ed_old", "wrong");
        type(change, "ed_mima", "second");
        click(change, "zhuce");
        waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, "ed_old", "first");
        click(change, "zhuce");
        waitFor(() -> top(main) == center);
    }

    @Test
    public void anAccountWithoutAPasswordSetsOne() {
        MLLoginActivity login = openLoginWindow();
        // The token property exists only during the Facebook click and is cleared in finally.
        System.setProperty("facebook.access_token", "facebook-token");
        try {
            click(login.selectLoginFragment, "tv_facebook");
            waitFor(() -> told().startsWith("callJsLoginSuccess"));
        } finally {
            System.clearProperty("facebook.access_token");
        }
        MLMainActivity main = openUserCenter();
        // A Facebook login shows Facebook as bound and its row only toasts; having no password,
        // this account's password row goes straight to setting one.
        assertEquals("已绑定", text(center(main), "tv_facebook"));
        click(center(main), "rl_facebook");
        assertEquals("Facebook账号已绑定", ShadowToast.getTextOfLatestToast());
        click(center(main), "rl_change_password");
        assertTrue(top(main) instanceof MLSetPassWordFragment);
    }

    @Test
    public void googleAndFacebookBindToTheAccount() {
        MLMainActivity main = visitorInUserCenter();
        MLUserCenterFragment center = center(main);
        click(center, "rl_google");
        // The Google result is delivered to the main activity under the request code of its last
        // IntentSender request.
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("id_token", "google-token"));
        waitFor(() -> "已绑定".equals(text(center, "tv_google")));
        click(center, "rl_google");
        assertEquals("Google账号已绑定", ShadowToast.getTextOfLatestToast());
        System.setProperty("facebook.access_token", "facebook-token");
        try {
            click(center, "rl_facebook");
            waitFor(() -> "已绑定".equals(text(center, "tv_facebook")));
        } finally {
            System.clearProperty("facebook.access_token");
        }
    }

    @Test
    public void theLanguageChoiceSwitchesEveryLabel() {
        MLMainActivity main = visitorInUserCenter();
        click(center(main), "rl_language");
        // Item 1 stores 繁体中文 as the language preference, applies the Taiwan locale and restarts
        // the activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("繁体中文", SPUtils.getSharedStringData(main, "sp_key_language"));
        assertEquals(Locale.TAIWAN, main.getResources().getConfiguration().locale);
        assertTrue(main.isFinishing());
        // The relaunched activity shows its labels from the Taiwan resources.
        MLMainActivity traditional = follow(main, MLMainActivity.class);
        waitFor(() -> "設置密碼".equals(text(center(traditional), "tv_setPassword")));
        assertEquals("語言", text(center(traditional), "tv_languageKey"));
        assertEquals("繁体中文", text(center(traditional), "tv_language"));
        // tv_language also opens the chooser; item 0 switches this activity to Locale.CHINA and
        // its labels follow.
        click(center(traditional), "tv_language");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Locale.CHINA, traditional.getResources().getConfiguration().locale);
        assertEquals("语言", text(center(traditional), "tv_languageKey"));
    }

    @Test
    public void theAgreementAndCustomerServiceOpenInTheCenter() {
        MLMainActivity main = visitorInUserCenter();
        click(center(main), "rl_agreement");
        assertTrue(top(main) instanceof MLWebviewFragment);
        // back_img on either page pops back to the user center.
        click(top(main), "back_img");
        click(center(main), "rl_kefu");
        assertTrue(top(main) instanceof MLCustomerServiceCenterFagment);
        click(top(main), "back_img");
        assertTrue(top(main) instanceof MLUserCenterFragment);
    }

    @Test
    public void aCancelledAccountLogsOutAndCanNoLongerLogIn() {
        // A password account is used, so its credentials can be tried again after cancellation.
        server.addAccount("eve@example.com", "secret");
        MLLoginActivity login = openLoginWindow();
        click(login.selectLoginFragment, "tv_user_login");
        type(top(login), "et_account", "eve@example.com");
        type(top(login), "et_password", "secret");
        click(top(login), "bt_login");
        waitFor(login::isFinishing);
        MLMainActivity main = openUserCenter();
        click(center(main), "rl_account_cancellation");
        // Cancelling the dialog keeps the session: the last call to the game is still the login
        // success.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(told().startsWith("callJsLoginSuccess"));
        click(center(main), "rl_account_cancellation");
        // Confirming logs out: the game hears callJsLoginOut 100001, the extra view shows again,
        // the float ball hides and the center finishes.
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> told().equals("callJsLoginOut 100001"));
        assertEquals(View.VISIBLE, game.extraView.getVisibility());
        assertEquals(View.GONE, floatball().getVisibility());
        assertTrue(main.isFinishing());

        // The same credentials now fail to log in.
        MLLoginActivity again = agree(Robolectric.setupActivity(MLLoginActivity.class));
        click(again.selectLoginFragment, "tv_user_login");
        type(top(again), "et_account", "eve@example.com");
        type(top(again), "et_password", "secret");
        click(top(again), "bt_login");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCancelledAccountsAutoLoginIsRefused() {
        MLMainActivity main = visitorInUserCenter();
        click(center(main), "rl_account_cancellation");
        // The game is told of the logout, yet the next init still opens the automatic login.
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> told().equals("callJsLoginOut 100001"));
        play("sendNativeSdkInit", "");
        MLAutoLoginActivity auto = follow(game, MLAutoLoginActivity.class);
        // After its three-second delay the auto login reaches MLMainActivity, which is refused: it
        // returns to the login window, finishes, toasts the failure and clears the stored token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MLMainActivity again = follow(auto, MLMainActivity.class);
        follow(again, MLLoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getSharedStringData(main, "sp_key_ssgo_login_token"));
    }

    @Test
    public void switchingAccountForgetsTheSession() {
        MLMainActivity main = visitorInUserCenter();
        // Switching account logs out at once and clears the stored username, so the next init goes
        // through the update check instead of the automatic login.
        click(center(main), "bt_switch_login");
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("callJsLoginOut 100001", told());
        assertEquals("", SPUtils.getSharedStringData(main, "sp_key_ssgo_login_username"));
        play("sendNativeSdkInit", "");
        follow(game, MLUpdateActivity.class);
    }
}
