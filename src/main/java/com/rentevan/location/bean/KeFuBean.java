/*
 * Customer-service contact data: three strings, each paired with an int show flag. qq goes with
 * is_show_qq, gongzhonghao with is_show_gzh, and phone with is_show_phone. All are read-only.
 */
package com.rentevan.location.bean;

public class KeFuBean {
    private String qq;
    private String gongzhonghao;
    private String phone;
    private int is_show_gzh;
    private int is_show_qq;
    private int is_show_phone;

    public String getQq() {
        return qq;
    }

    public String getGongzhonghao() {
        return gongzhonghao;
    }

    public String getPhone() {
        return phone;
    }

    public int getIs_show_gzh() {
        return is_show_gzh;
    }

    public int getIs_show_qq() {
        return is_show_qq;
    }

    public int getIs_show_phone() {
        return is_show_phone;
    }
}
