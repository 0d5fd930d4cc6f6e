/*
 * Read-only order reply with an amount, an order number and a nested WFTInfoData config object.
 */
package com.sdk.tysdk.bean;

/**
 * 威富通下单返回
 */
public class WFTBean {
    private String payamount;
    private String order_no;
    private WFTInfoData spayconfig;

    public String getPayamount() {
        return payamount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public WFTInfoData getSpayconfig() {
        return spayconfig;
    }
}
