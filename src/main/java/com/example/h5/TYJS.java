/*
 * Receives game page JavaScript calls and forwards the raw '|'-joined text unchanged to
 * MainActivity.handler, where what 1 or 2 selects payment or role reporting. No parsing happens
 * here.
 */
package com.example.h5;

import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * 游戏页面的 JS 桥 ("tyy_web_game")。
 * 页面把数据用 '|' 拼接后传进来，交给 MainActivity.handler 处理：
 * what=1 支付 (nick|server_id|server_name|role_id|level|voctation|vip|gameEvent|extra|price|game_name)，
 * what=2 角色上报 (type|level|vipLevel|balance|nick|server_id|server_name|role_id|extra)。
 */
public class TYJS {

    private static final String TAG = "TYJS";

    private MainActivity mActivity;
    private X5WebView mWebView;

    public TYJS(MainActivity activity, X5WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 支付
     */
    @JavascriptInterface
    public void pay(String data) {
        Log.w(TAG, "pay : " + data);
        send(1, data);
    }

    /**
     * 上报角色信息
     */
    @JavascriptInterface
    public void uploadInfo(String data) {
        Log.w(TAG, "uploadInfo : " + data);
        send(2, data);
    }

    /**
     * Uses the shared static handler, so MainActivity.handler must be non-null when the page calls
     * in; the handler's looper decides which thread processes the message.
     */
    private void send(int what, String data) {
        Message msg = MainActivity.handler.obtainMessage();
        msg.what = what;
        msg.obj = data;
        MainActivity.handler.sendMessage(msg);
    }
}
