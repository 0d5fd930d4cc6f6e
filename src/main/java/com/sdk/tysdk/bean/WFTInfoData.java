package com.sdk.tysdk.bean;

/**
 * 威富通支付配置
 */
public class WFTInfoData {
    private String token_id;

    public String getToken_id() {
        return token_id;
    }
}
