/*
 * Read-only holder: the server's list arrives as InfoBean entries with five plain fields, and the
 * customer-service fragment passes getInfo() straight to its list adapter.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/** The customer-service list from the SDK server; the field names are its JSON keys. */
public class KefuInfo {
    /**
     * Stays null until filled; nothing here gives it a default.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String name;
        private String btn;
        private String type;
        private String value;
        private boolean is_jump;

        public String getName() {
            return name;
        }

        public String getBtn() {
            return btn;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public boolean isIs_jump() {
            return is_jump;
        }
    }
}
