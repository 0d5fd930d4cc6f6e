/*
 * Exposes two methods to portal page JavaScript. Each one hands its work to MainActivity on the UI
 * thread, and the constructor must have run before checkorder is used.
 */
package com.example.h5;

import android.webkit.JavascriptInterface;

import com.sdk.tysdk.utils.SdkInfoUtil;

/**
 * 门户页面的 JS 桥 ("android")：查询订单后打开收银台，隐藏 WebView。
 */
public class JSInterface {

    private MainActivity mActivity;

    public JSInterface(MainActivity activity) {
        this.mActivity = activity;
        // 查询订单要用 TY 服务器地址：壳工程不调用 TY initSDK，在这里读取 assets 中的 SDK 配置
        SdkInfoUtil.configAndSavaeData(activity);
    }

    @JavascriptInterface
    public void checkorder(final String order) {
        // Bridge calls arrive on a WebView background thread, so the view work is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.checkorder(order);
            }
        });
    }

    @JavascriptInterface
    public void setViewGone() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setViewGone();
            }
        });
    }
}
