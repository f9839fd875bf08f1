/*
 * Sends every SDK request to the server and returns the result on the main thread. Each public
 * method builds an Answer and calls post. post reads the stored token, form-encodes the parameters
 * on a new thread, parses the JSON reply, and posts the outcome back through a main-looper
 * Handler. Answer.fail shows a toast by default; the version, login, role-report and pay requests
 * override it. Any network, HTTP-status or parse failure becomes code -1, with the exception text
 * as its message.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.KefuInfo;
import com.raldeto.maiysdk.bean.LoginInfo;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.VersionInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.ObjectCallBack;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.net.Api;
import com.raldeto.maiysdk.net.SPUtils;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * The one place that talks to the SDK server. Each request is a form POST to Api.miluurl + its path
 * with the stored login token; the server answers {"code", "msg", "data"}, code 200 meaning done.
 * The answer arrives on the main thread; an answer for a screen that has closed is dropped. Unless
 * a method says otherwise, a refusal shows the server's message as a toast.
 */
public class DataRequestUtil {
    /**
     * Any other code goes to fail, including -1, which marks a local failure.
     */
    private static final int OK = 200;
    private final Context context;
    /**
     * Turns the reply's data element into the bean class each request names.
     */
    private final Gson gson = new Gson();

    private DataRequestUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call, so nothing is shared between requests. If the context
     * passed is an Activity, the answer is dropped once that Activity is destroyed.
     */
    public static DataRequestUtil getInstance(Context context) {
        return new DataRequestUtil(context);
    }

    /**
     * success gets the data element, which may be null, together with msg. The default fail toasts
     * msg, which for a local failure is the exception's text.
     */
    private abstract class Answer {
        abstract void success(JsonElement data, String msg);

