/*
 * Serializable contact record, so it can be passed in Intents or Bundles. AddUserAdapter displays
 * its name and phone; all fields are read-only.
 */
package com.rentevan.location.bean;

import java.io.Serializable;

public class PersonBean implements Serializable {
    private String id_user;
    private String name;
    private String phone;
    private long sid;
    private String uuid;

    public String getId_user() {
        return id_user;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public long getSid() {
        return sid;
    }

    public String getUuid() {
        return uuid;
    }
}
