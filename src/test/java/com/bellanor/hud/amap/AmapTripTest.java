/*
 * Runs mode 1 end to end. The car is placed at Tiananmen on the map screen, "北京站" is typed into
 * the search, and the first result and the first route type are chosen, which must open
 * NavigationActivity. The left panel's remaining distance is then sampled once per simulated
 * second until the spoken phrases include the arrival phrase. The samples must start at 2.6 km,
 * end at 0 m and never grow.
 */
package com.bellanor.hud.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellanor.hud.R;
import com.bellanor.hud.ui.AMapActivity;
import com.bellanor.hud.ui.NavigationActivity;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Mode 1 tried as a new user would: search a place, choose it and a route type, drive there. */
public class AmapTripTest extends AmapScreens {

    @Test
    public void fromTiananmenToBeijingStation() throws Exception {
        open(AMapActivity.class, new Intent());
        carAtTiananmen();
        host.tap("tv_destination");
        ((TextView) host.view("input_edittext")).setText("北京站");
        host.settle();
        ListView list = host.view("inputlist");
        // Picks the first row of the search results, which sends the screen on to the route
        // choice.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle();
        host.tap("rl_driver_one");
        assertTrue(host.top() instanceof NavigationActivity);

        // the remaining distance, once a second, until the engine says the car has arrived
        List<String> remaining = new ArrayList<>();
        while (!SpeechSynthesizer.spoken().contains("到达目的地")) {
            // Caps the loop at 60 samples, that is 60 simulated seconds, so a route that never
            // reports arrival fails instead of looping forever.
            assertTrue("no arrival", remaining.size() < 60);
            host.advance(1000);
            drain();
            TextView km = host.view("ll_left").findViewById(R.id.tv_km);
            TextView unit = host.view("ll_left").findViewById(R.id.tv_km1);
            remaining.add(km.getText() + " " + unit.getText());
        }
        assertEquals("2.6 公里", remaining.get(0));
        assertEquals("0 米", remaining.get(remaining.size() - 1));
        // Kilometre and metre readings are compared through metres(), so a step such as "0.9 公里"
        // followed by "950 米" counts as a rise (900 then 950) and fails.
        for (int i = 1; i < remaining.size(); i++) {
            assertTrue(remaining.toString(), metres(remaining.get(i)) <= metres(remaining.get(i - 1)));
        }
    }

    /**
     * Converts a shown reading to metres: "2.6 公里" gives 2.6 × 1000 = 2600.0, while "950 米" gives
     * 950.0, because any unit other than 公里 is taken as metres.
     */
    private static double metres(String shown) {
        String[] parts = shown.split(" ");
        return Double.parseDouble(parts[0]) * (parts[1].equals("公里") ? 1000 : 1);
    }
}
