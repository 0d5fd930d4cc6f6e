/*
 * Mutable error code and message, with a no-argument constructor for empty creation and a
 * two-argument one; toString prints both fields.
 */
package com.sdk.tysdk.bean;

/**
 * 接口返回的错误
 */
public class OnetError {
    private int code;
    private String msg;

    /**
     * Leaves code at 0 and msg at null until the setters run.
     */
    public OnetError() {
    }

    public OnetError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "OnetError{code=" + code + ", msg=" + msg + "}";
    }
}
