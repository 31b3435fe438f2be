/*
 * Sends system broadcasts into the Robolectric application and checks how the app's receivers
 * respond. A connectivity change shows a toast. While no network is active, a spoken wake phrase
 * is not acted on. When the phone returns to idle after ringing, screen brightness goes back to
 * 255. Every broadcast goes through broadcast(), which idles the main looper so the receivers have
 * run before any assertion reads toasts, screens or settings.
 */
package com.bellanor.hud.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bellanor.hud.Host;
import com.bellanor.hud.ui.MainActivity;
import com.bellanor.hud.ui.SpeedViewActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The receivers the manifest registers, reached by the system's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * The Robolectric application under test; the settings and shadow network state that the tests
     * set are written through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric delivers broadcasts on the main looper, so without idling it the receivers would
     * not yet have run when the next assertion looks.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesAreToasted() {
        // Robolectric's connectivity manager starts with an active network, so this first
        // broadcast is reported as connected.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("Network connected", ShadowToast.getTextOfLatestToast());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the same broadcast read as a disconnection.
        shadowOf(manager).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("Network disconnected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speechWaitsForTheNetwork() {
        Host host = new Host();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original active network is kept so that restoring it later brings back the connected
        // state.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.start(new Intent(app, SpeedViewActivity.class));
        host.advance(1000);
        SpeechRecognizer.hear("hi honey");
        host.advance(1000);
        // While offline, the wake phrase leaves the speed view in front instead of opening the
        // menu.
        assertTrue(host.top() instanceof SpeedViewActivity);
        shadowOf(manager).setActiveNetworkInfo(network);
        // Once the restored network is broadcast, the same phrase opens the main menu.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SpeechRecognizer.hear("hi honey");
        host.advance(1000);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void theEndOfACallRestoresFullBrightness() {
        // 60 is below full, so the test can see ringing leave brightness alone and idle raise it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(60, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // The -1 default would show an absent setting; 255 is the top of the SCREEN_BRIGHTNESS
        // range.
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
