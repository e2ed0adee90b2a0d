/*
 * Envelope a JSON reply is parsed into; result, data and ad all share payload type T, and toString
 * prints only status, message, result and data.
 */
package com.rentevan.location.utils.netutil;

/**
 * des:对外返回的API统一表示格式
 */
public class BaseResponse<T> {
    public String msg;
    public String message;
    public String status;
    public String eno;
    public String res;
    public T result;
    public T data;
    public T ad;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", data=" + data +
                '}';
    }
}
