package com.sdk.tysdk.bean;

/**
 * 支付失败信息
 */
public class PaymentErrorMsg {
    public int code;
    public String msg;
    public double money;
}
