/*
 * Update data holding a download link and a message, both strings with getters only.
 */
package com.rentevan.location.bean;

public class UpdateBean {
    private String download_url;
    private String msg;

    public String getDownload_url() {
        return download_url;
    }

    public String getMsg() {
        return msg;
    }
}
