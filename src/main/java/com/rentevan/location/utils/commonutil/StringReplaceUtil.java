/*
 * Masks parts of a string with asterisks, as for a phone number, and trims an address to what
 * follows its first 省 or, if there is none, its first 区. Both masking methods return their input
 * unchanged when it is null or blank, or when the counts to keep do not fit its length.
 */
package com.rentevan.location.utils.commonutil;

/**
 * Description：用*替换用户手机号
 */
public class StringReplaceUtil {
    /**
     * str 要替换的字符串
     * entry_start 保留前几位
     * entry_end   保留后几位
     *
     */
    public static String replace(String str, int entry_start, int entry_end) {
        if (str == null || str.trim().isEmpty()) {
            return str;
        }
        int length = str.length();
        // Each kept count must be below the length and not negative, and together they must leave
        // at least one character to mask.
        if (entry_start >= length || entry_start < 0 || entry_end >= length || entry_end < 0) {
            return str;
        }
        if ((entry_start + entry_end) >= length) {
            return str;
        }
        // Example: replace("13812345678", 3, 4) has length 11 and endIndex 7, so indices 3 to 6
        // become '*', which gives "138****5678".
        int endIndex=length-entry_end;
        char[] chars = str.toCharArray();
        for (int i = entry_start; i < endIndex; i++) {
            chars[i] = '*';
        }
        str = new String(chars);
        return str;
    }

    /**
     * 替换*
     *
     * @param index 保留几位字符
     */
    public static String replaceDot(String str, int index) {
        if (str == null || str.trim().isEmpty()) {
            return str;
        }
        if (index >= str.length() || index < 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        // Keeps the first index characters and then appends exactly four stars, however long the
        // rest was: ("abcdef", 2) gives "ab****", and index 0 gives "****".
        sb.append(str.substring(0, index));
        sb.append("****");
        str = sb.toString();
        return str;
    }

    /**
     * 截取“省”（或“区”）之后的部分
     */
    public static String replaceLast(String address) {

        int end=-1;
        if (address.contains("省")){
            end=address.indexOf("省");
        }else if (address.contains("区")){
            end=address.indexOf("区");
        }
        // end starts at -1, so when neither character is found, adding one gives 0 and the whole
        // address is returned; otherwise the cut starts just after the marker, so "浙江省杭州市" gives
        // "杭州市".
        end=end+1;
        address=address.substring(end);
        return address;
    }
}
