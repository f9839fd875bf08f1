package com.raldeto.maiysdk.util;

public class Constants {
    /** The Google advertising id, once Adjust has read one. */
    public static String GPS_ADID = "";

    /** A Google Play build sends its updates through the store. */
    public static boolean isGoogleChannel(String channel) {
        return "google".equals(channel);
    }

    /** LoginErrorMsg codes. */
    public static class error {
        public static final int SDK_LOGIN = 1001;
        public static final int GOOGLE_LOGIN_01 = 2001;
        public static final int GOOGLE_LOGIN_02 = 2002;
        public static final int GOOGLE_LOGIN_03 = 2003;
        public static final int GOOGLE_LOGIN_04 = 2004;
    }

    /** Analytics event and parameter names. */
    public static class event {
        public static final String REGISTER = "fb_mobile_complete_registration";
        public static final String REGISTER_TYPE = "registration_method";
        public static final String REGISTER_USERNAME = "username";
    }

    /** EventBus messages. */
    public static class broadcast {
        public static final String REFRESH_USER_CENTER = "refresh_user_center";
    }
}
