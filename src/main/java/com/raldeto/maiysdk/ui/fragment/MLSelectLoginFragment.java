/*
 * Shows the login-method picker and carries each sign-in path through to a single SDK login.
 * initView shows the visitor, Google and Facebook options based on the cached game info, then init
 * builds the Firebase, Google Identity and Facebook clients that the flows share. Google sign-in
 * runs googleSignIn, launchSignIn, signInLauncher, handleSignInResult and then
 * firebaseAuthWithGoogle, while Facebook runs through the LoginButton callback into
 * handleFacebookAccessToken. Both paths end in updateUI, which sends the Firebase uid and the
 * provider code picked in onClick to the presenter. The presenter answers through loginSuccess or
 * loginFail, and results and errors reach the game through the static loginlistener.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLLoginActivity;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.ui.presenter.LoginPresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DeviceUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.TimeUtil;

import java.util.List;

/**
 * Four login buttons stay blocked until the agreement checkbox is ticked. The presenter inherited
 * from BasesFragment makes the server calls and reports back through the LoginContract.View
 * methods.
 */
public class MLSelectLoginFragment extends BasesFragment<LoginPresenter> implements LoginContract.View, View.OnClickListener {

    private TextView tv_user_login, tv_visitor_login, tv_google, tv_facebook, tv_versionName, tv_userAgreement, tv_privacyPolicy;
    private ImageView img_cb, iv_logo;
    private RelativeLayout rl_facebook;
    private LoginButton btn_facebook;
    private LinearLayout ll_service, ll_loginWays;
    private View rootView;
    /**
     * Starts false on every new instance, so the checkbox must be ticked again each time this
     * fragment is created; onClick flips it.
     */
    boolean isAgree = false;
    MaiySDKManager maiySDKManager;
    MLLoginActivity mlLoginActivity;
    /**
     * Firebase user id, written by updateUI just before loginByFirebase reads it.
     */
    String uid;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so every instance and the static helpers below share it. When it is null, a login is
     * still saved but no result or error reaches the caller.
     */
    public static OnLoginListener loginlistener;
    private AppEventsLogger facebookLogger;

