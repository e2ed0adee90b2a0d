/*
 * Gives static access to one SharedPreferences file. It holds cached user id, name, phone, sid and
 * vip values, two boolean read flags, two day strings, three WX_ values and an address. init()
 * must run first to open the file; until then every setter does nothing and every getter returns
 * its fixed default. Setters use apply(), which updates memory at once and writes to disk in the
 * background. clearCache() resets the user fields and day strings but leaves the read flags, the
 * WX_ values and the address.
 */
package com.rentevan.location.utils.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePManager {
    private static final String KEY_CACHED_NAME = "cached_username";
    private static final String KEY_CACHED_PHONE = "cached_phone";
    private static final String KEY_CACHED_SID = "cached_sid";
    private static final String KEY_CACHED_VIP = "cached_vip";
    private static final String KEY_CACHED_USERID = "cached_userid";


    /**
     * Some stored key strings differ from their constant names, e.g. IS_FUFEI_DAY maps to
     * "IS_FU_FEI" and AMBULANSE_ADDRESS to "AMBULANCE_ADDRESS". Editing these strings would orphan
     * values already saved under the old keys.
     */
    private static final String IS_FUFEI_DAY = "IS_FU_FEI";
    private static final String IS_GUANLIAN_DAY = "IS_GUAN_LIAN";
    private static final String IS_READ_XIEYI = "IS_READ_XIEYI";
    private static final String IS_READ_NOTIFY = "IS_READ_NOTIFY";
    private static final String WX_APP_ID = "WX_APP_ID";
    private static final String WX_SHANGHU_ID = "WX_SHANGHU_ID";
    private static final String WX_ZHIFU_KEY = "WX_ZHIFU_KEY";
    private static final String AMBULANSE_ADDRESS = "AMBULANCE_ADDRESS";
    /**
     * This stays null until init(). Every accessor checks it, so calls made before init() neither
     * throw nor persist anything.
     */
    private static SharedPreferences sp = null;

    public static void init(Context context, String spFileName) {
        // MODE_PRIVATE limits the file to this app. Calling init() again with another name
        // switches every accessor to that file.
        sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
    }


    /**
     * The flag defaults to false, so an unset flag and one stored as false read the same.
     */
    public static void setIS_READ_XIEYI(boolean b) {
        if (null != sp) {
            sp.edit().putBoolean(IS_READ_XIEYI, b).apply();
        }
    }

    public static boolean getIS_READ_XIEYI(){
        if (null != sp) {
          return sp.getBoolean(IS_READ_XIEYI, false);
        }
        return false;
    }

    public static void setIS_READ_NOTIFY(boolean b) {
        if (null != sp) {
            sp.edit().putBoolean(IS_READ_NOTIFY, b).apply();
        }
    }

    public static boolean getIS_READ_NOTIFY(){
        if (null != sp) {
            return sp.getBoolean(IS_READ_NOTIFY, false);
        }
        return false;
    }


    public static void setCachedUserid(String userid) {
        if (null != sp) {
            sp.edit().putString(KEY_CACHED_USERID, userid).apply();
        }
    }

    public static String getCachedUserid() {
        if (null != sp) {
            // A missing key returns "", the same value as before init() and the value clearCache()
            // writes. A read of "" therefore cannot tell "never stored" from "cleared".
            return sp.getString(KEY_CACHED_USERID, "");
        }
        return "";
    }

    public static void setCachedPhone(String phone) {
        if (null != sp) {
            sp.edit().putString(KEY_CACHED_PHONE, phone).apply();
        }
    }

    public static String getCachedPhone() {
        if (null != sp) {
            return sp.getString(KEY_CACHED_PHONE, "");
        }
        return "";
    }

    public static void setCachedUserName(String username) {
        if (null != sp) {
            sp.edit().putString(KEY_CACHED_NAME, username).apply();
        }
    }

    public static String getCachedUserName() {
        if (null != sp) {
            return sp.getString(KEY_CACHED_NAME, "");
        }
        return "";
    }

    public static void setCachedSid(int sid) {
        if (null != sp) {
            sp.edit().putInt(KEY_CACHED_SID, sid).apply();
        }
    }

    public static int getCachedSid() {
        if (null != sp) {
            // 0 is both the default and the value clearCache() stores, so reading 0 does not show
            // whether a sid was ever set.
            return sp.getInt(KEY_CACHED_SID, 0);
        }
        return 0;
    }

    public static void setCachedVip(int vip) {
        if (null != sp) {
            sp.edit().putInt(KEY_CACHED_VIP, vip).apply();
        }
    }

    public static int getCachedVip() {
        if (null != sp) {
            return sp.getInt(KEY_CACHED_VIP, 0);
        }
        return 0;
    }


    public static void setIS_FUFEI_DAY(String day) {
        if (null != sp) {
            sp.edit().putString(IS_FUFEI_DAY, day).apply();
        }
    }

    public static String getIS_FUFEI_DAY() {
        if (null != sp) {
            // Day values are kept as strings whose default "0" matches what clearCache() writes.
            return sp.getString(IS_FUFEI_DAY, "0");
        }
        return "0";
    }

    public static void setIS_GUANLIAN_DAY(String day) {
        if (null != sp) {
            sp.edit().putString(IS_GUANLIAN_DAY, day).apply();
        }
    }

    public static String getIS_GUANLIAN_DAY() {
        if (null != sp) {
            return sp.getString(IS_GUANLIAN_DAY, "0");
        }
        return "0";
    }


    public static void setWX_APP_ID(String day) {
        if (null != sp) {
            sp.edit().putString(WX_APP_ID, day).apply();
        }
    }

    public static String getWX_APP_ID() {
        if (null != sp) {
            // When nothing is stored, this returns the same literal default both with and without
            // init().
            return sp.getString(WX_APP_ID, "YOUR_WX_APP_ID");
        }
        return "YOUR_WX_APP_ID";
    }

    public static void setWX_SHANGHU_ID(String day) {
        if (null != sp) {
            sp.edit().putString(WX_SHANGHU_ID, day).apply();
        }
    }

    public static String getWX_SHANGHU_ID() {
        if (null != sp) {
            return sp.getString(WX_SHANGHU_ID, "YOUR_WX_MCH_ID");
        }
        return "YOUR_WX_MCH_ID";
    }

    public static void setWX_ZHIFU_KEY(String day) {
        if (null != sp) {
            sp.edit().putString(WX_ZHIFU_KEY, day).apply();
        }
    }

    public static String getWX_ZHIFU_KEY() {
        if (null != sp) {
            return sp.getString(WX_ZHIFU_KEY, "YOUR_WX_PAY_KEY");
        }
        return "YOUR_WX_PAY_KEY";
    }


    public static void setAMBULANSE_ADDRESS(String address) {
        if (null != sp) {
            sp.edit().putString(AMBULANSE_ADDRESS, address).apply();
        }
    }

    public static String getAMBULANSE_ADDRESS() {
        if (null != sp) {
            return sp.getString(AMBULANSE_ADDRESS, "");
        }
        return "";
    }


    /**
     * Writes exactly the values the matching getters return as defaults, so afterwards those
     * getters read as if nothing had been stored. Each setter commits its own apply() rather than
     * sharing one edit.
     */
    public static void clearCache() {
        if (null != sp) {
            setCachedUserid("");
            setCachedVip(0);
            setCachedSid(0);
            setIS_FUFEI_DAY("0");
            setIS_GUANLIAN_DAY("0");
            setCachedUserName("");
            setCachedPhone("");
        }
    }

}
