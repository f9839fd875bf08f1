package com.raldeto.maiysdk.ui;

/** Shared by the SDK's screens: the panel's side in landscape (true: left) and its animation time. */
public class BaseConstants {
    public static final long animDuration = 300;
    private static boolean position = true;

    public static boolean getPosition() {
        return position;
    }

    public static void setPosition(boolean left) {
        position = left;
    }
}
