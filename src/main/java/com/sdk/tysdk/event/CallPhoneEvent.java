package com.sdk.tysdk.event;

/**
 * 拨打电话 (calltelphone)
 */
public class CallPhoneEvent {
    public final String phone;

    public CallPhoneEvent(String phone) {
        this.phone = phone;
    }
}
