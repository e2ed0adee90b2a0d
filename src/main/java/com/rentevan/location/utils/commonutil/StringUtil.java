/*
 * Small string helpers: truncating to a length, grouping digits by thousands, detecting CJK
 * ideographs, copying text to the clipboard, joining a list with a separator, and mapping null to
 * an empty string.
 */
package com.rentevan.location.utils.commonutil;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /*
    截取字符串长度
     */
    public static String jieQu(String str, int length) {
        // Input that ExampleUtil.isEmpty judges empty yields "" rather than the input itself.
        if (ExampleUtil.isEmpty(str)) {
            return "";
        }
        // A string at or under the limit is returned as is, so jieQu("abc", 5) gives "abc".
        if (str.length() > length) {
            return str.substring(0, length);
        }
        return str;
    }

    /**
     * number 转 规定格式
     *
     * @param number 待转数字
     */

    public static String separatorStr(int number) {
        DecimalFormat decimalFormat = new DecimalFormat();
        // Groups digits in threes using the default locale's grouping symbol, so 1234567 becomes
        // "1,234,567" and -1234 becomes "-1,234".
        decimalFormat.applyPattern("#,###");
        String str = decimalFormat.format(number);
        return str;
    }


    /**
     * 方法描述：判断String中是否包含中文
     *
     * @param string 待校验字符串
     * @return boolean 是否包含
     */
    public static boolean isContainChinese(String string) {

        // The range covers the basic CJK unified ideographs, and find() succeeds on the first
        // match anywhere, so "abc中" is true. Full-width punctuation such as "，" lies outside the
        // range and does not count.
        String regexStr = "[\u4e00-\u9fa5]"; //使用正则表达式匹配。[\u4e00-\u9fa5] 是校验中文字符
        Pattern p = Pattern.compile(regexStr);
        Matcher m = p.matcher(string);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 复制文本到剪贴板
     *
     * @param activity Activity
     * @param str      复制文本
     */
    public static void copyStr(Activity activity, String str) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // setText on android.content.ClipboardManager replaces whatever clip was there before.
        manager.setText(str);
    }

    /**
     * list<String>转String
     *
     * @param list      待转集合
     * @param splitStr  分隔符
     */
    public static String listToStringId(List<String> list, String splitStr) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            // The separator goes only between items: ["a","b","c"] joined with "," gives "a,b,c",
            // one item gives just that item, and an empty list gives "".
            if (i < (list.size() - 1)) {
                builder.append(splitStr);
            }
        }
        return builder.toString();
    }
    /*
    把null转为空字符串
     */
    public static String toVoidNull(String string) {
        if (string == null) {
            return "";
        }
        return string;
    }
}
