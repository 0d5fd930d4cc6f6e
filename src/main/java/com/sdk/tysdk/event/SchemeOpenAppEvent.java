package com.sdk.tysdk.event;

/**
 * 通过 scheme 打开APP (openappbyscheme)
 */
public class SchemeOpenAppEvent {
    public final String scheme;
    public final String data;

    public SchemeOpenAppEvent(String scheme, String data) {
        this.scheme = scheme;
        this.data = data;
    }
}
