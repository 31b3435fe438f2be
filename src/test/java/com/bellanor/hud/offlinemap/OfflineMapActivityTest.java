/*
 * Tests the offline map list: eight cities shown as "name  size  state" strings. Clicking a city
 * starts its download at 0%. A click on another city while one is running queues it as Waiting.
 * When the running download finishes, the queued city starts at 0%.
 */
package com.bellanor.hud.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bellanor.hud.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {

    @Test
    public void citiesDownloadOneAtATimeWithTheirProgress() {
        Host host = new Host();
        host.start(new Intent(host.app, OfflineMapActivity.class));
        ListView list = host.view("aom_lv_city");
        assertEquals(8, list.getCount());
        assertEquals("北京市  56MB  Not downloaded", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        assertEquals("北京市  56MB  Downloading 0%", list.getItemAtPosition(0));
        host.advance(1000);
        // A second gives 7% for this 56MB city, and the download is finished by 15 s in all, 1 s
        // plus 14 s.
        assertEquals("北京市  56MB  Downloading 7%", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(1);
        assertEquals("上海市  45MB  Waiting", list.getItemAtPosition(1));

        host.advance(14000);
        assertEquals("北京市  56MB  Downloaded", list.getItemAtPosition(0));
        // The queued city starts only once the first is done, so only one city downloads at a
        // time.
        assertEquals("上海市  45MB  Downloading 0%", list.getItemAtPosition(1));
    }
}
