/*
 * Turns the current locale into the SDK's three-way language code.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    /** 0: simplified Chinese, 1: another language, 2: traditional Chinese. */
    public static int getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Any language but Chinese gives 1, whatever its region.
        if (!"zh".equals(locale.getLanguage())) {
            return 1;
        }
        String country = locale.getCountry();
        // Chinese with a Taiwan, Hong Kong or Macau region, or with the Hant script, gives 2; for
        // example, zh-TW gives 2, zh-CN gives 0 and en-US gives 1.
        if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript())) {
            return 2;
        }
        return 0;
    }
}
