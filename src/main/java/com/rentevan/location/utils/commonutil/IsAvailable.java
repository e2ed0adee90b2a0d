package com.rentevan.location.utils.commonutil;

public class IsAvailable {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int DELAY = 1000;
    // 上次点击的时间
    private static long lastClickTime;

    /**
     * Static state, so one click window is shared by every caller.
     */
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        long timeFlag = time - lastClickTime;
        // A call exactly 1000 ms later is accepted. lastClickTime starts at 0, so the first call passes.
        if (timeFlag >= DELAY) {
            // Only accepted calls update the time, so rejected taps do not extend the wait.
            lastClickTime = time;
            return true;
        } else {
            return false;
        }
    }
}
