/*
 * Message text plus the paid amount as a double.
 */
package com.sdk.tysdk.bean;

/**
 * 支付成功信息
 */
public class PaymentCallbackInfo {
    public String msg;
    public double money;
}
