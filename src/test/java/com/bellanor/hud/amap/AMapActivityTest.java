/*
 * Drives AMapActivity through Host. A GPS fix whose place the geocoder names fills in the street
 * and city, and a tap or spoken words then lead to InputtipsActivity searching in that city. The
 * phone setup and the helpers come from AmapScreens.
 */
package com.bellanor.hud.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.AMapActivity;
import com.bellanor.hud.ui.InputtipsActivity;

import org.junit.Test;

/** The map screen in mode 1: the car's city and place, and the way to the destination search. */
public class AMapActivityTest extends AmapScreens {

    @Test
    public void showsThePlaceAndATapSearchesInItsCity() {
        open(AMapActivity.class, new Intent());
        carAtTiananmen();
        assertTrue(host.screen().contains("东城区东长安街"));
        // The fix's latitude becomes the trip's start latitude.
        assertEquals(39.9087, HUDApplication.getStartLatitude(), 1e-9);

        host.tap("tv_destination");
        assertTrue(host.top() instanceof InputtipsActivity);
        assertEquals("北京市", text("tv_city"));
    }

    @Test
    public void aSpokenDestinationIsSearchedInTheCity() {
        HUDApplication.setIsOpenVoice(true);
        open(AMapActivity.class, new Intent());
        carAtTiananmen();
        say("天安门");
        assertTrue(host.top() instanceof InputtipsActivity);
        assertEquals("北京市", text("tv_city"));
        assertEquals("天安门", text("input_edittext"));
        assertTrue(host.screen().contains("天安门广场"));
    }

    @Test
    public void withoutACityTheDestinationWaits() {
        open(AMapActivity.class, new Intent());
        // Tapped once before any fix and once after a fix the geocoder cannot name; both times the
        // screen is expected to stay.
        host.tap("tv_destination");
        // a fix the geocoder cannot name
        fix(39.9087, 116.3975, 0);
        host.tap("tv_destination");
        assertTrue(host.top() instanceof AMapActivity);
    }
}
