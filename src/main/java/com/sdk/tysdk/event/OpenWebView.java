package com.sdk.tysdk.event;

/**
 * 打开新页面 (newviewhref, webtoappordownload)
 */
public class OpenWebView {
    public final String url;

    public OpenWebView(String url) {
        this.url = url;
    }
}
