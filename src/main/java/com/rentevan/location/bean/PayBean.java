/*
 * Membership plan data held as strings; PayGuiGeAdapter shows money struck through and
 * zhekou_money as the price, each with ¥.
 */
package com.rentevan.location.bean;

public class PayBean {
    private String guige_name;
    private String money;
    private String zhekou_money;

    public String getGuige_name() {
        return guige_name;
    }

    public String getMoney() {
        return money;
    }

    public String getZhekou_money() {
        return zhekou_money;
    }
}
