/*
 * Opens the system app-details settings page for this application from the given activity.
 */
package com.rentevan.location.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class NotificationUtil {

    /**
     * 打开本应用的系统设置页（权限、电池等在此设置）
     */
    public static void toSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name directs the settings page to this
        // app's own entry.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
