package com.raldeto.maiysdk.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** The SDK's values in SharedPreferences; objects are kept as their JSON. */
public class SPUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("maiysdk", Context.MODE_PRIVATE);
    }

    /** An absent value reads as "". */
    public static String getSharedStringData(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setSharedObjectData(Context context, String key, Object value) {
        setSharedStringData(context, key, new Gson().toJson(value));
    }

    /** An absent value reads as null. */
    public static <T> T getSharedObjectData(Context context, String key, Class<T> type) {
        return new Gson().fromJson(getSharedStringData(context, key), type);
    }
}
