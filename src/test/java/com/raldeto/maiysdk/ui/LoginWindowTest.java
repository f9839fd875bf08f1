/*
 * Drives the SDK's login window against the test server: the update check, the choice of login
 * methods, visitor, account, Google and Facebook logins, password reset, email binding, the
 * agreement page, customer service and the automatic login of a remembered user. Fields set on the
 * server before a test, such as versions, anonymousLogin, loginMethods and accounts, shape what
 * the screens show. Each test reaches its screen through the base class helpers, clicks and types
 * into views found by resource id name, then reads toasts, the fragment on top, the calls told to
 * the game and the stored preferences.
 */
package com.raldeto.maiysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldeto.maiyoudemo.R;
import com.raldeto.maiyoudemo.SdkTestBase;
import com.raldeto.maiysdk.DataBase.DBHelper;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLAutoLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.activity.MLUpdateActivity;
import com.raldeto.maiysdk.ui.fragment.MLBindEmailFragment;
import com.raldeto.maiysdk.ui.fragment.MLCustomerServiceCenterFagment;
import com.raldeto.maiysdk.ui.fragment.MLFindPasswordFragment;
import com.raldeto.maiysdk.ui.fragment.MLLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLSelectLoginFragment;
import com.raldeto.maiysdk.ui.fragment.MLUserCenterFragment;
import com.raldeto.maiysdk.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginWindowTest extends SdkTestBase {

    /**
     * Sets the text of the EditText that has the named resource id inside fragment.
     */
    private static void type(Fragment fragment, String id, String text) {
        SdkTestBase.<EditText>find(fragment, id).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Fragment fragment, String id) {
        return SdkTestBase.<TextView>find(fragment, id).getText().toString();
    }

    /** Listens as the game would, keeping what it hears. */
    private static final class Heard implements OnLoginListener {
        /**
         * The last success and the last error the SDK reported; each stays null until its callback
         * runs.
         */
        LogincallBack login;
        LoginErrorMsg error;

        /**
         * Registering in the static MLSelectLoginFragment.loginlistener replaces any listener
         * already there, so the Heard built last is the one that hears, and it must exist before
         * the click it is meant to catch.
         */
        Heard() {
            MLSelectLoginFragment.loginlistener = this;
        }

        @Override
        public void loginSuccess(LogincallBack back) {
            login = back;
        }

        @Override
        public void loginError(LoginErrorMsg code) {
            error = code;
        }
    }

    /**
     * The newest call the SDK made into the game.
     */
    private static String told() {
        return toldGame().get(toldGame().size() - 1);
    }

    /**
     * Runs the game up to init and follows it into the update check, then waits until that
     * activity either shows a dialog or starts its next activity, whichever the server's versions
     * lead to.
     */
    private MLUpdateActivity openUpdateCheck() {
        startGame();
        play("sendNativeSdkInit", "");
        MLUpdateActivity update = follow(game, MLUpdateActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(update).peekNextStartedActivity() != null);
        return update;
    }

    /** Clicks "update" long enough after any earlier click for it to count. */
    private static void clickUpdate(Dialog dialog) throws InterruptedException {
        // Both the wall clock (1.1 s) and the looper's clock (2 s) move forward, so the gap holds
        // whichever clock the click is timed by.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.ensure_btn).performClick();
    }

    @Test
    public void anOptionalUpdateLetsTheUserGoOnAndOpensTheStore() throws InterruptedException {
        // Only a newer latest version and no minimum make the update optional, so the dialog
        // offers both update and no.
        server.latestVersion = "1.1.0";
        MLUpdateActivity update = openUpdateCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        clickUpdate(dialog);
        // On the default channel, update opens this app's market details page restricted to one
        // store package, the way Util.launchAppDetail builds it.
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.raldeto.maiyoudemo", store.getDataString());
        // Declining afterwards still lets the flow go on to the login window.
        dialog.findViewById(R.id.no_btn).performClick();
        follow(update, MLLoginActivity.class);
    }

    @Test
    public void aForcedUpdateHasNoLater() {
        // The installed 1.0.0 is below minimumVersion 1.1.0, so the update is forced: the no
        // button is gone and the dialog cannot be cancelled.
        server.latestVersion = "1.2.0";
        server.minimumVersion = "1.1.0";
        openUpdateCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.no_btn).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void onAnotherChannelUpdateOpensTheVersionsPage() throws Exception {
        server.latestVersion = "1.1.0";
        MLUpdateActivity update = openUpdateCheck();
        // The channel is changed after the dialog is already showing, so it must be read when
        // update is clicked, not when the dialog opens.
        shadowOf(update.getPackageManager()).getInternalMutablePackageInfo(update.getPackageName())
                .applicationInfo.metaData.putString("MAIY_CHANNEL", "web");
        clickUpdate(ShadowAlertDialog.getLatestAlertDialog());
        // On the web channel, update opens the server's updateUrl instead of a market page.
        assertEquals(server.updateUrl, shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void theChoiceOfLoginFollowsTheGamesSettings() {
        MLSelectLoginFragment select = openLoginWindow().selectLoginFragment;
        // The label shows the installed versionName after its prefix.
        assertEquals("版本号 1.0.0", SdkTestBase.<TextView>find(select, "tv_versionName").getText().toString());
        assertEquals(View.VISIBLE, find(select, "tv_visitor_login").getVisibility());
        assertEquals(View.VISIBLE, find(select, "tv_google").getVisibility());
        assertEquals(View.VISIBLE, find(select, "rl_facebook").getVisibility());
        // The logo arrives after the game's settings load, so it is waited for rather than
        // asserted at once.
        waitFor(() -> SdkTestBase.<ImageView>find(select, "iv_logo").getDrawable() != null);
        // Each click swaps the checkbox background between hw_account_xz and ml_account_nxz;
        // openLoginWindow has already clicked it once, so these are its second and third clicks.
        View agree = find(select, "img_cb");
        click(select, "img_cb");
        assertEquals(R.mipmap.hw_account_xz, shadowOf(agree.getBackground()).getCreatedFromResId());
        click(select, "img_cb");
        assertEquals(R.mipmap.ml_account_nxz, shadowOf(agree.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutVisitorsOrFacebookTheirButtonsHide() {
        // Turning off anonymous login and dropping fb from loginMethods hides the visitor and
        // Facebook buttons while Google stays.
        server.anonymousLogin = false;
        server.loginMethods.remove("fb");
        MLSelectLoginFragment select = openLoginWindow().selectLoginFragment;
        assertEquals(View.GONE, find(select, "tv_visitor_login").getVisibility());
        assertEquals(View.VISIBLE, find(select, "tv_google").getVisibility());
        assertEquals(View.GONE, find(select, "rl_facebook").getVisibility());
    }

    @Test
    public void aNewVisitorIsRegisteredAndAskedForAnEmailOnceADay() {
        MLLoginActivity login = loginAsVisitor();
        // A visitor login stores a token and a username in shared preferences, and that username
        // appears in the first AppEventsLogger and FirebaseAnalytics log lines.
        assertFalse(SPUtils.getSharedStringData(login, "sp_key_ssgo_login_token").isEmpty());
        String username = SPUtils.getSharedStringData(login, "sp_key_ssgo_login_username");
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg.contains(username));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains(username));
        // A new visitor is sent to email binding first; tv_pass skips it and closes the window.
        Fragment bind = top(login);
        assertTrue(bind instanceof MLBindEmailFragment);
        click(bind, "tv_pass");
        assertTrue(login.isFinishing());

        // A second window on the same day logs the visitor in and finishes while the login choice
        // is still on top, so binding is not offered again.
        MLLoginActivity again = agree(Robolectric.setupActivity(MLLoginActivity.class));
        click(again.selectLoginFragment, "tv_visitor_login");
        waitFor(again::isFinishing);
        assertTrue(top(again) instanceof MLSelectLoginFragment);
    }

    @Test
    public void aRefusedVisitorLoginReachesTheGameAsAnError() {
        MLLoginActivity login = openLoginWindow();
        // Anonymous login is turned off only after the window is open, so the click reaches the
        // server and is refused; the failure toast shows and the window stays open.
        server.anonymousLogin = false;
        click(login.selectLoginFragment, "tv_visitor_login");
        waitFor(() -> "登录失败".equals(toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anAccountLogsInWithItsPassword() {
        // Registers an email and password that the server will accept.
        server.addAccount("ann@example.com", "secret");
        MLLoginActivity login = openLoginWindow();
        click(login.selectLoginFragment, "tv_user_login");
        Fragment account = top(login);
        assertTrue(account instanceof MLLoginFragment);
        // An empty form is refused before any request, so its toast can be checked without
        // waiting.
        click(account, "bt_login");
        assertEquals("请输入账号和密码", toast());
        type(account, "et_account", "ann@example.com");
        type(account, "et_password", "wrong");
        // A wrong password goes to the server, so its failure toast has to be waited for.
        click(account, "bt_login");
        waitFor(() -> "登录失败".equals(toast()));
        type(account, "et_password", "secret");
        click(account, "bt_login");
        waitFor(login::isFinishing);
        assertTrue(told().startsWith("callJsLoginSuccess"));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnEmailCode() {
        server.addAccount("bob@example.com", "old");
        MLLoginActivity login = openLoginWindow();
        click(login.selectLoginFragment, "tv_user_login");
        Fragment account = top(login);
        click(account, "tv_forget");
        Fragment recover = top(login);
        assertTrue(recover instanceof MLFindPasswordFragment);
        // Submitting without a mailbox is refused at once.
        click(recover, "zhuce");
        assertEquals("请输入邮箱", toast());
        type(recover, "et_mailbox", "bob@example.com");
        click(recover, "tv_dianji");
        // Asking for a code starts a countdown whose first tick reads 59s.
        waitFor(() -> "59s".equals(text(recover, "tv_dianji")));
        type(recover, "ed_verification", "x");
        type(recover, "ed_mima", "new");
        click(recover, "zhuce");
        // A wrong code is refused by the server.
        waitFor(() -> "验证码错误".equals(toast()));
        // mailedCode gives the code the server sent to that address.
        type(recover, "ed_verification", server.mailedCode("bob@example.com"));
        click(recover, "zhuce");
        // After a reset the window pops back to the same account fragment, with the email filled
        // in and the password field empty.
        waitFor(() -> top(login) == account);
        assertEquals("密码已重置", toast());
        assertEquals("bob@example.com", text(account, "et_account"));
        assertEquals("", text(account, "et_password"));
        // No row in t_person keeps a stored password after the reset.
        assertEquals(0, DatabaseUtils.queryNumEntries(new DBHelper(login).getReadableDatabase(), "t_person", "password IS NOT NULL"));
        type(account, "et_password", "new");
        click(account, "bt_login");
        waitFor(login::isFinishing);
        // back_img on the account fragment leads back to the choice of login.
        click(account, "back_img");
        assertTrue(top(login) instanceof MLSelectLoginFragment);
    }

    @Test
    public void googleSignInLogsInAndACancelIsAnError() {
        MLLoginActivity login = openLoginWindow();
        // Registered before the Google click, since the result goes to
        // MLSelectLoginFragment.loginlistener.
        Heard heard = new Heard();
        ShadowActivity shadow = shadowOf(login);
        click(login.selectLoginFragment, "tv_google");
        // Sign-in starts as an IntentSender request; answering its request code with
        // RESULT_CANCELED reports GOOGLE_LOGIN_01 to the listener.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Constants.error.GOOGLE_LOGIN_01, heard.error.code);
        click(login.selectLoginFragment, "tv_google");
        // RESULT_OK with an id_token extra completes the login and leads on to email binding.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("id_token", "google-token"));
        waitFor(() -> heard.login != null);
        assertTrue(top(login) instanceof MLBindEmailFragment);
    }

    @Test
    public void facebookLoginLogsInAndACancelOnlyStops() {
        MLLoginActivity login = openLoginWindow();
        Heard heard = new Heard();
        // Without the facebook.access_token system property the click yields neither success nor
        // error.
        click(login.selectLoginFragment, "tv_facebook");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(heard.login);
        assertNull(heard.error);
        // The token property exists only around the second click and is cleared in finally, so no
        // later test sees it.
        System.setProperty("facebook.access_token", "facebook-token");
        try {
            click(login.selectLoginFragment, "tv_facebook");
            waitFor(() -> heard.login != null);
        } finally {
            System.clearProperty("facebook.access_token");
        }
    }

    @Test
    public void aVisitorBindsAnEmailInTheLoginWindow() {
        MLLoginActivity login = loginAsVisitor();
        Fragment bind = top(login);
        // In the login window the binding prompt shows the server's emailTips and has no back
        // button.
        assertEquals(server.emailTips, text(bind, "tv_desc"));
        assertEquals(View.GONE, find(bind, "back_img").getVisibility());
        // An empty address is refused before any suffix is chosen.
        click(bind, "zhuce");
        assertEquals("请输入完整的邮箱", toast());
        // The looper runs 300 ms before the suffix list dialog is read; its first item is
        // gmail.com.
        click(bind, "rl_chooseEmailSuffix");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("gmail.com", text(bind, "et_emailSuffix"));
        // With a full address but no code, the next check asks for the code.
        type(bind, "et_emailPrefix", "cat");
        click(bind, "zhuce");
        assertEquals("请输入验证码", toast());
        click(bind, "tv_dianji");
        waitFor(() -> server.mailedCode("cat@gmail.com") != null);
        type(bind, "ed_verification", "x");
        click(bind, "zhuce");
        waitFor(() -> "验证码错误".equals(toast()));
        type(bind, "ed_verification", server.mailedCode("cat@gmail.com"));
        click(bind, "zhuce");
        waitFor(login::isFinishing);
        // A successful bind closes the window and stores the address in the member info.
        assertEquals("cat@gmail.com", DataUtil.getMemberInfo(login).getEmail());
    }

    @Test
    public void theAgreementOpensInTheWindow() {
        MLLoginActivity login = openLoginWindow();
        click(login.selectLoginFragment, "tv_userAgreement");
        Fragment page = top(login);
        assertEquals("用户协议", text(page, "tv_titles"));
        // The page is titled in tv_titles and loads Api.miluurl followed by userAgreement.
        assertEquals(Api.miluurl + "userAgreement", shadowOf(SdkTestBase.<WebView>find(page, "webview")).getLastLoadedUrl());
        click(page, "back_img");
        assertTrue(top(login) instanceof MLSelectLoginFragment);
    }

    @Test
    public void customerServiceOpensEachContact() {
        MLLoginActivity login = openLoginWindow();
        click(login.selectLoginFragment, "ll_service");
        Fragment service = top(login);
        assertTrue(service instanceof MLCustomerServiceCenterFagment);
        ListView list = find(service, "lv_service");
        // The contact list fills only after the server answers, so the adapter is waited for.
        waitFor(() -> list.getAdapter() != null);
        // Rows 0 to 3 open, in order, a mailto link, the weixin scheme, a Facebook page and the
        // agreement URL; each row's click target is rl_email_kefu.
        String[] opened = {"mailto:support@example.com", "weixin://", "https://www.facebook.com/maiyou", Api.miluurl + "userAgreement"};
        for (int i = 0; i < opened.length; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.rl_email_kefu).performClick();
            assertEquals(opened[i], shadowOf(login).getNextStartedActivity().getDataString());
        }
        // After the four rows, the clipboard holds maiyou_kefu.
        ClipboardManager clipboard = (ClipboardManager) login.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("maiyou_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void aRememberedUserLogsInAutomatically() {
        loginAsVisitor();
        // The second [hy] field of the first success call is kept, so the automatic login can be
        // checked against the same value.
        String altUid = told().split("\\[hy\\]")[1];
        // A new game with a stored session sends init to MLAutoLoginActivity instead of the update
        // check.
        startGame();
        play("sendNativeSdkInit", "");
        MLAutoLoginActivity auto = follow(game, MLAutoLoginActivity.class);
        TextView name = auto.findViewById(R.id.tv_uesr_name);
        assertEquals(SPUtils.getSharedStringData(auto, "sp_key_ssgo_login_username"), name.getText().toString());
        assertEquals("版本号 1.0.0", ((TextView) auto.findViewById(R.id.tv_versionName)).getText().toString());
        waitFor(() -> ((ImageView) auto.findViewById(R.id.iv_logo)).getDrawable() != null);
        // img_switch makes BaseConstants.getPosition read false, and after 500 ms the panel is
        // aligned to the parent's right; setPosition(true) puts the static back because it
        // outlives this test.
        auto.findViewById(R.id.img_switch).performClick();
        assertFalse(BaseConstants.getPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RelativeLayout.LayoutParams panel = (RelativeLayout.LayoutParams) auto.findViewById(R.id.ll).getLayoutParams();
        BaseConstants.setPosition(true);
        assertEquals(RelativeLayout.TRUE, panel.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // Left alone for three seconds, the auto login goes on to MLMainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MLMainActivity main = follow(auto, MLMainActivity.class);
        assertTrue(auto.isFinishing());
        // The new engine hears exactly two calls, init completion then this login's success, with
        // the same second field as before.
        waitFor(() -> toldGame().size() == 2);
        assertTrue(told().startsWith("callJsLoginSuccess 20016[hy]" + altUid + "[hy]"));
        assertEquals(View.GONE, game.extraView.getVisibility());
        // MLMainActivity opens with the user center as its only fragment.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 1);
        assertTrue(top(main) instanceof MLUserCenterFragment);
    }

    @Test
    public void theAutoLoginCanSwitchAccount() {
        loginAsVisitor();
        play("sendNativeSdkInit", "");
        MLAutoLoginActivity auto = follow(game, MLAutoLoginActivity.class);
        // Switching account opens the login window and cancels the pending automatic login, so
        // four seconds later auto has started nothing more.
        auto.findViewById(R.id.bt_switch_account).performClick();
        MLLoginActivity login = follow(auto, MLLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(auto).getNextStartedActivity());
        // A full back press in the login window leaves it open.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
        // An auto-login activity destroyed right after setup also starts nothing once its delay
        // has passed.
        ActivityController<MLAutoLoginActivity> closed = Robolectric.buildActivity(MLAutoLoginActivity.class).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }
}
