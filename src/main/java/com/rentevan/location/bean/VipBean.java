/*
 * Membership status: is_member as an int and time_to as a string, both read-only.
 */
package com.rentevan.location.bean;

public class VipBean {
    private int is_member;
    private String time_to;

    public int getIs_member() {
        return is_member;
    }

    public String getTime_to() {
        return time_to;
    }
}
