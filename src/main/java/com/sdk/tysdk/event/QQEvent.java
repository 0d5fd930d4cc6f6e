package com.sdk.tysdk.event;

/**
 * 打开QQ聊天 (startqq)
 */
public class QQEvent {
    public final String qq;

    public QQEvent(String qq) {
        this.qq = qq;
    }
}
