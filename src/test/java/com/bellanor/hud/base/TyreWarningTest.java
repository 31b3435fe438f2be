/*
 * Tests the background tyre warning with helpers from TpmsActivityTest: phone builds the Host, and
 * advertise feeds a sensor advert for a given MAC into the scan. setUp stores sensor ids under the
 * right front and left front wheel keys, and the spoken warnings name those wheels. An alarm read
 * while another screen is on top must open TpmsActivity after BaseActivity.DELAYMILIS and speak
 * one line per wheel in alarm. Normal or starting sensors, the binding screen and a switched-off
 * alarm must open nothing.
 */
package com.bellanor.hud.base;

import static com.bellanor.hud.ui.TpmsActivityTest.OTHER_MAC;
import static com.bellanor.hud.ui.TpmsActivityTest.OTHER_NORMAL;
import static com.bellanor.hud.ui.TpmsActivityTest.ZALVOTIA_MAC;
import static com.bellanor.hud.ui.TpmsActivityTest.advertise;
import static com.bellanor.hud.ui.TpmsActivityTest.phone;
import static com.bellanor.hud.ui.TpmsActivityTest.text;
import static com.bellanor.hud.ui.TpmsActivityTest.zalvotia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.net.zalvotia.tmpsservice.TpmsDecodeTest;

import com.bellanor.hud.Host;
import com.bellanor.hud.ui.BindNewEquipmentActivity;
import com.bellanor.hud.ui.SystemSettingActivity;
import com.bellanor.hud.ui.TpmsActivity;
import com.bellanor.hud.until.PreferenceUtil;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The background warning: a sensor in alarm read on another screen opens the tyre screen 30 minutes later. */
@RunWith(RobolectricTestRunner.class)
public class TyreWarningTest {
    private Host host;

    @Before
    public void setUp() {
        host = phone();
        // The spoken lines expect the ZALVOTIA_MAC advert on the right front wheel and the other
        // sensor on the left front.
        PreferenceUtil.commitString("RIGHT_FRONT", "332211");
        PreferenceUtil.commitString("LEFT_FRONT", "1ABCD");
    }

    @Test
    public void aLeakReadOnAnotherScreenOpensTheTyreScreenHalfAnHourLater() throws Exception {
        host.start(new Intent(host.app, SystemSettingActivity.class));
        advertise(host, ZALVOTIA_MAC, zalvotia(1, 80));
        // One second short of the delay the settings screen is still on top. Two more seconds
        // cross the delay and open the tyre screen.
        host.advance(BaseActivity.DELAYMILIS - 1000);
        assertTrue(host.top() instanceof SystemSettingActivity);
        // Cleared just before the delay ends, so only the warning's speech is checked.
        SpeechSynthesizer.spoken().clear();
        host.advance(2000);
        assertTrue(host.top() instanceof TpmsActivity);
        // The pressure is shown in Bar, the default unit.
        assertEquals("2.5Bar", text(host, "lmr_tv_bar_one"));
        assertEquals("Air leak", text(host, "lmr_tv_error_one"));
        assertEquals(Collections.singletonList("Right front tire Air leak"), SpeechSynthesizer.spoken());
    }

    @Test
    public void twoWarningsWithinHalfAnHourEachNameTheirOwnWheel() throws Exception {
        host.start(new Intent(host.app, SystemSettingActivity.class));
        advertise(host, OTHER_MAC, TpmsDecodeTest.otherAdvert(0xAB, 0xCD, 0xFE, 100));
        host.advance(60000);
        // The second alarm arrives 60 s after the first, inside the delay. By the end both wheels
        // have been spoken, each with its own fault, left front first.
        advertise(host, ZALVOTIA_MAC, zalvotia(1, 80));
        SpeechSynthesizer.spoken().clear();
        host.advance(BaseActivity.DELAYMILIS);
        assertEquals(Arrays.asList("Left front tire Temperature abnormal", "Right front tire Air leak"), SpeechSynthesizer.spoken());
        assertEquals("-1°C", text(host, "lmr_tv_tem_three"));
    }

    @Test
    public void aWheelStillInAlarmIsWarnedOfOnce() throws Exception {
        host.start(new Intent(host.app, SystemSettingActivity.class));
        advertise(host, ZALVOTIA_MAC, zalvotia(1, 80));
        host.advance(60000);
        // The same wheel, still in alarm, is read again within the delay, yet it is warned of only
        // once.
        advertise(host, ZALVOTIA_MAC, zalvotia(1, 80));
        SpeechSynthesizer.spoken().clear();
        host.advance(BaseActivity.DELAYMILIS);
        assertEquals(Collections.singletonList("Right front tire Air leak"), SpeechSynthesizer.spoken());
    }

    @Test
    public void noWarningForANormalOrStartingSensorNorOnTheBindingScreen() throws Exception {
        host.start(new Intent(host.app, SystemSettingActivity.class));
        advertise(host, OTHER_MAC, OTHER_NORMAL);
        advertise(host, ZALVOTIA_MAC, zalvotia(3, 80));
        // The binding screen is on top when the alarm arrives, and it must stay on top after the
        // delay.
        host.start(new Intent(host.app, BindNewEquipmentActivity.class));
        advertise(host, ZALVOTIA_MAC, zalvotia(1, 80));
        host.advance(BaseActivity.DELAYMILIS + 1000);
        assertTrue(host.top() instanceof BindNewEquipmentActivity);
    }

    @Test
    public void noWarningWithTheAlarmSwitchedOff() throws Exception {
        host.start(new Intent(host.app, SystemSettingActivity.class));
        // Tapping the pressure alarm toggle switches the warning off. Its stored default is
        // "true".
        host.tap("ass_tb_pressure_alarm");
        advertise(host, ZALVOTIA_MAC, zalvotia(1, 80));
        host.advance(BaseActivity.DELAYMILIS + 1000);
        assertTrue(host.top() instanceof SystemSettingActivity);
    }
}
