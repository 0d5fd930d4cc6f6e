/*
 * The constructor chosen sets type: no argument gives 0 with no event, and an event gives 1.
 */
package com.sdk.tysdk.bean;

import com.sdk.tysdk.event.WebViewFuncEvent;

/**
 * 网页JS回调: type 0 关闭页面, type 1 功能按钮
 */
public class JSCallBackBean {
    public int type;
    public WebViewFuncEvent mEvent;

    public JSCallBackBean() {
        this.type = 0;
    }

    public JSCallBackBean(WebViewFuncEvent event) {
        this.type = 1;
        this.mEvent = event;
    }
}
