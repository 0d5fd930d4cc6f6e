package com.sdk.tysdk.event;

/**
 * 打开天悦APP (starttyyapp), outerdata 为传给APP的数据
 */
public class OpenAppEvent {
    public final int type;
    public final String outerdata;

    public OpenAppEvent(int type, String outerdata) {
        this.type = type;
        this.outerdata = outerdata;
    }
}
