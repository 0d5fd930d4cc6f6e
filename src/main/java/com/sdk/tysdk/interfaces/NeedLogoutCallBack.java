package com.sdk.tysdk.interfaces;

/**
 * 登录过期，游戏需要退出登录
 */
public interface NeedLogoutCallBack {
    void onLoginOut();
}
