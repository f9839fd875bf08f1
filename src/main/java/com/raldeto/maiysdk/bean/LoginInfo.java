package com.raldeto.maiysdk.bean;

/** The SDK server's answer to a login; the field names are the server's JSON keys. */
public class LoginInfo {
    private String username;
    private String token;
    private String alt_uid;
    private String logintime;
    private String sign;
    private boolean is_new_user;
    private boolean is_bind_email;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAlt_uid() {
        return alt_uid;
    }

    public String getLogintime() {
        return logintime;
    }

    public String getSign() {
        return sign;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public boolean isIs_bind_email() {
        return is_bind_email;
    }
}
