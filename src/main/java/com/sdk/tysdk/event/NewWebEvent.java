package com.sdk.tysdk.event;

/**
 * 打开新页面, 带 token (viewhref)
 */
public class NewWebEvent {
    public final String url;
    public final String token;

    public NewWebEvent(String url, String token) {
        this.url = url;
        this.token = token;
    }
}
