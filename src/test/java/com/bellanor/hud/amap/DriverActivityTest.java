/*
 * Checks the route-type screen. chooseRoute stores a start and an end in HUDApplication's static
 * fields before opening DriverActivity. assertNavigatesWith reads the int "data" extra of the
 * activity on top, which must be NavigationActivity. Each of the six rows, whether tapped or named
 * by a spoken phrase, must pass its position, 1 to 6.
 */
package com.bellanor.hud.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.services.core.LatLonPoint;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.DriverActivity;
import com.bellanor.hud.ui.NavigationActivity;

import org.junit.Test;

/** The route type screen in mode 1: six choices, by tap or by voice, each opening navigation. */
public class DriverActivityTest extends AmapScreens {

    private void chooseRoute() {
        HUDApplication.setStartLatitude(39.9087);
        HUDApplication.setStartLongitude(116.3975);
        HUDApplication.setLatEndLonPoint(new LatLonPoint(39.902842, 116.427088));
        open(DriverActivity.class, new Intent());
    }

    private void assertNavigatesWith(int choice) {
        assertTrue(host.top() instanceof NavigationActivity);
        // getIntExtra falls back to 0 when the extra is absent, and 0 matches none of the choices,
        // which run from 1 to 6.
        assertEquals(choice, host.top().getIntent().getIntExtra("data", 0));
    }

    @Test
    public void aSpokenRouteTypeOpensNavigation() {
        HUDApplication.setIsOpenVoice(true);
        chooseRoute();
        // A partial phrase is not enough: the screen stays on DriverActivity, and only the full
        // phrase gives choice 2.
        say("高速");
        assertTrue(host.top() instanceof DriverActivity);
        say("高速优先");
        assertNavigatesWith(2);
    }

    @Test
    public void eachRowAndItsWordsGiveTheirChoice() throws Exception {
        chooseRoute();
        String[] rows = {"rl_driver_one", "rl_driver_two", "rl_driver_three", "rl_driver_four",
                "rl_driver_five", "rl_driver_six"};
        for (int i = 0; i < rows.length; i++) {
            host.tap(rows[i]);
            assertNavigatesWith(i + 1);
            drain();
            // Going back returns to the route screen, so every row and phrase is tried on the same
            // DriverActivity.
            host.back();
        }
        // Voice is switched on only after the taps, so the tapped pass runs with voice off. The
        // phrases mix ordinals, a number and route names.
        HUDApplication.setIsOpenVoice(true);
        String[] words = {"第一个", "高速优先", "第三条", "四号", "速度最快", "省时省钱"};
        for (int i = 0; i < words.length; i++) {
            say(words[i]);
            assertNavigatesWith(i + 1);
            drain();
            host.back();
        }
    }
}
