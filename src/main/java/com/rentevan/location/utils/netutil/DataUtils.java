/*
 * Converts between the current time, epoch timestamps and date strings. Each method builds its own
 * SimpleDateFormat in the default time zone and locale. The two parsers print a ParseException and
 * return a fallback, null from getTime and 0 from getSysTime, rather than throwing.
 */
package com.rentevan.location.utils.netutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataUtils {

    /**
     * 判断当前时间是否已晚于给定时间
     *
     * @param str yyyyMMddHHmmss 格式的时间
     * @return true 当前时间已晚于给定时间
     */
    public static boolean getControlTime(String str) {
        // Compares in whole epoch seconds. When str does not parse, getTime returns null and
        // Integer.valueOf then throws NumberFormatException.
        String time = getTime(str);
        long currentTimeMillis = System.currentTimeMillis();
        long l = currentTimeMillis / 1000;
        return l > Integer.valueOf(time);
    }

    public static String getTime(String str) {
        //1.格式转换
        Long time = null;
        String time2 = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            time = simpleDateFormat.parse(str).getTime();
            // Keeps the first ten digits of the millisecond value to get seconds: 1700000000123
            // becomes 1700000000.
            time2 = String.valueOf(time).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time2;
    }

    /**
     * 获取系统时间
     */
    public static String getCurrentDateHhmmss() {
        Date currentDate = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("HHmmss");
        String formatStr = sf.format(currentDate);
        return formatStr;
    }

    /**
     * 获取系统时间
     */
    public static String getCurrentDateYymmddhhmmss() {
        Date currentDate = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        String formatStr = sf.format(currentDate);
        return formatStr;
    }

    public static String getCurrentDate() {
        Date currentDate = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss");
        String formatStr = sf.format(currentDate);
        return formatStr;
    }

    /**
     * 获取当前时间+2
     */

    public static String getCurrentDateYyyymmdd() {
        //获取日历
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries into the month and year, so two days after the 30th of a
        // 30-day month is the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 2);

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String formatStr = sf.format(calendar.getTime());
        return formatStr;
    }

    public static String getDateToStringYY_MM_DD(long time) {
        Date d = new Date(time);
        // yy gives a two-digit year, unlike the four-digit yyyy used by the method below.
        SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
        return sf.format(d);
    }

    public static String getDateToString_YY_MM_DD(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getDateToStringYYYYMMDDHHMM(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(d);
    }

    public static String getDateToYMDHMS(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    public static String getDateToMM() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("MM");
        String formatStr = sf.format(date);
        return formatStr;
    }

    public static long getSysTime(String s) {
        long time = 0;
        //1.格式转换
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Returns epoch milliseconds, or 0 when s cannot be parsed as yyyy-MM-dd HH:mm:ss.
            time = simpleDateFormat.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 当前日期加 i 天（i 为负数时为之前的日期）
     *
     * @param i 天数偏移
     */
    public static String getOldDate(int i) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Date yes_times = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(yes_times);
        // The lenient Calendar normalizes an out-of-range DATE, so i = 5 on the 28th of a 31-day
        // month lands on the 2nd of the next month, and a negative i moves back.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + i);

        Date date = null;
        try {
            // Parsing df's own output keeps only the day part, and formatting it again returns the
            // same yyyy-MM-dd string.
            date = df.parse(df.format(calendar.getTime()));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return df.format(date);
    }


    /**
     * 获取系统当前时间  yyyy-MM-dd
     */
    public static String getToday(){
        // Divides to seconds because formatDate multiplies by 1000; only the sub-second part is
        // lost.
        return formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
    }

    /**
     * 获取格式化的日期
     * @param timant     时间戳（秒）
     * @param fomat      格式
     */
    public static String formatDate(long timant, String fomat){
        // An invalid pattern makes this constructor throw IllegalArgumentException, which the try
        // below does not catch; only a formatting failure yields the empty string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(fomat);
        String strdate = "";
        try {
            Date date = new Date(timant * 1000);
            strdate = dateFormat.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return strdate;
    }
}
