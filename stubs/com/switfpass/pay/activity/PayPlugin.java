// Stand-in for the SwiftPass pay SDK com.switfpass.pay (TYWebViewJS "spay_pay"); pays only if a test sets PayPlugin.paid.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.switfpass.pay.bean.RequestMsg;

public final class PayPlugin {
    /** set only by tests: the next unifiedH5Pay calls are paid */
    public static boolean paid;
    private static RequestMsg sLastRequest;
    private static boolean sLastPaid;

    private PayPlugin() {
    }

    /** records the request; paid when paid is set and it has a token id and money > 0 */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        sLastRequest = msg;
        sLastPaid = paid && !TextUtils.isEmpty(msg.getTokenId()) && msg.getMoney() != null && msg.getMoney() > 0;
    }

    public static boolean lastPaid() {
        return sLastPaid;
    }

    public static RequestMsg lastRequest() {
        return sLastRequest;
    }
}
