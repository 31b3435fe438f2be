package com.bellanor.hud.until;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPSUtilTest {

    /** Beijing moves by the GCJ-02 offset; London, outside China, is returned unchanged. */
    @Test
    public void shiftsOnlyInsideChina() {
        assertArrayEquals(new double[]{39.91640428150164, 116.41024449916938},
                GPSUtil.gps84_To_Gcj02(39.915, 116.404), 1e-9);
        assertArrayEquals(new double[]{51.5, -0.12}, GPSUtil.gps84_To_Gcj02(51.5, -0.12), 0);
    }
}
