/*
 * Stand-in for the SDK's own server (the game's sign-in and account server), which can't be had
 * here. It answers the requests of the SDK's net layer (DataRequestUtil) on this machine, keeping
 * accounts in memory: form POSTs answered {"code", "msg", "data"}, code 200 meaning done. Email
 * codes are logged instead of mailed (mailedCode reads them back). It is the billing side too: a
 * payment order answers unpaid unless a test has marked the game's order paid (markPaid).
 */
package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class SdkServer {
    /** The port that the manifest's MAIY_SERVER names. */
    public static final int PORT = 28417;
    private static final int OK = 200;

    /** The game's settings. */
    public boolean anonymousLogin = true;
    public List<String> loginMethods = new ArrayList<>(Arrays.asList("google", "fb"));
    public String emailTips = "绑定邮箱后可用邮箱找回账号";
    /** The newest version, and the oldest that may still play without updating. */
    public String latestVersion = "1.0.0";
    public String minimumVersion = "1.0.0";
    public String updateContent = "<b>新版本</b>";
    public String updateUrl = "https://example.com/maiyou.apk";
    /** Every role report and payment order received, newest last. */
    public final List<Map<String, String>> roleReports = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private int nextUid = 10001;

    private static class Account {
        String username;
        String password;
        String email;
        String device;
        String google;
        String facebook;
        String token;
        String altUid;
    }

    public SdkServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        log("listening on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last mailed to email, or null. */
    public synchronized String mailedCode(String email) {
        String bind = codes.get("bind:" + email);
        return bind != null ? bind : codes.get("retrieve:" + email);
    }

    /** An account with an email and a password, as one made in the app would be; returns its username. */
    public synchronized String addAccount(String email, String password) {
        Account account = create();
        account.email = email;
        account.password = password;
        return account.username;
    }

    /** The billing side's answer for the game's order cpOrderId becomes paid. */
    public synchronized void markPaid(String cpOrderId) {
        paidOrders.add(cpOrderId);
    }

    private static void log(String line) {
        System.out.println("[sdk server] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.endsWith(".png")) {
            body = image(path.equals("logo.png") ? new Color(0, 137, 123) : new Color(255, 179, 0));
            type = "image/png";
        } else if (path.equals("userAgreement") || path.equals("privacyPolicy")) {
            String title = path.equals("userAgreement") ? "用户协议" : "隐私政策";
            body = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, Object> answer;
            synchronized (this) {
                answer = answer(path, form);
            }
            log(path + " " + form + " -> " + answer.get("code") + " " + answer.get("msg"));
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        String base = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/";
        switch (path) {
            case "gameInfo": {
                Map<String, Object> info = new HashMap<>();
                info.put("logo", base + "logo.png");
                info.put("is_anony_ring", anonymousLogin);
                info.put("loginMethods", loginMethods);
                info.put("email_tips", emailTips);
                return reply(OK, "ok", info);
            }
            case "version": {
                Map<String, Object> info = new HashMap<>();
                String version = form.getOrDefault("version", "");
                info.put("update", compare(version, latestVersion) < 0);
                info.put("force", compare(version, minimumVersion) < 0);
                info.put("content", updateContent);
                info.put("url", updateUrl);
                return reply(OK, "ok", info);
            }
            case "visitorLogin": {
                if (!anonymousLogin) {
                    return reply(403, "游客登录已关闭", null);
                }
                Account account = find("device", form.get("device"));
                boolean isNew = account == null;
                if (isNew) {
                    account = create();
                    account.device = form.get("device");
                }
                return login(account, isNew);
            }
            case "login": {
                String name = form.getOrDefault("account", "");
                Account account = find("username", name);
                if (account == null) {
                    account = find("email", name);
                }
                if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                    return reply(401, "账号或密码错误", null);
                }
                return login(account, false);
            }
            case "firebaseLogin": {
                String field = "1".equals(form.get("type")) ? "google" : "2".equals(form.get("type")) ? "facebook" : null;
                if (field == null || form.getOrDefault("uid", "").isEmpty()) {
                    return reply(400, "登录方式错误", null);
                }
                Account account = find(field, form.get("uid"));
                boolean isNew = account == null;
                if (isNew) {
                    account = create();
                    set(account, field, form.get("uid"));
                }
                return login(account, isNew);
            }
            case "sendCode": {
                String email = form.getOrDefault("email", "");
                String type = form.getOrDefault("type", "");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return reply(400, "邮箱格式错误", null);
                }
                boolean bound = find("email", email) != null;
                if ("bind".equals(type) && bound) {
                    return reply(409, "该邮箱已被绑定", null);
                }
                if ("retrieve".equals(type) && !bound) {
                    return reply(404, "该邮箱未绑定账号", null);
                }
                if (!"bind".equals(type) && !"retrieve".equals(type)) {
                    return reply(400, "验证码类型错误", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(type + ":" + email, code);
                log("mail to " + email + ": your code is " + code);
                return reply(OK, "验证码已发送", null);
            }
            case "forgetPwd": {
                String email = form.getOrDefault("email", "");
                if (!useCode("retrieve", email, form.get("code"))) {
                    return reply(400, "验证码错误", null);
                }
                Account account = find("email", email);
                account.password = form.get("password");
                return reply(OK, "密码已重置", null);
            }
            case "kefu": {
                List<Map<String, Object>> info = new ArrayList<>();
                info.add(kefu("客服邮箱", "email", "support@example.com", false));
                info.add(kefu("微信客服", "wechat", "maiyou_kefu", false));
                info.add(kefu("Facebook", "fb", "https://www.facebook.com/maiyou", false));
                info.add(kefu("官网", "web", base + "userAgreement", true));
                Map<String, Object> data = new HashMap<>();
                data.put("info", info);
                return reply(OK, "ok", data);
            }
            default:
                break;
        }
        Account account = find("token", form.get("token"));
        if (account == null) {
            return reply(401, "请先登录", null);
        }
        switch (path) {
            case "tokenLogin":
                return login(account, false);
            case "memberInfo": {
                Map<String, Object> info = new HashMap<>();
                info.put("username", account.username);
                info.put("avatar", base + "avatar.png");
                info.put("email", account.email);
                info.put("is_set_password", account.password != null);
                info.put("is_anonymity", account.device != null);
                info.put("is_bind_facebook", account.facebook != null);
                info.put("is_bind_google", account.google != null);
                return reply(OK, "ok", info);
            }
            case "bind": {
                String type = form.getOrDefault("type", "");
                if ("4".equals(type)) {
                    String email = form.getOrDefault("email", "");
                    if (find("email", email) != null) {
                        return reply(409, "该邮箱已被绑定", null);
                    }
                    if (!useCode("bind", email, form.get("code"))) {
                        return reply(400, "验证码错误", null);
                    }
                    account.email = email;
                    return reply(OK, "绑定成功", null);
                }
                String field = "1".equals(type) ? "google" : "2".equals(type) ? "facebook" : null;
                String uid = form.getOrDefault("uid", "");
                if (field == null || uid.isEmpty()) {
                    return reply(400, "绑定方式错误", null);
                }
                if (find(field, uid) != null) {
                    return reply(409, "该账号已被绑定", null);
                }
                set(account, field, uid);
                return reply(OK, "绑定成功", null);
            }
            case "setPassword":
                if (account.password != null) {
                    return reply(409, "已设置过密码", null);
                }
                if (form.getOrDefault("password", "").isEmpty()) {
                    return reply(400, "请输入密码", null);
                }
                account.password = form.get("password");
                return reply(OK, "密码已设置", null);
            case "changePassword":
                if (account.password == null || !account.password.equals(form.get("old_password"))) {
                    return reply(400, "旧密码错误", null);
                }
                account.password = form.get("password");
                return reply(OK, "密码已修改", null);
            case "cancelAccount":
                accounts.remove(account);
                return reply(OK, "账号已注销", null);
            case "roleReport":
                form.put("username", account.username);
                roleReports.add(form);
                return reply(OK, "上报成功", null);
            case "pay": {
                BigDecimal money;
                try {
                    money = new BigDecimal(form.getOrDefault("money", ""));
                } catch (NumberFormatException e) {
                    return reply(400, "金额错误", null);
                }
                if (money.signum() <= 0) {
                    return reply(400, "金额错误", null);
                }
                form.put("username", account.username);
                orders.add(form);
                if (paidOrders.contains(form.get("cp_order_id"))) {
                    return reply(OK, "支付成功", null);
                }
                return reply(402, "订单 " + form.get("cp_order_id") + " 未支付", null);
            }
            default:
                return reply(404, "unknown request " + path, null);
        }
    }

    private static Map<String, Object> kefu(String name, String type, String value, boolean jump) {
        Map<String, Object> item = new HashMap<>();
        item.put("name", name);
        item.put("btn", value);
        item.put("type", type);
        item.put("value", value);
        item.put("is_jump", jump);
        return item;
    }

    private Account create() {
        Account account = new Account();
        account.altUid = String.valueOf(nextUid++);
        account.username = "my" + account.altUid;
        accounts.add(account);
        return account;
    }

    private Map<String, Object> login(Account account, boolean isNew) {
        account.token = UUID.randomUUID().toString();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> info = new HashMap<>();
        info.put("username", account.username);
        info.put("token", account.token);
        info.put("alt_uid", account.altUid);
        info.put("logintime", time);
        info.put("sign", UUID.nameUUIDFromBytes((account.altUid + time).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        info.put("is_new_user", isNew);
        info.put("is_bind_email", account.email != null);
        return reply(OK, "登录成功", info);
    }

    private boolean useCode(String type, String email, String code) {
        String sent = codes.get(type + ":" + email);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(type + ":" + email);
        return true;
    }

    private Account find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Account account : accounts) {
            if (value.equals(get(account, field))) {
                return account;
            }
        }
        return null;
    }

    private static String get(Account account, String field) {
        switch (field) {
            case "username": return account.username;
            case "email": return account.email;
            case "device": return account.device;
            case "google": return account.google;
            case "facebook": return account.facebook;
            default: return account.token;
        }
    }

    private static void set(Account account, String field, String value) {
        if (field.equals("google")) {
            account.google = value;
        } else {
            account.facebook = value;
        }
    }

    /** Compares dotted version numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
