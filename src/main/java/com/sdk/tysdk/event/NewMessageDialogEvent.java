package com.sdk.tysdk.event;

/**
 * 消息弹窗 (messagedilog)
 */
public class NewMessageDialogEvent {
    public final String title;
    public final String content;
    public final String okText;

    public NewMessageDialogEvent(String title, String content, String okText) {
        this.title = title;
        this.content = content;
        this.okText = okText;
    }
}
