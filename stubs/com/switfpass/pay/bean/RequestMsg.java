/*
 * Stand-in for the SwiftPass (WeiFuTong) payment SDK com.switfpass.pay, used by the TY SDK's
 * TYWebViewJS "spay_pay" action. No registry serves it. It pays nothing: it records the request and answers
 * unpaid unless a test sets PayPlugin.paid = true.
 */
package com.switfpass.pay.bean;

/** one payment request */
public class RequestMsg {
    private Double money;
    private String tokenId;
    private String outTradeNo;
    private String tradeType;

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    @Override
    public String toString() {
        return "RequestMsg{money=" + money + ", tokenId=" + tokenId + ", outTradeNo=" + outTradeNo
                + ", tradeType=" + tradeType + "}";
    }
}
