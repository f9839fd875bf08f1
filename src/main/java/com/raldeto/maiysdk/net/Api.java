package com.raldeto.maiysdk.net;

public class Api {
    /** The SDK server's base address, ending in "/": the manifest's MAIY_SERVER, set by MaiySDKManager.init. */
    public static String miluurl = "";
}
