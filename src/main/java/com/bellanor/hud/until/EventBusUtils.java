/*
 * Thin wrappers that register, unregister and post through the process-wide default EventBus, so
 * subscribers only receive events posted to that same instance.
 */
package com.bellanor.hud.until;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的注册、解除注册和发送
 */
public class EventBusUtils {

    public static void registerEventBus(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unRegisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
