package com.bellanor.hud;

import static org.junit.Assert.assertTrue;

import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.IdentityfyProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts as its manifest names it: HUDApplication, then the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherAsksForTheProductId() {
        Host host = new Host();
        assertTrue(host.app instanceof HUDApplication);
        assertTrue(host.launch() instanceof IdentityfyProductActivity);
        assertTrue(host.view("pd_let_product_id").isShown());
    }
}
