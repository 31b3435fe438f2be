/*
 * Robolectric tests that start SpeedViewActivity through a shared Host and feed it GPS locations,
 * battery broadcasts, taps, back presses and heard phrases. They check the dial, clock, battery
 * gauge, mirroring, exit and voice navigation. setUp resets the static mirror flag and grants fine
 * location before any start. Each helper then pushes input and calls host.settle, so queued work
 * has run before the asserts. The voice classes keep static state (isInit, the recognizer, the
 * spoken list), and the assertions read it directly.
 */
package com.bellanor.hud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.until.SpeechSynthesizerWrapper;
import com.bellanor.hud.until.SynthesizerListenerWrapper;
import com.bellanor.hud.widget.BatteryLoading;
import com.github.anastr.speedviewlib.base.Speedometer;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/** The speed view: the screen after activation, with the dial, clock, battery and the wake phrase. */
@RunWith(RobolectricTestRunner.class)
public class SpeedViewActivityTest {
    private Host host;

    @Before
    public void setUp() {
        // HUDApplication holds the mirror flag statically, so it is cleared here. Otherwise a flag
        // left set by an earlier test would make the first tap in the mirror test restore the
        // screen rather than mirror it.
        HUDApplication.setMirrorView(false);
        host = new Host();
        // granted on the activation screen
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Activity start() {
        return host.start(new Intent(host.app, SpeedViewActivity.class));
    }

    /**
     * Hands the phrase to the recognizer as if heard, then settles the host so the reaction, such
     * as a screen change or speech, has happened before the caller asserts.
     */
    private void say(String words) {
        SpeechRecognizer.hear(words);
        host.settle();
    }

    /**
     * Enables the GPS provider, delivers one location with the given speed in metres per second
     * and returns what the speedometer then shows. The callers expect km/h: 10 m/s × 3.6 = 36 and
     * 25 m/s × 3.6 = 90.
     */
    private float dialAfterFix(float metresPerSecond) {
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setSpeed(metresPerSecond);
        shadowOf(manager).simulateLocation(fix);
        host.settle();
        return ((Speedometer) host.view("speedometer")).getSpeed();
    }

    @Test
    public void startStartsTheVoiceServiceAndSpeaksTheWakeTip() {
        start();
        assertTrue(SynthesizerListenerWrapper.isInit && SpeechSynthesizerWrapper.isInit);
        // Exactly one utterance is expected: the tip string, resolved in the app's current locale.
        assertEquals(Collections.singletonList(host.app.getString(R.string.di_to_voice_control)), SpeechSynthesizer.spoken());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void dialFollowsTheSpeedServiceInMapMode1() {
        start();
        // Under the zh-rCN qualifier the reading must still be 10 × 3.6 = 36 km/h, within 0.01.
        assertEquals(36, dialAfterFix(10), 0.01);
    }

    @Test
    public void dialFollowsGpsFixesInMapMode2() {
        start();
        assertEquals(90, dialAfterFix(25), 0.01);
    }

    @Test
    public void clockShowsTheTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // The time is sampled before and after start, so a minute rollover during start still
        // passes: the label may match either sample.
        String before = format.format(new Date());
        start();
        String shown = ((TextView) host.view("asv_tv_time")).getText().toString();
        assertTrue(Arrays.asList(before, format.format(new Date())).contains(shown));
    }

    @Test
    public void batteryGaugeFollowsBatteryBroadcasts() {
        start();
        BatteryLoading battery = host.view("asv_batteryloading");
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        // mValue and mShowLogo are private fields of BatteryLoading read by reflection, so
        // renaming them breaks this test. Charging at 40 shows the logo; discharging at 35 hides
        // it.
        assertEquals(40, (int) ReflectionHelpers.getField(battery, "mValue"));
        assertTrue(ReflectionHelpers.<Boolean>getField(battery, "mShowLogo"));
        battery(35, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(35, (int) ReflectionHelpers.getField(battery, "mValue"));
        assertFalse(ReflectionHelpers.<Boolean>getField(battery, "mShowLogo"));
    }

    /**
     * Broadcasts ACTION_BATTERY_CHANGED carrying only the level and status extras, then settles so
     * the activity's receiver has updated the gauge.
     */
    private void battery(int level, int status) {
        host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
        host.settle();
    }

    @Test
    public void tapMirrorsTheScreenAndASecondTapRestoresIt() {
        start();
        host.tap("activity_speed_view");
        // Mirroring is a horizontal flip of the root view: scaleX becomes -1, then exactly 1 again
        // on the second tap.
        assertEquals(-1, host.view("activity_speed_view").getScaleX(), 0);
        host.tap("activity_speed_view");
        assertEquals(1, host.view("activity_speed_view").getScaleX(), 0);
    }

    @Test
    public void backIconOpensTheMainMenu() {
        start();
        host.tap("asv_iv_back");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() throws InterruptedException {
        Activity speedView = start();
        host.back();
        assertEquals(host.app.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        // The first press only shows the app_exit toast; the speed view stays on top.
        assertSame(speedView, host.top());
        // the second press comes too late: it only warns again
        Thread.sleep(2100);
        host.back();
        // Two toasts in total: the late press opened a new window instead of exiting.
        assertEquals(2, ShadowToast.shownToastCount());
        try {
            // This press comes within two seconds of the previous one, so the activity finishes
            // and the host signals it with Host.Exit; returning normally fails the test.
            host.back();
            fail("no exit");
        } catch (Host.Exit expected) {
            assertTrue(speedView.isFinishing());
        }
    }

    @Test
    public void afterGoodbyeAndAWakeTheBackKeyLeavesItListening() {
        start();
        // Each one-second advance lets the screen finish reacting before the next phrase. The
        // sequence wakes it, says goodbye, wakes it again with a variant phrase, and after three
        // more seconds the menu must be on top.
        host.advance(1000);
        say("hi honey");
        host.advance(1000);
        say("goodbye");
        host.advance(1000);
        say("hey honey");
        host.advance(3000);
        assertTrue(host.top() instanceof MainActivity);
        // After the back key the wake phrase must still leave MainActivity on top.
        host.back();
        host.advance(1000);
        say("hi honey");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void wakePhraseMatchesBySoundAndOtherWordsOnlyListenAgain() {
        start();
        host.advance(1000);
        // A phrase that is not the wake phrase leaves the speed view in place and the recognizer
        // listening again.
        say("导航");
        assertTrue(host.top() instanceof SpeedViewActivity);
        assertTrue(SynthesizerListenerWrapper.recognizer.isListening());
        // 家 sounds as 驾 (jia)
        say("你好爱家");
        assertTrue(host.top() instanceof MainActivity);
        // A wake phrase matched by its sound opens the menu and turns the static voice flag on.
        assertTrue(HUDApplication.getIsOpenVoice());
    }
}
