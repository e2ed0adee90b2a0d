/*
 * Window helpers that set the status bar color and icon tint, each gated by API level. A further
 * check tells whether an activity can still show dialogs.
 */
package com.rentevan.location.utils.commonutil;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AppUtil {

    /**
     * 设置顶部状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Below API 21 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has no effect while the translucent flag is set, and the system
            // draws the bar background only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so both flags
            // are changed before the color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * 状态栏文字颜色：dark 为 true 时黑色，否则白色
     */
    public static void setBarTextColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // The current flags are read first so that other system UI bits survive; only the
            // light-status-bar bit is set or cleared.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 页面还在（未结束、未销毁）时返回 true，此时才可显示弹框
     */
    public static boolean isDismiss(Activity activity) {
        // A null activity yields false rather than throwing.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
