package com.sdk.tysdk.event;

/**
 * 关闭所有SDK页面
 */
public class ClosAllEvent {
}
