package com.sdk.tysdk.event;

/**
 * 版本更新 (versionupdate), url 为下载地址
 */
public class VerEvent {
    public final String url;

    public VerEvent(String url) {
        this.url = url;
    }
}
