/*
 * Login response with every field as a string. LoginActivity parses sid and is_member to int,
 * using 0 when a value is empty.
 */
package com.rentevan.location.bean;

public class UserBean {
    private String id_user;
    private String phone;
    private String name;
    private String sid;
    private String is_member;

    public String getId_user() {
        return id_user;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public String getIs_member() {
        return is_member;
    }
}
