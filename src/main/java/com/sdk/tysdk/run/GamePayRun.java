package com.sdk.tysdk.run;

import android.app.Activity;

import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.ui.TYActivity;

/**
 * 打开收银台
 */
public final class GamePayRun implements Runnable {
    private Activity mActivity;
    private TYPayParam mParam;

    public GamePayRun(Activity activity, TYPayParam param) {
        this.mActivity = activity;
        this.mParam = param;
    }

    public void run() {
        if (mActivity == null) {
            return;
        }
        TYActivity.start(mActivity, UrlManager.getCashierUrl(), "支付", mParam);
    }
}
