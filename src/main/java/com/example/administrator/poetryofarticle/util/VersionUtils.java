/*
 * Reads the device serial from Build.SERIAL and the app's own versionName from the package
 * manager. It returns an empty string if the app's package cannot be found.
 */
package com.example.administrator.poetryofarticle.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class VersionUtils {

    /**
     * 设备序列号
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * 应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
