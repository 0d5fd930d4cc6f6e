package com.sdk.tysdk.event;

/**
 * 回到首页 (gotoindex)
 */
public class ReturnMainEvent {
}
