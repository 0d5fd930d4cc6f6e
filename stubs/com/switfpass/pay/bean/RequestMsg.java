// Stand-in for the SwiftPass pay SDK com.switfpass.pay (TYWebViewJS "spay_pay"); one payment request.
package com.switfpass.pay.bean;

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
}
