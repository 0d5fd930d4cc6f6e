package com.sdk.tysdk.event;

/**
 * 查看图片 (showpicture), urls 为图片地址, index 为当前显示的图片
 */
public class OpenImagsEvent {
    public final String urls;
    public final int index;

    public OpenImagsEvent(String urls, int index) {
        this.urls = urls;
        this.index = index;
    }
}
