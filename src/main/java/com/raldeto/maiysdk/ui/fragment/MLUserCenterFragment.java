/*
 * Shows the signed-in member's account screen: avatar, name, password state, bound email, Facebook
 * and Google link status, plus rows for language, agreement, customer service, account deletion
 * and account switching. initView finds every view, shows the social rows the general config
 * allows, loads localized labels, sets up the sign-in clients and then requests member info, whose
 * arrival fills the rows and reveals the scroll view. Linking a social account runs that
 * provider's sign-in, exchanges its token for a Firebase user, and sends the user's uid with the
 * provider code chosen in onClick to bindAccount, after which member info is fetched again.
 * Picking a language stores the chosen label, changes the resource locale, reloads labels and
 * data, and tells the host activity. Deleting or switching the account finishes only through the
 * static personalCenterCallBack_logoff, and only when it is non-null.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.interfaces.CeateAltCallBack;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.BasesFragment;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;
import com.raldeto.maiysdk.ui.activity.MLMainActivity;
import com.raldeto.maiysdk.ui.contract.LoginContract;
import com.raldeto.maiysdk.ui.presenter.LoginPresenter;
import com.raldeto.maiysdk.util.Constants;
import com.raldeto.maiysdk.util.DataRequestUtil;
import com.raldeto.maiysdk.util.DialogUtil;
import com.raldeto.maiysdk.util.ImageLoaderUtils;
import com.raldeto.maiysdk.util.LanguageUtils;
import com.raldeto.maiysdk.util.ResourceUtil;
import com.raldeto.maiysdk.util.StringUtil;

import java.util.Locale;

/**
 * Acts as the LoginContract view for its presenter and as the single click listener for every row,
 * telling rows apart by view id.
 */
public class MLUserCenterFragment extends BasesFragment<LoginPresenter> implements LoginContract.View, View.OnClickListener {
    private TextView tv_userName, tv_setPassword, tv_email, tv_facebook, tv_google, tv_kefu, tv_language;
    private RelativeLayout rl_change_password, rl_bind_email, rl_facebook, rl_google, rl_language, rl_account_cancellation, rl_agreement;
    private LinearLayout rl_kefu;
    private TextView bt_switch_login,tv_emailKey,tv_facebookKey,tv_googleKey,tv_languageKey,tv_xieyiKey,tv_zhuxiaoKey;
    private ImageView img_userPic;
    private LoginButton btn_facebook;
    private SignInClient signInClient;
    private FirebaseAuth mAuth;
    private CallbackManager mCallbackManager;
    /**
     * Null until the first successful getMemberInfo callback; the password, email, Facebook and
     * Google click branches return early while it is null.
     */
    MemberInfo memberInfo;
    MaiySDKManager miluSDKManager;
    MLMainActivity mainActivity;
    private NestedScrollView scrollView;
    /**
     * Firebase uid of the last successful social sign-in; a failed or cancelled sign-in leaves the
     * previous value in place.
     */
    String uid;
    /**
     * Provider code sent to bindAccount; onClick sets it just before starting a sign-in, so
     * updateUI binds under whichever row was tapped last.
     */
    String provider = "";
    /**
     * Localized labels filled by setLanguage; they stay null until setLanguage sees a language
     * value of 0, 1 or 2.
     */
    String jianti,fanti,dialogTips,unsubscribeDesc,switchAccount,emailBinded,facebookBinded,googleBinded,bind,unBind,setPassword,editPassword;

    /**
     * Static hook run after account deletion or account switching; because it is static, it is
     * shared by every instance of this fragment.
     */
    public static PersonalCenterCallBack personalCenterCallBack_logoff;