    @Override
    protected View instantiateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept, so a later call returns the same view tree instead of
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_select_login"), container, false);
        }
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {
        maiySDKManager = MaiySDKManager.getInstance(getActivity());
        // The host is cast to MLLoginActivity, so this fragment only works inside that activity;
        // navigation and finishing later go through it.
        mlLoginActivity = (MLLoginActivity) getActivity();
        tv_user_login = rootView.findViewById(ResourceUtil.getId(mContext, "tv_user_login"));
        tv_visitor_login = rootView.findViewById(ResourceUtil.getId(mContext, "tv_visitor_login"));
        tv_google = rootView.findViewById(ResourceUtil.getId(mContext, "tv_google"));
        tv_facebook = rootView.findViewById(ResourceUtil.getId(mContext, "tv_facebook"));
        tv_versionName = rootView.findViewById(ResourceUtil.getId(mContext, "tv_versionName"));
        // The label shows a fixed prefix followed by the app version reported by DeviceUtil.
        tv_versionName.setText("版本号 " + DeviceUtil.getVersion(mContext));
        tv_userAgreement = rootView.findViewById(ResourceUtil.getId(mContext, "tv_userAgreement"));
        tv_privacyPolicy = rootView.findViewById(ResourceUtil.getId(mContext, "tv_privacyPolicy"));
        img_cb = rootView.findViewById(ResourceUtil.getId(mContext, "img_cb"));
        iv_logo = rootView.findViewById(ResourceUtil.getId(mContext, "iv_logo"));
        ll_service = rootView.findViewById(ResourceUtil.getId(mContext, "ll_service"));
        ll_loginWays = rootView.findViewById(ResourceUtil.getId(mContext, "ll_loginWays"));
        rl_facebook = rootView.findViewById(ResourceUtil.getId(mContext, "rl_facebook"));
        btn_facebook = rootView.findViewById(ResourceUtil.getId(mContext, "btn_facebook"));
        // Makes the Facebook login started from this button ask for the email and public_profile
        // permissions.
        btn_facebook.setPermissions("email", "public_profile");
        ImageLoaderUtils.displayCornersno(mContext, iv_logo, DataUtil.getGeneral(mContext).getLogo());
        img_cb.setOnClickListener(this);
        tv_user_login.setOnClickListener(this);
        tv_visitor_login.setOnClickListener(this);
        tv_google.setOnClickListener(this);
        tv_facebook.setOnClickListener(this);
        tv_userAgreement.setOnClickListener(this);
        tv_privacyPolicy.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        GetGameInfo getGameInfo = DataUtil.getGeneral(mContext);
        // With no game info, every option keeps the visibility set in the layout.
        if (getGameInfo != null) {
            if (getGameInfo.isIs_anony_ring()) {
                tv_visitor_login.setVisibility(View.VISIBLE);
            } else {
                tv_visitor_login.setVisibility(View.GONE);
            }
            if (getGameInfo.getLoginMethods() != null) {
                List<String> loginList = getGameInfo.getLoginMethods();
                // The login-method row is shown only for a non-empty list. Entries are matched
                // exactly, so only "google" and "fb" reveal a button and any other value is
                // ignored.
                if (loginList.size() > 0) {
                    ll_loginWays.setVisibility(View.VISIBLE);
                }
                for (String loginMethod : loginList) {
                    if (loginMethod.equals("google")) {
                        tv_google.setVisibility(View.VISIBLE);
                    }
                    if (loginMethod.equals("fb")) {
                        rl_facebook.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // init runs after the views are bound because it registers the Facebook callback on
        // btn_facebook.
        init();
    }

    private void init() {
        facebookLogger = AppEventsLogger.newLogger(getActivity());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The sign-in client, callback manager and FirebaseAuth created here are the shared state
        // every later Google and Facebook step uses.
        signInClient = Identity.getSignInClient(getActivity());
        mCallbackManager = CallbackManager.Factory.create();
        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();
        btn_facebook.registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "facebook:onSuccess:" + loginResult);
                        // A successful Facebook login hands its access token to Firebase. Cancel
                        // and error both go to updateUI(null), which only closes the loading
                        // dialog.
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "facebook:onCancel");
                        updateUI(null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "facebook:onError", error);
                        updateUI(null);
                    }
                });
    }

    /**
     * Registered as a field initializer because AndroidX allows registerForActivityResult only
     * before the fragment is created. The result Intent goes to handleSignInResult whatever the
     * outcome.
     */
    private final ActivityResultLauncher<IntentSenderRequest> signInLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleSignInResult(result.getData());
                }
            });

    private void handleSignInResult(Intent data) {
        try {
            // Reading the credential throws ApiException when the result holds none, as after a
            // dismissed picker; that case reports GOOGLE_LOGIN_01 to the listener.
            SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
            String idToken = credential.getGoogleIdToken();
            Log.d(TAG, "firebaseAuthWithGoogle:" +  credential.getId());
            firebaseAuthWithGoogle(idToken);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "Google sign in failed", e);
            setErrorCallback(Constants.error.GOOGLE_LOGIN_01, e.getMessage() + " - " + e.getLocalizedMessage());
            updateUI(null);
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        // Only the Google ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            // updateUI continues to the SDK login, using the provider code picked
                            // in onClick.
                            updateUI(user);
                        } else {
                            // If sign in fails, report the error to the login listener.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // Throwable.getLocalizedMessage returns getMessage unless overridden,
                            // so this text usually shows the same message twice around " - ".
                            setErrorCallback(Constants.error.GOOGLE_LOGIN_02, task.getException().getMessage() + " - " + task.getException().getLocalizedMessage());
                            updateUI(null);
                        }
                        // The dialog is closed here as well as in updateUI, so it goes away on
                        // both branches.
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }

    private void googleSignIn() {
        // The server client id is the string resource default_web_client_id, looked up by name, so
        // the ID token is issued for that web client.
        GetSignInIntentRequest signInIntentRequest = GetSignInIntentRequest.builder()
                .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                .build();
        signInClient
                .getSignInIntent(signInIntentRequest)
                .addOnSuccessListener(
                        new OnSuccessListener<PendingIntent>() {
                            @Override
                            public void onSuccess(PendingIntent pendingIntent) {
                                // The picker's PendingIntent is launched through signInLauncher.
                                // If the intent cannot be obtained, GOOGLE_LOGIN_03 is reported
                                // instead.
                                launchSignIn(pendingIntent);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e(TAG, "Google Sign-in failed", e);
                                setErrorCallback(Constants.error.GOOGLE_LOGIN_03, e.getMessage() + " - " + e.getLocalizedMessage());
                            }
                        });
    }

    /**
     * One Tap variant of the same flow. With filterByAuthorizedAccounts set to true it offers only
     * accounts that already authorized this app, and a success feeds the same launchSignIn path.
     */
    private void oneTapSignIn() {
        // Configure One Tap UI
        BeginSignInRequest signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .build();

        // Display One Tap UI
        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        launchSignIn(result.getPendingIntent());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    private void launchSignIn(PendingIntent pendingIntent) {
        // Any exception from wrapping or launching the PendingIntent is reported as
        // GOOGLE_LOGIN_04 rather than escaping to the caller.
        try {
            IntentSenderRequest intentSenderRequest =
                    new IntentSenderRequest.Builder(pendingIntent).build();
            signInLauncher.launch(intentSenderRequest);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't start Sign In: " + e.getLocalizedMessage());
            setErrorCallback(Constants.error.GOOGLE_LOGIN_04, e.getMessage() + " - " + e.getLocalizedMessage());
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        // Firebase takes the raw Facebook access-token string as the credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // On failure this path shows a toast and closes the dialog. Unlike the
                            // Google path, it sends no error code to loginlistener.
                            Toast.makeText(getActivity(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                        LoadingDialog.cancelDialogForLoading();

                    }
                });
    }

    /**
     * 目前没有使用
     */
    @SuppressWarnings("unused")
    private void signOut() {
        // Firebase and Google sign out
        mAuth.signOut();
        // Firebase is signed out first, then the Google Identity session is cleared.
        // updateUI(null) afterwards only closes the loading dialog.
        signInClient.signOut().addOnCompleteListener(getActivity(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);
                    }
                });
    }

    /**
     * Created in init and handed to the Facebook LoginButton, which reports through the callback
     * registered there.
     */
    private CallbackManager mCallbackManager;
    private FirebaseAuth mAuth;
    private SignInClient signInClient;
    /**
     * Provider code sent with the uid: onClick sets "1" before Google sign-in and "2" before
     * Facebook. It keeps its last value and stays empty until one of those buttons is pressed.
     */
    String provider = "";

    /**
     * A null user means a cancelled or failed sign-in and only closes the dialog. A non-null user
     * stores its uid and starts the SDK login, whose result comes back through loginSuccess or
     * loginFail.
     */
    private void updateUI(FirebaseUser user) {
        LoadingDialog.cancelDialogForLoading();
        if (user != null) {
            uid = user.getUid();
            loginByFirebase(this.provider);
        }
    }

    private void loginByFirebase(String provider) {
        mPresenter.loginByFirebase(uid, provider);
    }

    @Override
    public void loginSuccess(LoginInfo info) {
        // Only new accounts log the registration event, and the same bundle goes to both the
        // Facebook and Firebase loggers.
        if(info.isIs_new_user()){
            Bundle params = new Bundle();
            params.putString(Constants.event.REGISTER_USERNAME, info.getUsername());
            params.putString(Constants.event.REGISTER_TYPE, "android");
            facebookLogger.logEvent(Constants.event.REGISTER, params);
            mFirebaseAnalytics.logEvent(Constants.event.REGISTER, params);
            Log.e("---mfp---", "新用户");
        }

        // The session is saved and the game notified before any navigation, so the email prompt
        // below cannot hold back the login result.
        rememberLogin(mContext, info);
        // Accounts without a bound email see the bind screen at most once per calendar day; the
        // stored key holds the last day it was shown, formatted with dateFormatYMD_01. On the
        // first login of a day the stored value differs, so today is written and
        // MLBindEmailFragment opens. A second login the same day finds an equal value, and the
        // activity just closes.
        if (!info.isIs_bind_email()) {
            if (SPUtils.getSharedStringData(mContext, "sp_key_today_need_bind_email")
                    .equals(TimeUtil.getCurrentDay(TimeUtil.dateFormatYMD_01))) {
                mlLoginActivity.finish();
            } else {
                SPUtils.setSharedStringData(mContext, "sp_key_today_need_bind_email", TimeUtil.getCurrentDay(TimeUtil.dateFormatYMD_01));
                mlLoginActivity.addFragment(new MLBindEmailFragment());
            }
        } else {
            mlLoginActivity.finish();
        }
    }

    /** Every login ends here: the session is stored, the float ball shows and the game is told. */
    public static void rememberLogin(Context context, LoginInfo info) {
        // Username and token are stored even when no listener is set; only the notification below
        // depends on loginlistener.
        SPUtils.setSharedStringData(context, "sp_key_ssgo_login_username", info.getUsername());
        SPUtils.setSharedStringData(context, "sp_key_ssgo_login_token", info.getToken());
        if (loginlistener != null) {
            MaiySDKManager.getInstance(context).IsPopView();
            // The game receives only the values of getAlt_uid, getLogintime and getSign, not the
            // stored token.
            LogincallBack backbean = new LogincallBack(info.getAlt_uid(), info.getLogintime(), info.getSign());
            loginlistener.loginSuccess(backbean);
        }
    }

    @Override
    public void loginFail(String msg) {
        // Server-side login failures reach the game as Constants.error.SDK_LOGIN with the
        // presenter's message.
        setErrorCallback(Constants.error.SDK_LOGIN, msg);
    }

    /**
     * Static, so it can be called without a fragment instance; with no listener the error is
     * dropped.
     */
    public static void setErrorCallback(int code, String message) {
        if (loginlistener != null) {
            LoginErrorMsg mg = new LoginErrorMsg(code, message);
            loginlistener.loginError(mg);
        }
    }

    @Override
    public void onClick(View v) {
        // The agreement gate covers only the four login buttons. The agreement and privacy pages,
        // the checkbox and customer service stay reachable without ticking it.
        if (!isAgree && (tv_user_login.getId() == v.getId() || tv_visitor_login.getId() == v.getId() || tv_google.getId() == v.getId() || tv_facebook.getId() == v.getId())) {
            Toast.makeText(mContext, getString(ResourceUtil.getStringId(mContext, "ml_login_agree_hint")), Toast.LENGTH_SHORT).show();
        } else if (tv_user_login.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLLoginFragment());
        } else if (tv_visitor_login.getId() == v.getId()) {
            mPresenter.loginByVisitor();
        } else if (tv_google.getId() == v.getId()) {
            // The provider code must be set before sign-in starts, because updateUI reads the
            // field only after the asynchronous result returns.
            provider = "1";
            googleSignIn();
        } else if (tv_facebook.getId() == v.getId()) {
            provider = "2";
            // The visible text view forwards its click to the Facebook LoginButton, so the SDK
            // runs the login and reports to the callback registered in init.
            btn_facebook.performClick();
        } else if (tv_userAgreement.getId() == v.getId()) {
            // Both documents open in the shared web view fragment, at Api.miluurl plus a fixed
            // path.
            mlLoginActivity.addFragment(new MLWebviewFragment(Api.miluurl + "userAgreement", "用户协议", 0));
        } else if (tv_privacyPolicy.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLWebviewFragment(Api.miluurl + "privacyPolicy", "隐私政策", 0));
        } else if (img_cb.getId() == v.getId()) {
            // The drawable is chosen from the state before the flip. When isAgree is false,
            // ml_account_nxz is set and isAgree becomes true; the next tap sets hw_account_xz and
            // makes it false again.
            if (!isAgree) {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "ml_account_nxz")));
            } else {
                img_cb.setBackground(mContext.getResources().getDrawable(ResourceUtil.getMipapId(mContext, "hw_account_xz")));
            }
            isAgree = !isAgree;
        } else if (ll_service.getId() == v.getId()) {
            mlLoginActivity.addFragment(new MLCustomerServiceCenterFagment(0));
        }
    }

}
