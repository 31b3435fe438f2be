/*
 * Checks the tyre-swap screen. Each wheel's sensor id is kept in PreferenceUtil under a key such
 * as RIGHT_FRONT and shown in that wheel's text view. Two taps on one wheel within a second select
 * it. A tap on another wheel then exchanges the two stored ids and their labels. Swapping with an
 * unbound wheel leaves the selected wheel unbound.
 */
package com.bellanor.hud.ui;

import static com.bellanor.hud.ui.TpmsActivityTest.phone;
import static com.bellanor.hud.ui.TpmsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bellanor.hud.Host;
import com.bellanor.hud.until.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swapping tyres: a double tap chooses a wheel, a tap on another swaps their sensor ids. */
@RunWith(RobolectricTestRunner.class)
public class AdjustTireActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = phone();
        // Two wheels are bound and the rest left unbound, so swaps between two bound wheels and
        // with an unbound wheel can both be tested.
        PreferenceUtil.commitString("RIGHT_FRONT", "1ABCD");
        PreferenceUtil.commitString("LEFT_REAR", "332211");
        host.start(new Intent(host.app, AdjustTireActivity.class));
    }

    @Test
    public void aDoubleTapThenATapSwapsTheTwoWheels() {
        host.tap("abne_tv_right_front_content");
        host.tap("abne_tv_right_front_content");
        host.tap("abne_tv_left_rear_content");
        assertEquals("332211", PreferenceUtil.getString("RIGHT_FRONT", ""));
        assertEquals("1ABCD", PreferenceUtil.getString("LEFT_REAR", ""));
        assertEquals("332211", text(host, "abne_tv_right_front_content"));
        assertEquals("1ABCD", text(host, "abne_tv_left_rear_content"));
    }

    @Test
    public void aWheelSwappedWithAnUnboundOneIsLeftUnbound() {
        host.tap("abne_tv_right_front_content");
        host.tap("abne_tv_right_front_content");
        host.tap("abne_tv_left_front_content");
        // The id moves to LEFT_FRONT, and RIGHT_FRONT's key is removed rather than emptied, so the
        // null default comes back.
        assertEquals("1ABCD", PreferenceUtil.getString("LEFT_FRONT", ""));
        assertNull(PreferenceUtil.getString("RIGHT_FRONT", null));
        assertEquals("Not bound", text(host, "abne_tv_right_front_content"));
    }

    @Test
    public void tapsMoreThanASecondApartChooseNothing() throws InterruptedException {
        host.tap("abne_tv_right_front_content");
        // the screen times taps by the wall clock
        Thread.sleep(1100);
        host.tap("abne_tv_right_front_content");
        host.tap("abne_tv_left_rear_content");
        // With the taps 1.1 s apart nothing is selected, so the third tap swaps nothing and both
        // ids stay where they were.
        assertEquals("1ABCD", PreferenceUtil.getString("RIGHT_FRONT", ""));
        assertEquals("332211", PreferenceUtil.getString("LEFT_REAR", ""));
    }
}
