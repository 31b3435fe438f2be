/*
 * Robolectric tests for TpmsActivity that bind wheels or store readings in preferences and feed LE
 * advertisements to every running scan. They check each wheel's pressure, temperature and state
 * texts, their red colour, the repeated spoken alarm and the screen's entries. phone and text are
 * public static and shared with the settings test. The other static helpers build adverts
 * (zalvotia), deliver them (advertise) and answer a Bluetooth prompt (promptsAfterNo). Views
 * ending in one, two, three and four belong to the right front, right rear, left front and left
 * rear wheels.
 */
package com.bellanor.hud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.net.zalvotia.tmpsservice.TpmsDecodeTest;
import com.bellanor.hud.Host;
import com.bellanor.hud.R;
import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The tyre-pressure screen: readings from both sensor formats, units, limits, the spoken alarm, its entries. */
@RunWith(RobolectricTestRunner.class)
public class TpmsActivityTest {
    /** The Zalvotia sensor of TpmsDecodeTest: its MAC ends with its id 332211. */
    public static final String ZALVOTIA_MAC = "66:55:44:33:22:11";
    /**
     * The device address passed with OTHER_NORMAL adverts.
     */
    public static final String OTHER_MAC = "00:11:22:33:44:55";
    /** Sensor 1ABCD of the other format: 230 kPa, 30 °C, normal. */
    public static final byte[] OTHER_NORMAL = TpmsDecodeTest.otherAdvert(0xAB, 0xCD, 0xC6, 92);
    /**
     * The exact text the synthesizer receives for a leak on the right front wheel; it must match
     * character for character.
     */
    static final String WARNING = "Right front tire Air leak、、、、、、";

    private Host host;

    /** A Host with the speech service running, as the speed screen leaves it, and nothing spoken yet. */
    public static Host phone() {
        Host host = new Host();
        host.app.startService(new Intent(host.app, HUDService.class));
        host.settle();
        // Runs after settle, so whatever the service started on start-up is stopped before the
        // test begins.
        AppUtils.stopListnerAndVoiceSpeak();
        // spoken() is static, so it is cleared here; otherwise utterances from an earlier test
        // would remain in it.
        SpeechSynthesizer.spoken().clear();
        return host;
    }

    /** Sensor 332211 (Zalvotia) in the given state with its pressure byte set (its checksum kept right). */
    public static byte[] zalvotia(int state, int pressure) {
        byte[] advert = TpmsDecodeTest.zalvotiaAdvert(state, true);
        // Byte 13 moves by as much as byte 9 is about to change, so this line must run before byte
        // 9 is overwritten. The compound assignment narrows back to a byte, so the result wraps
        // modulo 256. For example, if byte 9 held 70 and pressure is 80, byte 13 grows by 10.
        advert[13] += pressure - advert[9];
        advert[9] = (byte) pressure;
        return advert;
    }

