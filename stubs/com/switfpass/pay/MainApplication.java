/*
 * Stand-in for the SwiftPass (WeiFuTong) payment SDK com.switfpass.pay, used by the TY SDK's
 * TYWebViewJS "spay_pay" action. No registry serves it. It pays nothing: it records the request and answers
 * unpaid unless a test sets PayPlugin.paid = true.
 */
package com.switfpass.pay;

public final class MainApplication {
    /** trade type of a WeChat H5 (wap) payment */
    public static final String PAY_WX_WAP = "pay.weixin.wappay";

    private MainApplication() {
    }
}
