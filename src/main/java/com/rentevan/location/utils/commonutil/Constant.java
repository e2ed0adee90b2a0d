/*
 * Holds one shared, mutable static int that starts at -1.
 */
package com.rentevan.location.utils.commonutil;

public class Constant {
    public static  int DEVICE_FIRM =-1;
}
