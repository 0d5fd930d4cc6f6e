package com.sdk.tysdk.event;

/**
 * 页面功能按钮 (showbotton): isShow 是否显示, text 文字, icon_url 图标地址, func 点击时调用的JS函数
 */
public class WebViewFuncEvent {
    public final boolean isShow;
    public final String text;
    public final String icon_url;
    public final String func;

    public WebViewFuncEvent(boolean isShow, String text, String icon_url, String func) {
        this.isShow = isShow;
        this.text = text;
        this.icon_url = icon_url;
        this.func = func;
    }

    public WebViewFuncEvent(boolean isShow) {
        this(isShow, null, null, null);
    }
}
