package com.sdk.tysdk.bean;

/**
 * 支付成功信息
 */
public class PaymentCallbackInfo {
    public String msg;
    public double money;

    public PaymentCallbackInfo() {
    }

    public PaymentCallbackInfo(String msg, double money) {
        this.msg = msg;
        this.money = money;
    }
}
