package com.sdk.tysdk.interfaces;

/**
 * 支付密码输入框回调
 */
public interface PayPassCallBack {
    void pay(String password);

    void forget();
}
