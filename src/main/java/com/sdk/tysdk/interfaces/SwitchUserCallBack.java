package com.sdk.tysdk.interfaces;

/**
 * 切换账号回调
 */
public interface SwitchUserCallBack {
    void onSwitch();
}
