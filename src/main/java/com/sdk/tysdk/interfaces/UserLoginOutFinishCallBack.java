package com.sdk.tysdk.interfaces;

import android.app.Activity;

/**
 * 退出时回调，返回需要关闭的Activity
 */
public interface UserLoginOutFinishCallBack {
    Activity LoginOut();
}
