/*
 * Immutable pair of a response status string and its message, built when a reply does not count as
 * a success.
 */
package com.rentevan.location.utils.netutil;

/**
 * 非成功返回：状态码和提示信息
 */
public class ErrorBean {
    private String status;
    private String message;

    public ErrorBean(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
