// Stand-in for the Alipay SDK PayTask (AppUtils.toAlipay); pays only if a test sets nextResultStatus "9000".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** the status pay answers (set only by tests; default "6001", the user cancelled) */
    public static String nextResultStatus = "6001";
    private static String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** "resultStatus={S};memo={...};result={...}" */
    public String pay(String orderInfo, boolean showLoading) {
        sLastOrderInfo = orderInfo;
        String status = nextResultStatus;
        boolean ok = "9000".equals(status);
        return "resultStatus={" + status + "};memo={" + (ok ? "订单支付成功" : "6001".equals(status) ? "用户中途取消" : "")
                + "};result={" + (ok ? orderInfo + "&success=\"true\"" : "") + "}";
    }

    public static String lastOrderInfo() {
        return sLastOrderInfo;
    }
}
