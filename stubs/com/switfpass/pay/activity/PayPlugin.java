/*
 * Stand-in for the SwiftPass (WeiFuTong) payment SDK com.switfpass.pay, used by the TY SDK's
 * TYWebViewJS "spay_pay" action. No registry serves it. It pays nothing: it records the request and answers
 * unpaid unless a test sets PayPlugin.paid = true.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public final class PayPlugin {

    /** set only by tests: the next unifiedH5Pay calls are paid */
    public static boolean paid = false;

    private static RequestMsg sLastRequest;
    private static boolean sLastPaid;

    private PayPlugin() {
    }

    /** starts an H5 payment: records the request; it is paid when it has a token id, money > 0 and paid is set */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        sLastRequest = msg;
        sLastPaid = paid && msg != null && !TextUtils.isEmpty(msg.getTokenId())
                && msg.getMoney() != null && msg.getMoney() > 0;
        Log.i("SwiftPass", "unifiedH5Pay " + msg + " -> " + (sLastPaid ? "paid" : "unpaid"));
    }

    /** whether the last unifiedH5Pay was paid (false before any) */
    public static boolean lastPaid() {
        return sLastPaid;
    }

    /** the request of the last unifiedH5Pay, or null */
    public static RequestMsg lastRequest() {
        return sLastRequest;
    }
}
