/*
 * Checks whether a package is installed by asking PackageManager for its info and treating a
 * lookup failure as "not installed".
 */
package com.rentevan.location.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /**
     * 判断应用是否已安装
     */
    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            // Flags 0 asks for basic info only; only success or failure of the lookup matters
            // here.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
