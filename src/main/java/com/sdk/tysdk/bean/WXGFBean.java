/*
 * Order number, amount and payment URL from the order reply.
 */
package com.sdk.tysdk.bean;

/**
 * 微信官方支付下单返回
 */
public class WXGFBean {
    public String order_no;
    public String payamount;
    public String wxpayurl;
}
