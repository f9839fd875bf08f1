/*
 * Kept by SPUtils as JSON under sp_key_member_info and read back through DataUtil.getMemberInfo,
 * which gives an empty MemberInfo when none is stored; only email can be changed after reading.
 */
package com.raldeto.maiysdk.bean;

/** The logged-in account as the SDK server describes it; the field names are its JSON keys. */
public class MemberInfo {
    private String username;
    private String avatar;
    private String email;
    private boolean is_set_password;
    private boolean is_anonymity;
    private boolean is_bind_facebook;
    private boolean is_bind_google;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The one setter; a changed email lasts only if the object is stored again.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isIs_set_password() {
        return is_set_password;
    }

    public boolean isIs_anonymity() {
        return is_anonymity;
    }

    public boolean isIs_bind_facebook() {
        return is_bind_facebook;
    }

    public boolean isIs_bind_google() {
        return is_bind_google;
    }
}
