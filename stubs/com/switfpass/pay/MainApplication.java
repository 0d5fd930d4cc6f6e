// Stand-in for the SwiftPass pay SDK com.switfpass.pay (TYWebViewJS "spay_pay"); pays only if a test sets PayPlugin.paid.
package com.switfpass.pay;

public final class MainApplication {
    /** trade type of a WeChat H5 (wap) payment */
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
