/*
 * Reads this app's manifest meta-data and launches outside activities: this app's details page in
 * a chosen store app, or a mail composer for an address. Both launches add FLAG_ACTIVITY_NEW_TASK,
 * so the context passed in need not be an activity.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Util {

    /** A manifest meta-data value, or null. */
    public static String getMetaData(Context context, String name) {
        try {
            // Only NameNotFoundException is caught; a name absent from the meta-data bundle makes
            // getString return null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The store channel this build is for: the manifest's MAIY_CHANNEL. */
    public static String getChannel(Context context) {
        return getMetaData(context, "MAIY_CHANNEL");
    }

    /** Opens this app's page in the store app marketPackage. */
    public static void launchAppDetail(Context context, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // With the intent tied to marketPackage, startActivity throws ActivityNotFoundException
        // when that package is not installed, rather than offering other apps.
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
