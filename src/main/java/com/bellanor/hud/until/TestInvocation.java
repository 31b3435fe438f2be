package com.bellanor.hud.until;

import android.graphics.Canvas;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Forwards every call to mObject. Only the Canvas returned by lockCanvas is changed.
 */
public class TestInvocation implements InvocationHandler {
    Object mObject;

    public TestInvocation(Object object) {
        mObject = object;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object obj = null;
        if ("lockCanvas".equals(method.getName())) {
            // lockCanvas returns null while the surface is not valid; that null is passed on as is.
            obj = method.invoke(mObject, args);
            // Mirroring about the centre maps x to width minus x. On an 800-pixel canvas, x=100 is
            // drawn at 700.
            Canvas cas = (Canvas) obj;
            // 水平镜像画布
            if (cas != null) {
                cas.scale(-1, 1, cas.getWidth() / 2, cas.getHeight() / 2);
            }
        } else {
            obj = method.invoke(mObject, args);
        }
        return obj;
    }
}
