/*
 * Converts dp to pixels with the display density and reads the screen width in pixels.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(int dp, Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The same conversion with the arguments in the other order.
     */
    public static int dip2px(Context context, int dp) {
        return dip2px(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
