/*
 * Shows short toasts through the application context from MyApp, so callers need no activity; one
 * variant centers the toast on the screen.
 */
package com.rentevan.location.utils.commonutil;

import android.view.Gravity;
import android.widget.Toast;

import com.rentevan.location.base.MyApp;

public class ToastHelper {

    /**
     * 屏幕中间显示提示
     */
    public static void showCenterToast(String msg) {
        Toast toast = Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT);
        // Offsets of 0, 0 keep the toast exactly centered.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(String msg) {
        Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
