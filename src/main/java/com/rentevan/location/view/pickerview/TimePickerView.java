/*
 * Holds the picker type enum, which has a single value.
 */
package com.rentevan.location.view.pickerview;

/**
 * 时间选择器的类型（选择框本身用系统的日期、时间选择框）
 */
public class TimePickerView {

    /**
     * ALL：年月日时分
     */
    public enum Type {
        ALL
    }
}
