package com.sdk.tysdk.event;

/**
 * 忘记支付密码
 */
public class ForgetPassEvent {
}
