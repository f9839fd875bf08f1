package com.raldeto.maiysdk.util;

public class ClickUtils {
    private static final long MIN_CLICK_DELAY = 1000;
    private static long lastClickTime;

    /** True when the click comes at least a second after the last one, so it may act. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= MIN_CLICK_DELAY;
        lastClickTime = now;
        return allowed;
    }
}
