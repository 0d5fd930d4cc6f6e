/*
 * Mutable holder for an amount, a token id and an order number, each with a getter and a setter;
 * unlike WFTBean, it carries a token id instead of the nested config.
 */
package com.sdk.tysdk.bean;

/**
 * 威富通支付需要的数据
 */
public class WFTData {
    private String payamount;
    private String token_id;
    private String order_no;

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public String getToken_id() {
        return token_id;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
