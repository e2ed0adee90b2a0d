/*
 * Wraps Log.i behind a global isOpen switch. log() writes under a fixed tag and logFilter() under
 * another fixed tag. isOpen starts false, so neither writes anything until it is set.
 */
package com.rentevan.location.utils.commonutil;

import android.util.Log;

public class LogUtil {

    public static boolean isOpen;


    public static void i(boolean isOpen, boolean Denies, String s) {
        if (isOpen && Denies) {
            Log.i("denies", "Log:" + s);
        }
    }

    public static void i(boolean isOpen, String tag, String s) {
        if (isOpen) {
            Log.i(tag, "Log:" + s);
        }
    }

    public static void log(String s) {
        i(isOpen, true, s);
    }

    public static void logFilter(String s) {
        i(isOpen, "my_banner", s);
    }
}