        void fail(int code, String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** An answer that hands the callback the data as type, or the server's message when type is null. */
    private Answer answer(final Class<?> type, final ObjectCallBack callback) {
        return new Answer() {
            @Override
            void success(JsonElement data, String msg) {
                // A null type hands over the msg string instead of data; sendCode, forgetPwd,
                // bind, setPassword, changePassword and cancelAccount all use this form.
                callback.getCallBack(type == null ? msg : gson.fromJson(data, type));
            }
        };
    }

    /** params: names and values in turn. */
    private void post(final String path, final Answer answer, final String... params) {
        final String token = SPUtils.getSharedStringData(context, "sp_key_ssgo_login_token");
        // The Handler is bound to the main looper, so the answer always runs on the UI thread,
        // whichever thread called post.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JsonElement data = null;
                try {
                    // The token always comes first. Only values are URL-encoded, so names must
                    // already be form-safe. For example, account "a b" and password "x&y" give
                    // token=…&account=a+b&password=x%26y.
                    StringBuilder body = new StringBuilder("token=").append(URLEncoder.encode(token, "UTF-8"));
                    // Parameters are read in pairs. An odd count makes params[i + 1] go out of
                    // bounds, and a null value makes URLEncoder throw; both are caught below and
                    // end as code -1.
                    for (int i = 0; i < params.length; i += 2) {
                        body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(Api.miluurl + path).openConnection();
                    // Each timeout is 10 seconds; a timeout throws and is reported as code -1.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Enabling output makes HttpURLConnection send a POST with the body written
                    // below.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    // getInputStream throws for HTTP error statuses, so a 4xx or 5xx reply becomes
                    // code -1. The server's own codes arrive only inside a JSON body.
                    try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                        // A reply without "code" or "msg", or one that is not a JSON object,
                        // throws here and is caught as code -1.
                        code = json.get("code").getAsInt();
                        msg = json.get("msg").getAsString();
                        // data is left null when the key is absent.
                        data = json.get("data");
                    }
                } catch (Exception e) {
                    // Every failure, from encoding to parsing, ends here; its message is the
                    // exception's class and text.
                    code = -1;
                    msg = e.toString();
                }
                // Copied into final locals so the main-thread Runnable can capture them.
                final int answerCode = code;
                final String answerMsg = msg;
                final JsonElement answerData = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A destroyed Activity context drops the answer, so neither callbacks nor
                        // toasts reach a closed screen. Any other context, such as the application
                        // context, always gets the answer.
                        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                            return;
                        }
                        if (answerCode == OK) {
                            answer.success(answerData, answerMsg);
                        } else {
                            answer.fail(answerCode, answerMsg);
                        }
                    }
                });
            }
        }).start();
    }

    /** Keeps the game's settings for DataUtil.getGeneral. */
    public void getGameInfo() {
        post("gameInfo", answer(GetGameInfo.class, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                // Saved only on success; a refusal just shows the default toast.
                SPUtils.setSharedObjectData(context, "sp_key_game_info", object);
            }
        }));
    }

    /** The callback gets the VersionInfo, or null when the server could not say. */
    public void updateApp(final ObjectCallBack callback) {
        // Sends the app's versionName. A refusal or network error calls back with null and shows
        // no toast.
        post("version", new Answer() {
            @Override
            void success(JsonElement data, String msg) {
                callback.getCallBack(gson.fromJson(data, VersionInfo.class));
            }

            @Override
            void fail(int code, String msg) {
                callback.getCallBack(null);
            }
        }, "version", DeviceUtil.getVersion(context));
    }

    /** A login hands success the LoginInfo and fail the server's message. */
    private Answer loginAnswer(final ObjectCallBack success, final ObjectCallBack fail) {
        // Overrides fail so a login refusal shows no toast and is passed to the caller's fail
        // callback instead.
        return new Answer() {
            @Override
            void success(JsonElement data, String msg) {
                success.getCallBack(gson.fromJson(data, LoginInfo.class));
            }

            @Override
            void fail(int code, String msg) {
                fail.getCallBack(msg);
            }
        };
    }

    /** The visitor account is this device's, kept under a device id made on first use. */
    public void loginByVisitor(ObjectCallBack success, ObjectCallBack fail) {
        String device = SPUtils.getSharedStringData(context, "sp_key_device_id");
        // On first use, a random UUID is stored; each later visitor login sends the same id for as
        // long as it stays stored.
        if (device.isEmpty()) {
            device = UUID.randomUUID().toString();
            SPUtils.setSharedStringData(context, "sp_key_device_id", device);
        }
        // GPS_ADID stays empty until the advertising id has been read, and it is sent as it
        // stands.
        post("visitorLogin", loginAnswer(success, fail), "device", device, "gps_adid", Constants.GPS_ADID);
    }

    public void login(String account, String password, ObjectCallBack success, ObjectCallBack fail) {
        post("login", loginAnswer(success, fail), "account", account, "password", password);
    }

    /** The remembered account logs in again with its stored token. */
    public void loginByToken(ObjectCallBack success, ObjectCallBack fail) {
        // Sends only the token, which post always adds.
        post("tokenLogin", loginAnswer(success, fail));
    }

    /** type: "1" Google, "2" Facebook. */
    public void loginByFirebase(String uid, String type, ObjectCallBack success, ObjectCallBack fail) {
        post("firebaseLogin", loginAnswer(success, fail), "uid", uid, "type", type);
    }

    /** type: "bind" or "retrieve"; the callback gets the server's message. */
    public void sendEmailCode(String email, String type, ObjectCallBack callback) {
        post("sendCode", answer(null, callback), "email", email, "type", type);
    }

    /** The callback gets the server's message. */
    public void forgetPwd(String email, String password, String code, ObjectCallBack callback) {
        post("forgetPwd", answer(null, callback), "email", email, "password", password, "code", code);
    }

    /** type: "1" Google uid, "2" Facebook uid, "4" email with its code. The callback gets the server's message. */
    public void bindAccount(String email, String code, String phone, String phoneCode, String type, String uid, ObjectCallBack callback) {
        // All six pairs are sent every time, so any field that does not apply must still be
        // non-null; a null value ends the request as code -1.
        post("bind", answer(null, callback), "email", email, "code", code, "phone", phone,
                "phone_code", phoneCode, "type", type, "uid", uid);
    }

    public void setPassword(String password, ObjectCallBack callback) {
        post("setPassword", answer(null, callback), "password", password);
    }

    public void changePassword(String oldPassword, String password, ObjectCallBack callback) {
        post("changePassword", answer(null, callback), "old_password", oldPassword, "password", password);
    }

    /** The callback gets the server's message once the account is gone. */
    public void cancelAccountNumber(ObjectCallBack callback) {
        post("cancelAccount", answer(null, callback));
    }

    public void getMemberInfo(final MemberInfoCallBack callback) {
        // Adapts the generic callback to MemberInfoCallBack; the object is already a MemberInfo at
        // this point.
        post("memberInfo", answer(MemberInfo.class, new ObjectCallBack() {
            @Override
            public void getCallBack(Object object) {
                callback.getCallBack((MemberInfo) object);
            }
        }));
    }

    public void getKefuInfo(ObjectCallBack callback) {
        post("kefu", answer(KefuInfo.class, callback));
    }

    public void roleReport(String roleId, String roleName, String level, String serverId, String serverName,
                           final OnReportedDataListener listener) {
        // Both outcomes go to the listener, and no toast is shown; a network failure reaches
        // reporteError with code -1.
        post("roleReport", new Answer() {
            @Override
            void success(JsonElement data, String msg) {
                listener.reporteSuccess(new ReportedDataCallback(msg));
            }

            @Override
            void fail(int code, String msg) {
                listener.reporteError(new ReporteErrorMsg(code, msg));
            }
        }, "role_id", roleId, "role_name", roleName, "level", level, "server_id", serverId, "server_name", serverName);
    }

    /** money in yuan, e.g. "6.00". The listener hears whether the order is paid. */
    public void pay(String money, String cpOrderId, String playerId, String goodsName, String goodsDesc, String serverId,
                    String attach, final OnPaymentListener listener) {
        // Both outcomes go to the listener with no toast; a network failure arrives as
        // PaymentErrorMsg with code -1 and the exception text.
        post("pay", new Answer() {
            @Override
            void success(JsonElement data, String msg) {
                listener.paymentSuccess(new PaymentCallbackInfo(msg));
            }

            @Override
            void fail(int code, String msg) {
                listener.paymentError(new PaymentErrorMsg(code, msg));
            }
        }, "money", money, "cp_order_id", cpOrderId, "player_id", playerId, "goods_name", goodsName,
                "goods_desc", goodsDesc, "server_id", serverId, "attach", attach);
    }
}
