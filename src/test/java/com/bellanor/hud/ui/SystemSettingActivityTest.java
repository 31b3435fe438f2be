/*
 * Robolectric tests that open SystemSettingActivity on a Host prepared by TpmsActivityTest.phone
 * and change every control. They then compare the six stored preference strings and the three
 * limit labels. Sliders store limits in Bar and °C, while the labels show them in the chosen unit.
 */
package com.bellanor.hud.ui;

import static com.bellanor.hud.ui.TpmsActivityTest.phone;
import static com.bellanor.hud.ui.TpmsActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.SeekBar;

import com.bellanor.hud.Host;
import com.bellanor.hud.until.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** The tyre settings: alarm switch, units, and the limits by sliders, stored in Bar and °C. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
    /**
     * Order matters: stored() reads these keys in this order, and the expected lists in the tests
     * follow it.
     */
    private static final String[] KEYS = {"tag_tpms_alarm_switch", "tag_tpms_unit", "tag_tpms_top_maximum",
            "tag_tpms_bottom_maximum", "tag_tem_unit", "tag_tem_bottom_maximum"};
    private Host host;

    @Before
    public void setUp() {
        host = phone();
        host.start(new Intent(host.app, SystemSettingActivity.class));
    }

    private List<String> stored() {
        String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            values[i] = PreferenceUtil.getString(KEYS[i], null);
        }
        return Arrays.asList(values);
    }

    private List<String> limits() {
        return Arrays.asList(text(host, "ass_tv_pressure_rang_top"), text(host, "ass_tv_pressure_rang_bottom"),
                text(host, "ass_tv_tem_range_top"));
    }

    /**
     * setProgress fires the SeekBar's change listener directly; settle lets the stored value and
     * the label update.
     */
    private void slide(String id, int progress) {
        ((SeekBar) host.view(id)).setProgress(progress);
        host.settle();
    }

    /**
     * Turns the alarm off and picks Psi and °F. It drives the two pressure sliders to opposite
     * ends and the temperature slider to its top.
     */
    private void changeAll() {
        host.tap("ass_tb_pressure_alarm");
        host.tap("ass_rb_unit_psi");
        slide("ass_sb_pressure_rang_top", 100);
        slide("ass_sb_pressure_rang_bottom", 0);
        host.tap("ass_rb_temunit_f");
        slide("ass_sb_tem_range", 100);
    }

    @Test
    public void eachSettingIsStoredWithItsLimitsInBarAndCelsius() {
        changeAll();
        assertEquals(Arrays.asList("false", "Psi", "6.4", "1.0", "tem_f", "80"), stored());
        // Top 6.4 Bar × 14.5 = 92.8 Psi, bottom 1.0 Bar = 14.5 Psi, and 80 °C × 9/5 + 32 = 176 °F.
        // In kPa the same limits read 640.0 and 100.0.
        assertEquals(Arrays.asList("Upper limit  92.8", "Lower limit  14.5", "Upper limit  176"), limits());
        host.tap("ass_rb_unit_kpa");
        assertEquals("Kpa", PreferenceUtil.getString("tag_tpms_unit", null));
        assertEquals(Arrays.asList("Upper limit  640.0", "Lower limit  100.0", "Upper limit  176"), limits());
    }

    @Test
    public void restorePutsBackTheFactorySettings() {
        changeAll();
        host.tap("ass_tv_restore_setting");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the restore with the positive button; settle lets the stored values and labels
        // refresh.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(Arrays.asList("true", "Bar", "3.0", "2.0", "tem_c", "65"), stored());
        assertEquals(Arrays.asList("Upper limit  3.0", "Lower limit  2.0", "Upper limit  65"), limits());
    }
}
