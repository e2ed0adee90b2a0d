/*
 * Turns a string resource id into its text through the given context's resources.
 */
package com.rentevan.location.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * 读取字符串资源
     */
    public static String getVal(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
