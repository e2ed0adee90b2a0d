/*
 * Holds the base server address string for the app's HTTP API.
 */
package com.rentevan.location.utils.netutil;

public class API {

    /**
     * 网络地址
     */
      public static final String MYMAINS_URL =  "https://203.0.113.10/dingwei/";
}
