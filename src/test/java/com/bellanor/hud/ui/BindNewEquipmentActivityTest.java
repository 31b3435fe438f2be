/*
 * Checks the two ways of binding a tyre sensor to a wheel, both reached from
 * BindWaysChooseActivity. Automatic matching starts Bluetooth discovery with a countdown of about
 * a minute. It stores the id from an unbonded device named TPMS_ followed by the id, then closes
 * the countdown. Manual entry accepts 5 or 6 letters or digits and stores them upper-cased;
 * anything else is refused with a toast. found() and discoveryFinished() send the broadcasts the
 * system would and settle the host before the caller asserts.
 */
package com.bellanor.hud.ui;

import static com.bellanor.hud.ui.TpmsActivityTest.phone;
import static com.bellanor.hud.ui.TpmsActivityTest.promptsAfterNo;
import static com.bellanor.hud.ui.TpmsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.until.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a sensor to a wheel: by its label's id typed in, or by Bluetooth discovery of TPMS_<id>. */
@RunWith(RobolectricTestRunner.class)
public class BindNewEquipmentActivityTest {
    private Host host;
    /**
     * Robolectric's default adapter; the tests query, cancel and disable discovery on it directly.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        host = phone();
    }

    /** Discovery finds a device, as Bluetooth broadcasts it. */
    private void found(String mac, String name, int bondState) {
        // Name and bond state are set on the shadow device because the app's choice of whether to
        // bind depends on both.
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        host.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        host.settle();
    }

    /** Discovery has ended (by itself after a while, or cancelled), as Bluetooth reports it. */
    private void discoveryFinished() {
        // Cancelling first makes isDiscovering() false, so afterwards it reads true only if the
        // app restarted discovery in response to the broadcast.
        adapter.cancelDiscovery();
        host.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        host.settle();
    }

    private boolean countdownShown() {
        // The latest Robolectric dialog is taken as the scan countdown; null means no dialog has
        // appeared yet.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void scanningBindsTheFirstTpmsDeviceFoundThenStops() {
        host.start(new Intent(host.app, BindWaysChooseActivity.class));
        host.tap("abe_tv_automatic_matching");
        host.tap("abne_tv_left_rear_content");
        assertTrue(adapter.isDiscovering());
        // Right after the scan begins, the countdown text is in the fifties, e.g. "Scanning 59s".
        assertTrue(text(host, "dsl_tv_time").matches("Scanning 5[0-9]s"));
        found("66:55:44:33:22:11", "TPMS_332211", BluetoothDevice.BOND_NONE);
        // The stored id is the name after the TPMS_ prefix: TPMS_332211 gives 332211.
        assertEquals("332211", PreferenceUtil.getString("LEFT_REAR", ""));
        assertEquals("332211", text(host, "abne_tv_left_rear_content"));
        assertFalse(countdownShown());
        discoveryFinished();
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void scanningSkipsOtherDevicesAndGivesUpAfterAMinute() {
        host.start(new Intent(host.app, BindWaysChooseActivity.class));
        host.tap("abe_tv_automatic_matching");
        host.tap("abne_tv_right_front_content");
        found("00:00:00:00:00:01", "Headset", BluetoothDevice.BOND_NONE);
        // Three skipped cases: a name without the prefix, a bonded device, and TPMS_1_ABCD, whose
        // id contains an underscore.
        found("00:00:00:00:00:02", "TPMS_1ABCD", BluetoothDevice.BOND_BONDED);
        found("00:00:00:00:00:03", "TPMS_1_ABCD", BluetoothDevice.BOND_NONE);
        assertEquals("", PreferenceUtil.getString("RIGHT_FRONT", ""));
        // discovery that ends by itself during the countdown starts again
        discoveryFinished();
        assertTrue(adapter.isDiscovering());
        // At 59 s the countdown is still shown. Two more seconds end it, close the dialog and stop
        // discovery, with the wheel still unbound.
        host.advance(59000);
        assertTrue(countdownShown());
        host.advance(2000);
        assertFalse(countdownShown() || adapter.isDiscovering());
        assertEquals("Not bound", text(host, "abne_tv_right_front_content"));
    }

    @Test
    public void aDeclinedBluetoothPromptIsNotShownAgainOnReturn() {
        // Bluetooth is disabled so that choosing automatic matching has to ask for it; the
        // assertion expects promptsAfterNo to report 0.
        shadowOf(adapter).setEnabled(false);
        host.start(new Intent(host.app, BindWaysChooseActivity.class));
        host.tap("abe_tv_automatic_matching");
        assertEquals(0, promptsAfterNo(host));
    }

    @Test
    public void manualEntryTakesFiveOrSixLettersAndDigitsUpperCased() {
        host.start(new Intent(host.app, BindWaysChooseActivity.class));
        host.tap("abe_tv_manual_matching");
        // The refused ids are empty, one with a hyphen, four letters, seven characters, and one
        // with a space. Each is confirmed in the dialog, and RIGHT_REAR must stay unset each time.
        String[] refused = {"", "ab-12", "abcd", "abc1234", "ab 12c"};
        for (String id : refused) {
            host.tap("abne_tv_right_rear_content");
            ((TextView) host.view("dl_et_input_number")).setText(id);
            host.tap("dl_tv_sure");
            assertEquals("", PreferenceUtil.getString("RIGHT_REAR", ""));
        }
        // One toast is shown per refused id, so the toast count equals the array's length.
        assertEquals(refused.length, ShadowToast.shownToastCount());
        assertEquals("Enter a sensor ID of 5 or 6 letters or digits", ShadowToast.getTextOfLatestToast());
        // The accepted ids have six and five characters; a1b2c3 is stored and shown as A1B2C3.
        String[][] taken = {{"abne_tv_right_rear_content", "a1b2c3", "RIGHT_REAR"}, {"abne_tv_left_front_content", "ab12c", "LEFT_FRONT"}};
        for (String[] wheel : taken) {
            host.tap(wheel[0]);
            ((TextView) host.view("dl_et_input_number")).setText(wheel[1]);
            host.tap("dl_tv_sure");
            assertEquals(wheel[1].toUpperCase(), PreferenceUtil.getString(wheel[2], ""));
            assertEquals(wheel[1].toUpperCase(), text(host, wheel[0]));
        }
    }
}
