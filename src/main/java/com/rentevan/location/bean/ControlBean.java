/*
 * Holds the single int flag is_open_tousu, exposed read-only through a getter.
 */
package com.rentevan.location.bean;

public class ControlBean {
    private int is_open_tousu;

    public int getIs_open_tousu() {
        return is_open_tousu;
    }
}
