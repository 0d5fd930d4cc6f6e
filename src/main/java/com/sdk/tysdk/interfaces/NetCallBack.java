package com.sdk.tysdk.interfaces;

/**
 * 网络回调，成功和失败的参数类型由调用方决定
 */
public interface NetCallBack {
    <T> void onInitSuccess(T t);

    <T> void onInitFail(T t);
}
