package com.sdk.tysdk.event;

/**
 * 关闭SDK页面 (closewebview)
 */
public class FinishSDkEvent {
}
