package com.sdk.tysdk.event;

/**
 * 消息弹窗 (dailog), code 可复制, height 为 true 时显示高的弹窗
 */
public class DialogEvent {
    public final boolean height;
    public final String okText;
    public final String code;
    public final String content;

    public DialogEvent(boolean height, String okText, String code, String content) {
        this.height = height;
        this.okText = okText;
        this.code = code;
        this.content = content;
    }
}
