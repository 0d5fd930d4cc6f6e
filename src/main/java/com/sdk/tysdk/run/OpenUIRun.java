package com.sdk.tysdk.run;

import android.app.Activity;

import com.sdk.tysdk.handle.UrlManager;
import com.sdk.tysdk.ui.TYActivity;

/**
 * 打开用户中心
 */
public final class OpenUIRun implements Runnable {
    private Activity mActivity;

    public OpenUIRun(Activity activity) {
        this.mActivity = activity;
    }

    public void run() {
        if (mActivity == null) {
            return;
        }
        TYActivity.start(mActivity, UrlManager.getUserCenterUrl(), "用户中心", null);
    }
}
