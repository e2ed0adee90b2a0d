/*
 * One message-center entry. is_effective is the only writable field: NotifyAdapter treats 1 as
 * awaiting agreement, and setSelect writes 0 after agreement.
 */
package com.rentevan.location.bean;

public class NotifyBean {
    private String uuid;
    private String content;
    private String add_time;
    private int is_effective;

    public String getUuid() {
        return uuid;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getIs_effective() {
        return is_effective;
    }

    public void setIs_effective(int is_effective) {
        this.is_effective = is_effective;
    }
}
