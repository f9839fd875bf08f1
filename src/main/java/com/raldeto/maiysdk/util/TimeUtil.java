/*
 * Formats the current moment with a caller-given pattern in the device's default locale, such as
 * dateFormatYMD_01 for year-month-day.
 */
package com.raldeto.maiysdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final String dateFormatYMD_01 = "yyyy-MM-dd";

    public static String getCurrentDay(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
