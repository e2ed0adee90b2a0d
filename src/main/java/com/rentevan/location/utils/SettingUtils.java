/*
 * Opens the system screen for battery optimization exemptions. When no activity on the device
 * handles that screen, it opens this app's own details page instead.
 */
package com.rentevan.location.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingUtils {

    /**
     * 打开后台运行（自启动）设置；系统没有该页面时打开本应用的设置页
     */
    public static void startToAutoStartSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // resolveActivity returns null when nothing can handle the intent, and starting such an
        // intent would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
