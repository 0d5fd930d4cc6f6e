package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.OnetError;

/**
 * 初始化接口回调
 */
public interface NewSDKInitCallBack {
    void onInitSuccess(NewInitSdkBean bean);

    void onInitFail(OnetError error);
}
