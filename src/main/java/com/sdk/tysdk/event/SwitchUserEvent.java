package com.sdk.tysdk.event;

/**
 * 切换账号 (swichuser)
 */
public class SwitchUserEvent {
}
