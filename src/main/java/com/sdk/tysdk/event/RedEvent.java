package com.sdk.tysdk.event;

/**
 * 悬浮窗红点
 */
public class RedEvent {
    public final boolean isRed;

    public RedEvent(boolean isRed) {
        this.isRed = isRed;
    }
}
