/*
 * Generic reply envelope; data is a plain string field with no parsed form, and toString prints
 * all three fields.
 */
package com.sdk.tysdk.bean;

/**
 * 接口返回: {"code":..,"msg":"..","data":..}, data 为JSON文本或字符串原文
 */
public class OnetBean {
    public int code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return "OnetBean{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
