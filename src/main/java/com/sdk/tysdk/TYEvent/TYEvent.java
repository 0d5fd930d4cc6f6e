/*
 * Wraps the default EventBus in a lazily created singleton whose register and unregister ignore
 * repeated or unmatched calls.
 */
package com.sdk.tysdk.TYEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * SDK内部的事件总线，交给 greenrobot EventBus 处理
 */
public final class TYEvent {

    private static volatile TYEvent sDefault;

    private final EventBus mBus;

    private TYEvent(EventBus bus) {
        mBus = bus;
    }

    public static TYEvent getDefault() {
        // Double-checked locking; the volatile field ensures other threads see a fully built
        // instance.
        if (sDefault == null) {
            synchronized (TYEvent.class) {
                if (sDefault == null) {
                    sDefault = new TYEvent(EventBus.getDefault());
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.post(event);
    }

    public void register(Object subscriber) {
        // EventBus rejects registering the same subscriber twice, so this check makes repeated
        // calls harmless.
        if (!mBus.isRegistered(subscriber)) {
            mBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (mBus.isRegistered(subscriber)) {
            mBus.unregister(subscriber);
        }
    }
}
