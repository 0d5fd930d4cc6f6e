package com.sdk.tysdk.interfaces;

/**
 * 悬浮窗点击
 */
public interface OnFloatViewClickListener {
    void onClick();
}
