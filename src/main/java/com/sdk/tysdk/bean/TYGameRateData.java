/*
 * Read-only holder of a discount rate and a list of payment-way names.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/**
 * 折扣和支付方式 (api/pay/rate)
 */
public class TYGameRateData {
    private float rate;
    private List<String> payway;

    public float getRate() {
        return rate;
    }

    public List<String> getPayway() {
        return payway;
    }
}
