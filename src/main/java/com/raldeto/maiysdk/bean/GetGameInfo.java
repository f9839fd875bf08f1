package com.raldeto.maiysdk.bean;

import java.util.List;

/** The game's settings from the SDK server; the field names are the server's JSON keys. */
public class GetGameInfo {
    private String logo;
    private boolean is_anony_ring;
    private List<String> loginMethods;
    private String email_tips;

    public String getLogo() {
        return logo;
    }

    public boolean isIs_anony_ring() {
        return is_anony_ring;
    }

    public List<String> getLoginMethods() {
        return loginMethods;
    }

    public String getEmail_tips() {
        return email_tips;
    }
}
