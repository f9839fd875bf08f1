/*
 * Each getter asks the context's Resources for an identifier by name and type within the context's
 * own package, so names in the host app's resources resolve. A missing name yields 0, so a
 * misspelt name shows up only when the 0 is passed on, for example to inflate or getString.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

/** The SDK finds its resources by name, so it can ship inside any game's package. */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * Looks in the mipmap type, not drawable, so launcher-style images must be placed there.
     */
    public static int getMipapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
