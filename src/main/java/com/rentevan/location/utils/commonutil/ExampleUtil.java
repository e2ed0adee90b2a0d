/*
 * Provides one blank-string test that treats whitespace-only strings like null.
 */
package com.rentevan.location.utils.commonutil;

public class ExampleUtil {

    /**
     * 字符串为 null、空或只有空白时返回 true
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
