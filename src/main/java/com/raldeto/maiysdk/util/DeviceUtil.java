/*
 * Reads the app's own versionName from the package manager, which the version check sends to the
 * server.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    /** The app's versionName. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than throwing if the package lookup fails.
            return "";
        }
    }
}
