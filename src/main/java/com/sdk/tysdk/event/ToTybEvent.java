package com.sdk.tysdk.event;

/**
 * 打开天悦币充值 (paytyb)
 */
public class ToTybEvent {
}