    @Override
    protected View instantiateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept in rootView and reused, so a second call returns the same
        // views instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_uesr_center_fragment"), container, false);
        }
        // All three base-class flags are set on every call, including when the cached view is
        // returned.
        isPrepared = true;
        isVisible = true;
        isFirstLoad = true;
        return rootView;
    }

    @Override
    protected void initView() {
        // The host must be MLMainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MLMainActivity) getActivity();
        miluSDKManager = MaiySDKManager.getInstance(getActivity());
        scrollView = rootView.findViewById(ResourceUtil.getId(getActivity(), "scrollView"));
        img_userPic = rootView.findViewById(ResourceUtil.getId(getActivity(), "img_userPic"));
        tv_kefu = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_kefu"));
        tv_userName = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_userName"));
        tv_setPassword = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_setPassword"));
        tv_email = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_email"));
        tv_facebook = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_facebook"));
        tv_google = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_google"));
        tv_language = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_language"));

        rl_change_password = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_change_password"));
        rl_bind_email = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_bind_email"));
        rl_facebook = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_facebook"));
        rl_google = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_google"));
        rl_language = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_language"));
        rl_account_cancellation = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_account_cancellation"));
        rl_kefu = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_kefu"));
        rl_agreement = rootView.findViewById(ResourceUtil.getId(getActivity(), "rl_agreement"));

        bt_switch_login = rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_switch_login"));

        tv_emailKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_emailKey"));
        tv_facebookKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_facebookKey"));
        tv_googleKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_googleKey"));
        tv_languageKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_languageKey"));
        tv_xieyiKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_xieyiKey"));
        tv_zhuxiaoKey = rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_zhuxiaoKey"));

        btn_facebook = rootView.findViewById(ResourceUtil.getId(mContext, "btn_facebook"));
        // The LoginButton is never tapped by the user directly: the Facebook row calls
        // performClick on it, and these permissions apply to that login.
        btn_facebook.setPermissions("email", "public_profile");

        rl_change_password.setOnClickListener(this);
        rl_bind_email.setOnClickListener(this);
        rl_facebook.setOnClickListener(this);
        rl_google.setOnClickListener(this);
        rl_language.setOnClickListener(this);
        tv_language.setOnClickListener(this);
        bt_switch_login.setOnClickListener(this);
        rl_account_cancellation.setOnClickListener(this);
        rl_kefu.setOnClickListener(this);
        rl_agreement.setOnClickListener(this);

        // Rows are only switched to visible for the "google" and "fb" entries; with no config, no
        // method list, or neither entry, both rows keep the visibility set in the layout.
        if (DataUtil.getGeneral(mContext) != null && DataUtil.getGeneral(mContext).getLoginMethods() != null) {
            for (String method : DataUtil.getGeneral(mContext).getLoginMethods()) {
                if (method.equals("google"))
                    rl_google.setVisibility(View.VISIBLE);
                if (method.equals("fb"))
                    rl_facebook.setVisibility(View.VISIBLE);

            }
        }
        // labels must be loaded before init() stores the default language label
        setLanguage();
        init();

        setData();
    }

    /**
     * Picks the label set from LanguageUtils.getLanguage: 0 and 1 share the default resources, 2
     * uses the "_fan" resources, and any other value changes nothing, so earlier labels and
     * strings stay as they were.
     */
    private void setLanguage() {
        switch (LanguageUtils.getLanguage(getActivity())){
            case 0:
            case 1:
                tv_kefu.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_login_kefu_title")));
                tv_emailKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_bind_email")));
                tv_facebookKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_select_login_facebook")));
                tv_googleKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_select_login_google")));
                tv_languageKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_language")));
                tv_xieyiKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_agreement")));
                tv_zhuxiaoKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_unsubscribe")));
                bt_switch_login.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_switch_account")));

                bind = getString(ResourceUtil.getStringId(getActivity(),"ml_main_bind"));
                unBind = getString(ResourceUtil.getStringId(getActivity(),"ml_main_unbind"));
                setPassword = getString(ResourceUtil.getStringId(getActivity(),"ml_main_set_password"));
                editPassword = getString(ResourceUtil.getStringId(getActivity(),"ml_main_change_password"));
                jianti = getString(ResourceUtil.getStringId(getActivity(),"ml_main_jianti"));
                fanti = getString(ResourceUtil.getStringId(getActivity(),"ml_main_fanti"));
                dialogTips = getString(ResourceUtil.getStringId(getActivity(),"ml_dialog_tips"));
                unsubscribeDesc = getString(ResourceUtil.getStringId(getActivity(),"ml_dialog_unsubscribe_desc"));
                switchAccount = getString(ResourceUtil.getStringId(getActivity(),"ml_dialog_switch_account_desc"));
                emailBinded = getString(ResourceUtil.getStringId(getActivity(),"ml_main_email_binded"));
                facebookBinded = getString(ResourceUtil.getStringId(getActivity(),"ml_main_facebook_account"));
                googleBinded = getString(ResourceUtil.getStringId(getActivity(),"ml_main_google_binded"));
                break;
            case 2:
                tv_kefu.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_pay_kefu_fan")));
                tv_emailKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_bind_email_fan")));
                tv_facebookKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_select_login_facebook_fan")));
                tv_googleKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_select_login_google_fan")));
                tv_languageKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_language_fan")));
                tv_xieyiKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_agreement_fan")));
                tv_zhuxiaoKey.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_unsubscribe_fan")));
                bt_switch_login.setText(getString(ResourceUtil.getStringId(getActivity(),"ml_main_switch_account_fan")));

                bind = getString(ResourceUtil.getStringId(getActivity(),"ml_main_bind_fan"));
                unBind = getString(ResourceUtil.getStringId(getActivity(),"ml_main_unbind_fan"));
                setPassword = getString(ResourceUtil.getStringId(getActivity(),"ml_main_set_password_fan"));
                editPassword = getString(ResourceUtil.getStringId(getActivity(),"ml_main_change_password_fan"));

                jianti = getString(ResourceUtil.getStringId(getActivity(),"ml_main_jianti_fan"));
                fanti = getString(ResourceUtil.getStringId(getActivity(),"ml_main_fanti_fan"));
                dialogTips = getString(ResourceUtil.getStringId(getActivity(),"ml_dialog_tips_fan"));
                unsubscribeDesc = getString(ResourceUtil.getStringId(getActivity(),"ml_dialog_unsubscribe_desc_fan"));
                switchAccount = getString(ResourceUtil.getStringId(getActivity(),"ml_dialog_switch_account_desc_fan"));
                emailBinded = getString(ResourceUtil.getStringId(getActivity(),"ml_main_email_binded_fan"));
                facebookBinded = getString(ResourceUtil.getStringId(getActivity(),"ml_main_facebook_account_fan"));
                googleBinded = getString(ResourceUtil.getStringId(getActivity(),"ml_main_google_binded_fan"));
                break;
        }

    }

    /**
     * Asynchronous: the callback may run after this method returns, and a null result leaves every
     * view and the scroll view's visibility untouched.
     */
    public void setData() {
        DataRequestUtil.getInstance(getActivity()).getMemberInfo(new MemberInfoCallBack() {
            @Override
            public void getCallBack(MemberInfo info) {
                if (info != null) {
                    memberInfo = info;
                    // The fetched member is also written to shared preferences under
                    // "sp_key_member_info", replacing any earlier copy.
                    SPUtils.setSharedObjectData(getActivity(), "sp_key_member_info", memberInfo);
                    // When the member has no avatar, or it fails to load, the "ml_toux" mipmap is
                    // used as the fallback image.
                    ImageLoaderUtils.displayCircle(mContext, img_userPic, memberInfo.getAvatar(), ResourceUtil.getMipapId(getActivity(), "ml_toux"));
                    tv_userName.setText(memberInfo.getUsername());//用户名
                    // These texts depend on the strings from setLanguage; for example,
                    // is_set_password true shows editPassword, and false shows setPassword.
                    tv_setPassword.setText(memberInfo.isIs_set_password() ? editPassword : setPassword);//修改密码 SetPassword
                    tv_email.setText(!StringUtil.isEmpty(memberInfo.getEmail()) ? memberInfo.getEmail() : unBind);//邮箱
                    tv_facebook.setText(memberInfo.isIs_bind_facebook() ? bind : unBind);//Facebook
                    tv_google.setText(memberInfo.isIs_bind_google() ? bind : unBind);//Google
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Needs setLanguage to have run first, because the default language label stored below is the
     * jianti string.
     */
    private void init() {
        // The Google sign-in client, Facebook callback manager and FirebaseAuth created here are
        // used by every later sign-in and bind step.
        signInClient = Identity.getSignInClient(getActivity());
        mCallbackManager = CallbackManager.Factory.create();

        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();
        // Only an empty stored value is replaced, so a label the user chose earlier survives; the
        // text view then always shows what is stored.
        if (StringUtil.isEmpty(SPUtils.getSharedStringData(mContext, "sp_key_language"))) {
            SPUtils.setSharedStringData(mContext, "sp_key_language", jianti);
        }
        tv_language.setText(SPUtils.getSharedStringData(mContext, "sp_key_language"));
        // A successful Facebook login goes on to Firebase, while cancel and error call
        // updateUI(null), which only closes the loading dialog.
        btn_facebook.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "facebook:onSuccess:" + loginResult);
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
     * Called with the launcher's result data; getSignInCredentialFromIntent throws ApiException
     * when that data holds no credential, and the catch then just closes the loading dialog.
     */
    private void handleSignInResult(Intent data) {
        try {
            SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
            String idToken = credential.getGoogleIdToken();
            Log.d(TAG, "firebaseAuthWithGoogle:" + credential.getId());
            firebaseAuthWithGoogle(idToken);
        } catch (ApiException e) {
            Log.w(TAG, "Google sign in failed", e);
            updateUI(null);
        }
    }

    /**
     * Shows a non-cancelable loading dialog, wraps the Google ID token (no access token) in a
     * Firebase credential and signs in with it.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getActivity(), "Authentication Failed.", Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                        // Closes the dialog after either branch; updateUI has already closed it,
                        // so this second call just repeats that.
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }

    /**
     * Requests the Google sign-in intent using the server client id from the
     * "default_web_client_id" string resource. A failure is only logged, so no dialog opens and
     * nothing is bound.
     */
    private void googleSignIn() {
        GetSignInIntentRequest signInRequest = GetSignInIntentRequest.builder().setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                .build();
        signInClient.getSignInIntent(signInRequest)
                .addOnSuccessListener(new OnSuccessListener<PendingIntent>() {
                    @Override
                    public void onSuccess(@NonNull PendingIntent pendingIntent) {
                        launchSignIn(pendingIntent);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Google Sign-in failed", e);
                    }
                });
    }

    /**
     * One-tap variant limited to accounts that already authorized the app; its pending intent goes
     * through the same launcher and result handling as googleSignIn.
     */
    private void oneTapSignIn() {
        BeginSignInRequest signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(getString(ResourceUtil.getStringId(getActivity(), "default_web_client_id")))
                        .setFilterByAuthorizedAccounts(true)
                        .build())
                .build();

        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(@NonNull BeginSignInResult result) {
                        launchSignIn(result.getPendingIntent());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    /**
     * Registered in a field initializer, i.e. during construction, because
     * registerForActivityResult must be called before the fragment is created. The result data is
     * forwarded whatever the result code.
     */
    @NonNull
    private final ActivityResultLauncher<IntentSenderRequest> signInLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    handleSignInResult(result.getData());
                }
            });

    /**
     * Wraps the PendingIntent in an IntentSenderRequest for the launcher; any exception while
     * launching is logged and swallowed, and no dialog is open yet at that point.
     */
    private void launchSignIn(PendingIntent pendingIntent) {
        try {
            IntentSenderRequest intentSenderRequest =
                    new IntentSenderRequest.Builder(pendingIntent).build();
            signInLauncher.launch(intentSenderRequest);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't start Sign In: " + e.getLocalizedMessage());
        }
    }

    /**
     * Follows the same path as firebaseAuthWithGoogle, but builds the Firebase credential from the
     * Facebook access-token string.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        LoadingDialog.showDialogForLoading((Activity) mContext, "", false);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }

    /**
     * Signs out of Firebase first, then the Google identity client; once the Google sign-out
     * completes, updateUI(null) just closes the loading dialog.
     */
    private void signOut() {
        mAuth.signOut();
        signInClient.signOut().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                updateUI(null);
            }
        });
    }

    /**
     * Always closes the loading dialog first, so every success and failure path ends here with no
     * dialog left open.
     */
    private void updateUI(FirebaseUser user) {
        LoadingDialog.cancelDialogForLoading();
        if (user != null) {
            uid = user.getUid();
            // For example, after tapping the Google row provider is "1", so the call sends four
            // empty strings, "1" and the new uid. The reply's content is ignored and member info
            // is fetched again to refresh the bind labels.
            DataRequestUtil.getInstance(getActivity()).bindAccount("", "", "", "", provider, uid, new ObjectCallBack() {
                @Override
                public void getCallBack(Object callback) {
                    setData();
                }
            });

        }
        Log.e("mfp", "uid：" + uid);
    }

    @Override
    public void onClick(View v) {
        // Password row trace: already set opens the change screen; not set and anonymous with no
        // email opens email binding first; not set and anonymous with an email, or not set and not
        // anonymous, opens set-password.
        if (rl_change_password.getId() == v.getId()) {
            if (memberInfo == null) {
                return;
            }
            if (!memberInfo.isIs_set_password()) {
                if (memberInfo.isIs_anonymity()) {
                    if (StringUtil.isEmpty(memberInfo.getEmail())) {
                        mainActivity.addFragment(new MLBindEmailFragment());
                    } else {
                            mainActivity.addFragment(new MLSetPassWordFragment());
                    }
                } else {
                    mainActivity.addFragment(new MLSetPassWordFragment());
                }
            }else {
                    mainActivity.addFragment(new MLChangePasswordFragment());
            }
        } else if (rl_bind_email.getId() == v.getId()) {
            if (memberInfo == null) {
                return;
            }
            // An empty email opens the bind screen; a non-empty one shows the emailBinded toast
            // instead.
            if (StringUtil.isEmpty(memberInfo.getEmail())) {
                mainActivity.addFragment(new MLBindEmailFragment());
            } else
                Toast.makeText(getActivity(), emailBinded, Toast.LENGTH_SHORT).show();
        } else if (rl_facebook.getId() == v.getId()) {
            if (memberInfo == null) {
                return;
            }
            // provider must be set before performClick, because the Facebook callback later
            // reaches updateUI, which reads it.
            if (!memberInfo.isIs_bind_facebook()) {
                provider = "2";
                btn_facebook.performClick();
            } else
                Toast.makeText(getActivity(), facebookBinded, Toast.LENGTH_SHORT).show();
        } else if (rl_google.getId() == v.getId()) {
            if (memberInfo == null) {
                return;
            }
            // provider "1" is stored before the asynchronous Google flow starts, for the same
            // reason as the Facebook branch.
            if (!memberInfo.isIs_bind_google()) {
                provider = "1";
                googleSignIn();
            } else
                Toast.makeText(getActivity(), googleBinded, Toast.LENGTH_SHORT).show();

        } else if (rl_language.getId() == v.getId()) {
            // The language row and its value text both open the same chooser.
            chooseLanguage();
        } else if (tv_language.getId() == v.getId()) {
            chooseLanguage();
        } else if (rl_agreement.getId() == v.getId()) {
            // The agreement page address is Api.miluurl followed by "userAgreement", and it opens
            // inside the host activity's fragment stack.
            mainActivity.addFragment(new MLWebviewFragment(Api.miluurl + "userAgreement", "用户协议",1));
        } else if (rl_account_cancellation.getId() == v.getId()) {
            // Account deletion asks for confirmation first; after cancelAccountNumber, only a
            // non-null reply with a registered callback recycles the SDK manager and then runs the
            // callback.
            DialogUtil.ConfirmPopup(mContext, dialogTips, unsubscribeDesc, new CeateAltCallBack() {
                @Override
                public void getCallBack() {
                    DataRequestUtil.getInstance(mContext).cancelAccountNumber(new ObjectCallBack() {
                        @Override
                        public void getCallBack(Object data) {
                            if (data != null) {
                                if (personalCenterCallBack_logoff != null) {
                                    miluSDKManager.recycle();
                                    personalCenterCallBack_logoff.getCallBack();
                                }
                            }
                        }
                    });
                }
            });
        } else if (rl_kefu.getId() == v.getId()) {
            // Opens the customer service screen in the host activity's fragment stack.
            mainActivity.addFragment(new MLCustomerServiceCenterFagment(1));
        } else if (bt_switch_login.getId() == v.getId()) {
            // After confirmation, the SDK manager switches accounts before the callback runs; when
            // the callback is null, confirming does nothing at all.
            DialogUtil.ConfirmPopup(mContext, dialogTips, switchAccount, new CeateAltCallBack() {
                @Override
                public void getCallBack() {
                    if (personalCenterCallBack_logoff != null) {
                        miluSDKManager.SwitchAccounts();
                        personalCenterCallBack_logoff.getCallBack();
                    }
                }
            });
        }
    }

    /**
     * The chooser must return a String label. It is stored and shown first; it then maps to
     * Locale.CHINA when it equals jianti and Locale.TAIWAN when it equals fanti, and any other
     * label changes no locale. The host activity's setLanguage runs in every case.
     */
    private void chooseLanguage() {
        DialogUtil.showChooseLanguageView(mContext, new ObjectCallBack() {
            @Override
            public void getCallBack(Object data) {
                String language = (String) data;
                SPUtils.setSharedStringData(mContext, "sp_key_language", language);
                tv_language.setText(language);
                if (language.equals(jianti)) {
                    switchLanguage(Locale.CHINA);
                } else if (language.equals(fanti)) {
                    switchLanguage(Locale.TAIWAN);
                }
                mainActivity.setLanguage();
            }
        });
    }

    /**
     * data must be non-null; any string containing the REFRESH_USER_CENTER constant reloads the
     * labels and member info.
     */
    public void onEventMainThread(String data) {
        if (data.contains(Constants.broadcast.REFRESH_USER_CENTER)) {
            setLanguage();
            setData();
        }
    }

    /**
     * Changes the locale on the base context's shared resources, then reloads labels and member
     * info so the bind and password words are rebuilt. Finally it lets the host activity refresh
     * its own views.
     */
    private void switchLanguage(Locale locale) {
        Configuration config = getActivity().getBaseContext().getResources().getConfiguration();
        Resources resources = getActivity().getBaseContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.setLocale(locale);
        resources.updateConfiguration(config, dm);

        setLanguage();
        setData();
        mainActivity.switchLanguage();
    }

    /**
     * Presenter login results are not used here; this screen updates only through the
     * DataRequestUtil callbacks.
     */
    @Override
    public void loginSuccess(LoginInfo loginInfo) {

    }

    /**
     * Presenter login failures are likewise ignored; sign-in errors are handled by the Firebase
     * and Facebook callbacks above.
     */
    @Override
    public void loginFail(String error) {

    }
}
