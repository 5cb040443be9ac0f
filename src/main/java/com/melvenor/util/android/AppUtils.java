/*
 * Reads the app's own version code and version name from the package manager. Each getter does its
 * own lookup and returns 0 or an empty string when the lookup fails.
 */
package com.melvenor.util.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * Looks up the running app's own package with no flags.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo ret = null;
        PackageManager pm = context.getPackageManager();

        try {
            ret = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, so callers get null and must check for it.
            e.printStackTrace();
        }
        return ret;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;

        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            versionCode = pi.versionCode;
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";

        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            versionName = pi.versionName;
        }

        return versionName;
    }

}
