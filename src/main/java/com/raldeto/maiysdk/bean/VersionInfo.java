package com.raldeto.maiysdk.bean;

/** The SDK server's answer to the update check; the field names are its JSON keys. */
public class VersionInfo {
    private boolean update;
    private boolean force;
    private String content;
    private String url;

    public boolean isUpdate() {
        return update;
    }

    public boolean isForce() {
        return force;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
