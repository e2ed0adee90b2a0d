/*
 * Read-only place record; fanwei is a radius string that AddressAdapter shows with a meter suffix.
 */
package com.rentevan.location.bean;

public class AddressBean {
    private String address_name;
    private String address;
    private String fanwei;

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress() {
        return address;
    }

    public String getFanwei() {
        return fanwei;
    }
}
