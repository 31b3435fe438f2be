package com.bellanor.hud.until;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinYinUtilsTest {

    /** Chinese characters become toneless lower-case pinyin (ü as v); everything else stays. */
    @Test
    public void mixedTextKeepsNonChineseCharacters() {
        assertEquals("Call dadianhua 10086, nv!", PinYinUtils.getPinYin("Call 打电话 10086, 女!"));
    }
}
