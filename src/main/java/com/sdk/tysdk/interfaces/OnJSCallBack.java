package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.JSCallBackBean;

/**
 * 网页JS回调给页面
 */
public interface OnJSCallBack {
    void onCallBack(JSCallBackBean bean);
}
