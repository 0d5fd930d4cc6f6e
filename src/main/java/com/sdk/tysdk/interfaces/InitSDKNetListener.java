package com.sdk.tysdk.interfaces;

/**
 * 初始化状态: 1 初始化成功, 2 需要更新游戏
 */
public interface InitSDKNetListener {
    void onStatusChanged(int state);
}
