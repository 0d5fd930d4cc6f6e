package com.sdk.tysdk.event;

/**
 * 礼包弹窗 (giftdailog), 礼包码可复制
 */
public class GiftEvent {
    public final String okText;
    public final String code;
    public final String content;
    public final String title;

    public GiftEvent(String okText, String code, String content, String title) {
        this.okText = okText;
        this.code = code;
        this.content = content;
        this.title = title;
    }
}
