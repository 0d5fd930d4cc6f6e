package com.sdk.tysdk.event;

/**
 * 设置是否自动登录 (isautologin)
 */
public class AutoLoginEvent {
    public final boolean autoLogin;

    public AutoLoginEvent(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
