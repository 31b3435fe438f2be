/*
 * Checks, under Robolectric, that lockCanvas on a proxy driven by a TestInvocation over a holder
 * that answers null to every call gives null.
 */
package com.bellanor.hud.until;

import static org.junit.Assert.assertNull;

import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The mirroring proxy of a surface holder. */
@RunWith(RobolectricTestRunner.class)
public class TestInvocationTest {

    private static SurfaceHolder holder(java.lang.reflect.InvocationHandler handler) {
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, handler);
    }

    @Test
    public void aSurfaceNotYetValidLocksNoCanvas() {
        // A handler that returns null suits only calls with object results; a call returning a
        // primitive, such as isCreating, would throw.
        SurfaceHolder invalid = holder((proxy, method, args) -> null);
        assertNull(holder(new TestInvocation(invalid)).lockCanvas());
    }
}
