package com.sdk.tysdk.interfaces;

/**
 * 初始化成功回调
 */
public interface InitSDKListener {
    void onSuccess();
}
