/*
 * Pairs a numeric error code with its message text.
 */
package com.sdk.tysdk.bean;

/**
 * 错误信息
 */
public class ErrorMsg {
    public int code;
    public String msg;

    public ErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