    /** The radio hears an advertisement: every LE scan running gets it (a scan starts on its own thread). */
    public static void advertise(Host host, String mac, byte[] advert) throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Waits up to 1000 × 10 ms = 10 s for a scan callback to be registered; if none appears,
        // the loop ends and nothing is delivered.
        for (int i = 0; i < 1000 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Iterates over a copy, so a callback that stops or starts a scan while handling the
        // advert cannot change the list being walked. The signal strength is fixed at -60.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(adapter.getRemoteDevice(mac), -60, advert);
        }
        host.settle();
    }

    public static String text(Host host, String id) {
        TextView view = host.view(id);
        // Hidden views read as empty, so an empty field and a hidden one compare the same.
        return view.isShown() ? view.getText().toString() : "";
    }

    /** The user answers the latest Bluetooth prompt "no" and the screen comes back: the prompts it shows then. */
    public static int promptsAfterNo(Host host) {
        // Needs at least one outside intent. The latest is answered RESULT_CANCELED, the screen is
        // covered and resumed, and the method returns the number of intents added since.
        int asked = host.outside.size();
        shadowOf(host.top()).receiveResult(host.outside.get(asked - 1), Activity.RESULT_CANCELED, null);
        host.coverAndReturn();
        return host.outside.size() - asked;
    }

    private boolean red(String id) {
        // Compares against color_FF0000 resolved from the app's resources.
        return ((TextView) host.view(id)).getCurrentTextColor() == ContextCompat.getColor(host.app, R.color.color_FF0000);
    }

    private void visit() {
        // Backs out of the current screen first, so each visit starts the activity afresh;
        // clearing spoken keeps only what this visit says.
        if (host.top() != null) {
            host.back();
        }
        SpeechSynthesizer.spoken().clear();
        host.start(new Intent(host.app, TpmsActivity.class));
    }

    /** A bound wheel with a stored reading: kPa, °C and its state text. */
    private void store(String wheel, String kpa, String celsius, String state) {
        // Binds the wheel to sensor id ABCDE; a test that needs a real advert to match overwrites
        // this id afterwards.
        PreferenceUtil.commitString(wheel, "ABCDE");
        PreferenceUtil.commitString(wheel + "_TIRE_PRESSURE", kpa);
        PreferenceUtil.commitString(wheel + "_TEMP", celsius);
        PreferenceUtil.commitString(wheel + "_ERROR", state);
    }

    @Before
    public void setUp() {
        host = phone();
    }

    /** Bind two wheels by hand, one normal and one leaking sensor, read and hear them. */
    @Test
    public void aNewUserBindsTwoWheelsByHandAndHearsTheLeak() throws Exception {
        visit();
        host.tap("lmr_tv_unbound_three");
        host.tap("abe_tv_manual_matching");
        // The left front gets the other-format sensor 1abcd, typed in lower case; the right front
        // gets the Zalvotia sensor 332211.
        for (String[] wheel : new String[][]{{"abne_tv_left_front_content", "1abcd"}, {"abne_tv_right_front_content", "332211"}}) {
            host.tap(wheel[0]);
            ((TextView) host.view("dl_et_input_number")).setText(wheel[1]);
            host.tap("dl_tv_sure");
        }
        host.back();
        // The two backs return through the two binding screens to the tyre screen.
        host.back();
        assertTrue(host.top() instanceof TpmsActivity);

        advertise(host, OTHER_MAC, OTHER_NORMAL);
        advertise(host, ZALVOTIA_MAC, zalvotia(1, 80));
        // The 230 kPa reading shows 2.3Bar with no state text; zalvotia(1, 80) shows 2.5Bar, 25°C
        // and Air leak.
        assertEquals(Arrays.asList("2.3Bar", "30°C", "", "2.5Bar", "25°C", "Air leak"), Arrays.asList(text(host, "lmr_tv_bar_three"),
                text(host, "lmr_tv_tem_three"), text(host, "lmr_tv_error_three"), text(host, "lmr_tv_bar_one"),
                text(host, "lmr_tv_tem_one"), text(host, "lmr_tv_error_one")));
        // The right rear wheel was not bound and still offers binding.
        assertTrue(host.view("lmr_tv_unbound_two").isShown());

        // the next visit shows the stored readings and speaks the leak
        visit();
        assertEquals("2.3Bar", text(host, "lmr_tv_bar_three"));
        assertEquals("Air leak", text(host, "lmr_tv_error_one"));
        assertEquals(Collections.singletonList(WARNING), SpeechSynthesizer.spoken());
    }

    @Test
    public void aNormalReadingClearsTheWheelsAlarm() throws Exception {
        store("LEFT_FRONT", "251.5", "25", "Air leak");
        // Rebinding to 1ABCD replaces the ABCDE that store wrote, so OTHER_NORMAL's sensor now
        // matches this wheel.
        PreferenceUtil.commitString("LEFT_FRONT", "1ABCD");
        visit();
        assertEquals("Air leak", text(host, "lmr_tv_error_three"));
        advertise(host, OTHER_MAC, OTHER_NORMAL);
        assertEquals("", text(host, "lmr_tv_error_three"));
        visit();
        // With the leak cleared, the next visit speaks only the all-fine line.
        assertEquals(Collections.singletonList("All tires are fine, drive safely"), SpeechSynthesizer.spoken());
    }

    @Test
    public void valuesAreShownInTheChosenUnits() {
        store("LEFT_FRONT", "250.0", "25", "Normal");
        // 250.0 kPa is 2.5 Bar; 2.5 × 14.5 = 36.25, shown as 36.3 Psi; and 25 °C × 9/5 + 32 = 77
        // °F.
        String[][] units = {{"Bar", "tem_c", "2.5Bar", "25°C"}, {"Psi", "tem_f", "36.3Psi", "77°F"}, {"Kpa", "tem_c", "250.0kPa", "25°C"}};
        for (String[] unit : units) {
            PreferenceUtil.commitString("tag_tpms_unit", unit[0]);
            PreferenceUtil.commitString("tag_tem_unit", unit[1]);
            visit();
            assertEquals(unit[2], text(host, "lmr_tv_bar_three"));
            assertEquals(unit[3], text(host, "lmr_tv_tem_three"));
        }
    }

    @Test
    public void aBoundWheelNotYetReadShowsDashesInKpa() {
        PreferenceUtil.commitString("LEFT_FRONT", "1ABCD");
        PreferenceUtil.commitString("tag_tpms_unit", "Kpa");
        visit();
        // A bound wheel without a stored reading shows dashes followed by the unit.
        assertEquals("--kPa", text(host, "lmr_tv_bar_three"));
    }

    @Test
    public void valuesOutsideTheLimitsAreRed() {
        // The readings are set against limits of 3.0 and 2.0 Bar and 65 °C. The left front, at
        // 200.0 kPa and 65 °C, sits exactly on two of them. The right front's 314.4 is above 300,
        // the left rear's 190.0 is below 200, and the right rear's 70 °C is above 65.
        store("LEFT_FRONT", "200.0", "65", "Normal");
        store("RIGHT_FRONT", "314.4", "25", "Normal");
        store("LEFT_REAR", "190.0", "25", "Normal");
        store("RIGHT_REAR", "250.0", "70", "Normal");
        visit();
        // a value on a limit is within it
        assertFalse(red("lmr_tv_bar_three") || red("lmr_tv_tem_three") || host.view("lmr_tv_error_three").isShown());
        assertTrue(red("lmr_tv_bar_one") && red("lmr_tv_bar_four") && red("lmr_tv_tem_two"));
        // A temperature above the limit turns the value red but gives no state text.
        assertEquals(Arrays.asList("Pressure too high", "Pressure too low", ""), Arrays.asList(text(host, "lmr_tv_error_one"),
                text(host, "lmr_tv_error_four"), text(host, "lmr_tv_error_two")));

        // the limits (in Bar and °C) are converted to the unit shown
        PreferenceUtil.commitString("tag_tpms_unit", "Psi");
        PreferenceUtil.commitString("tag_tem_unit", "tem_f");
        // With the upper limit at 2.4 Bar and the temperature limit at 60 °C, the right rear's 2.5
        // Bar and the left front's 65 °C are now over. The left front's 2.0 Bar still is not.
        PreferenceUtil.commitString("tag_tpms_top_maximum", "2.4");
        PreferenceUtil.commitString("tag_tem_bottom_maximum", "60");
        visit();
        assertFalse(red("lmr_tv_bar_three"));
        assertTrue(red("lmr_tv_bar_two") && red("lmr_tv_tem_three"));
        assertEquals("Pressure too high", text(host, "lmr_tv_error_two"));
    }

    @Test
    public void theAlarmIsSpokenAboutEveryTwentySecondsWhileShown() {
        store("RIGHT_FRONT", "251.5", "25", "Air leak");
        visit();
        // At 19.9 s only the warning spoken on arrival is there; by 20.1 s the first repeat has
        // come.
        host.advance(19900);
        assertEquals(Collections.singletonList(WARNING), SpeechSynthesizer.spoken());
        host.advance(200);
        assertEquals(Arrays.asList(WARNING, WARNING), SpeechSynthesizer.spoken());
        host.tap("lm_tv_system_setting");
        // Once the settings screen covers the tyre screen, no further warning is spoken for 45 s.
        host.advance(45000);
        assertEquals(2, SpeechSynthesizer.spoken().size());
    }

    @Test
    public void withNothingBoundItListensAndItsEntriesOpenTheirScreens() throws Exception {
        visit();
        // A real 100 ms pause gives a scan started on its own thread time to register; with
        // nothing bound, none must.
        Thread.sleep(100);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertTrue(SpeechSynthesizer.spoken().isEmpty());
        for (String id : new String[]{"lmr_tv_unbound_one", "lmr_tv_unbound_two", "lmr_tv_unbound_three", "lmr_tv_unbound_four"}) {
            assertTrue(host.view(id).isShown());
        }
        String[][] entries = {{"lmr_tv_unbound_four", "BindWaysChooseActivity"}, {"lm_tv_new_equipment", "BindWaysChooseActivity"},
                {"lm_tv_adjust_tire", "AdjustTireActivity"}, {"lm_tv_system_setting", "SystemSettingActivity"}};
        // Each entry is tapped and its screen checked by simple class name, and back returns
        // before the next entry.
        for (String[] entry : entries) {
            host.tap(entry[0]);
            assertEquals(entry[1], host.top().getClass().getSimpleName());
            host.back();
        }
    }

    @Test
    public void aDeclinedBluetoothPromptIsNotShownAgainOnReturn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        visit();
        // Declining the enable request must not raise another one when the screen comes back.
        assertEquals(0, promptsAfterNo(host));
    }

    @Test
    public void theScanIconScansAgainOnceBluetoothIsOn() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        PreferenceUtil.commitString("LEFT_FRONT", "1ABCD");
        visit();
        // With Bluetooth off and a wheel bound, the first intent sent out is the enable request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.outside.get(0).getAction());
        shadowOf(adapter).setEnabled(true);
        Thread.sleep(100);
        // Turning Bluetooth on starts no scan by itself; the scan only starts once the scan icon
        // is tapped.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        host.tap("amr_iv_scan");
        advertise(host, OTHER_MAC, OTHER_NORMAL);
        assertEquals("2.3Bar", text(host, "lmr_tv_bar_three"));
    }
}
