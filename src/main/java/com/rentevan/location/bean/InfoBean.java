package com.rentevan.location.bean;

/**
 * had_message 的返回数据，调用方不读取其内容
 */
public class InfoBean {
}
