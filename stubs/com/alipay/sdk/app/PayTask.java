/*
 * Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask, used by the TY SDK's AppUtils.toAlipay.
 * No registry serves it. It pays nothing: pay answers PayTask.nextResultStatus (default "6001", the user
 * cancelled, i.e. unpaid) unless a test sets another status; an empty order string answers "4001".
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    /** the status pay answers for a non-empty order (set only by tests; stays until changed) */
    public static String nextResultStatus = "6001";

    private static String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** "resultStatus={S};memo={...};result={...}" */
    public String pay(String orderInfo, boolean showLoading) {
        sLastOrderInfo = orderInfo;
        String status = TextUtils.isEmpty(orderInfo) ? "4001" : nextResultStatus;
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
    }

    /** the order string of the last pay call, or null */
    public static String lastOrderInfo() {
        return sLastOrderInfo;
    }

    private static String memo(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "9000":
                return "订单支付成功";
            case "8000":
                return "正在处理中";
            case "4000":
                return "订单支付失败";
            case "4001":
                return "订单参数错误";
            case "5000":
                return "重复请求";
            case "6001":
                return "用户中途取消";
            case "6002":
                return "网络连接出错";
            case "6004":
                return "支付结果未知";
            default:
                return "";
        }
    }
}
