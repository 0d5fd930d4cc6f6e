package com.sdk.tysdk.event;

/**
 * 威富通支付 (spay_pay), 结果回调给页面的 func
 */
public class WFTPayEvent {
    public final double money;
    public final String func;

    public WFTPayEvent(double money, String func) {
        this.money = money;
        this.func = func;
    }
}
