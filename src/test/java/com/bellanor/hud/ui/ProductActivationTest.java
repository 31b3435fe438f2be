/*
 * Launches the app and tests product activation against a local HTTP server started by
 * HudInfoServer. servicePort fixes the hud.info.url property once per JVM and checks that
 * URLConfig.HUD_INFO points at 127.0.0.1. The first test taps "sure" with an empty id and then
 * with a typed id: the service's refusal must come back as a toast, with the dialog still open and
 * nothing stored. The second starts no server and expects the network-error toast. The reply
 * arrives on okhttp's thread, so tapSureAndWaitForToast polls for a new toast.
 */
package com.bellanor.hud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.R;
import com.bellanor.hud.config.URLConfig;
import com.bellanor.hud.until.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import hudservice.HudInfoServer;

/** The launcher's product activation: the id dialog, the permissions, the HUD service's answer. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivationTest {

    @Test
    public void typedIdGoesToTheServiceAndItsRefusalIsShown() throws Exception {
        // The server listens on the port of URLConfig.HUD_INFO; the finally block stops it even
        // when an assertion fails.
        HttpServer service = HudInfoServer.start(servicePort());
        try {
            Host host = new Host();
            Activity screen = host.launch();
            host.tap("pd_tv_sure");
            assertEquals(host.app.getString(R.string.input_product_id_tip), ShadowToast.getTextOfLatestToast());
            // nothing is asked, so nothing is sent
            assertNull(shadowOf(screen).getLastRequestedPermission());

            ((TextView) host.view("pd_let_product_id")).setText("HUD-0001");
            String refusal = tapSureAndWaitForToast(host);
            // Typing an id makes the tap request a permission, with request code 100.
            assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
            assertTrue(refusal, refusal.contains("HUD-0001"));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertSame(screen, host.top());
            // After a refusal no product id is stored under tag_have_product_id.
            assertNull(PreferenceUtil.getString("tag_have_product_id", null));
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void unreachableServiceShowsNetError() throws Exception {
        // Called only to set and check the address; nothing is started on that port, so the
        // request fails to connect.
        servicePort(); // nothing listens there
        Host host = new Host();
        host.launch();
        ((TextView) host.view("pd_let_product_id")).setText("HUD-0001");
        assertEquals(host.app.getString(R.string.error_net), tapSureAndWaitForToast(host));
    }

    /** The port of the service's address, a free one on this machine unless hud.info.url was given. */
    private static int servicePort() throws Exception {
        // Set only when absent, so a value given on the command line is kept and a later call
        // reuses the first one.
        if (System.getProperty("hud.info.url") == null) {
            // Port 0 lets the system pick a free loopback port; the socket closes at the end of
            // the try, so the server can bind it later.
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty("hud.info.url", "http://127.0.0.1:" + free.getLocalPort() + HudInfoServer.PATH);
            }
        }
        // The URL itself is the failure message, showing where the app would connect.
        assertTrue(URLConfig.HUD_INFO, URLConfig.HUD_INFO.startsWith("http://127.0.0.1:"));
        return URI.create(URLConfig.HUD_INFO).getPort();
    }

    /** The answer comes back on okhttp's thread: waits for the toast it brings. */
    private static String tapSureAndWaitForToast(Host host) throws InterruptedException {
        // Counting toasts before the tap means any new toast ends the wait, even one with the same
        // text as the last.
        int toasts = ShadowToast.shownToastCount();
        host.tap("pd_tv_sure");
        // Polls every 20 ms for up to 10 seconds, settling the main looper each round so work
        // posted from the network thread runs.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.shownToastCount() == toasts; Thread.sleep(20)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            host.settle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
