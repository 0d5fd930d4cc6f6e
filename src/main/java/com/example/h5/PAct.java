/*
 * Opens the SDK cashier page for a given order by starting this TYActivity subclass with a url, a
 * title and the payment parameters.
 */
package com.example.h5;

import android.app.Activity;
import android.content.Intent;

import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.ui.TYActivity;

/**
 * 壳工程的支付页面：打开 SDK 收银台支付指定订单。
 */
public class PAct extends TYActivity {

    public static void newInstance(Activity activity, TYPayParam param) {
        Intent intent = new Intent(activity, PAct.class);
        intent.putExtra("url", UrlManager.getCashierUrl());
        intent.putExtra("title", "支付");
        // TYPayParam is Serializable, which lets it travel as an Intent extra.
        intent.putExtra("param", param);
        activity.startActivity(intent);
    }
}
