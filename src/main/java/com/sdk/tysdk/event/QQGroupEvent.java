package com.sdk.tysdk.event;

/**
 * 加QQ群 (startqqgroup), key 为群的key
 */
public class QQGroupEvent {
    public final String key;

    public QQGroupEvent(String key) {
        this.key = key;
    }
}
