/*
 * Tests the settings screen on a Host, mostly with HUDService started first through running(). The
 * language test expects the English button to end the process with Host.Exit. It then plays the
 * next start by hand: it resets the locale, reruns the application's onCreate, builds a new Host
 * and starts the recorded restart intent, then checks the English texts and map choices.
 * Brightness is shown as brightness minus 20 on a 0..235 bar with a percent label, set by the
 * slider or by voice. Sensitivity is stored in PreferenceUtil and read back when the screen opens
 * again.
 */
package com.bellanor.hud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.offlinemap.OfflineMapActivity;
import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.until.CacheHelper;
import com.bellanor.hud.until.PreferenceUtil;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

/** The settings screen: brightness, sensitivity, language and its entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingAcitivityTest {

    /** A finger on the view: the language buttons act only on a real (pressed) tap. */
    private static void touch(Host host, String idName) {
        // A down and an up 50 ms apart at (1,1) make a pressed tap, which a plain click would not
        // give.
        View view = host.view(idName);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle();
    }

    /** The app as one finds it past the speed view: its voice service runs. */
    static Host running() {
        // The service's start-up work is run by settle before the Host is returned.
        Host host = new Host();
        host.app.startService(new Intent(host.app, HUDService.class));
        host.settle();
        return host;
    }

    private static int systemBrightness(Host host) {
        return Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private static String text(Host host, String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void switchingToEnglishRestartsIntoTheSpeedViewAndMenuInEnglish() {
        Host host = new Host();
        // Before the switch the cached mapType is 1.
        assertEquals(Integer.valueOf(1), CacheHelper.readObject(host.app, "mapType", Integer.class));
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.tap("asv_iv_back");
        // The menu first shows its Chinese labels.
        assertTrue(host.screen().contains("导航"));
        host.tap("am_tv_setting");
        // The touch must throw Host.Exit; returning normally means the app went on without
        // restarting, which fails the test.
        try {
            touch(host, "as_rb_english");
            fail("the app goes on without restarting");
        } catch (Host.Exit exit) {
            // the process ends after asking for the speed view in a new task
        }
        // The chosen language is stored as "en" before the process ends, and the next start reads
        // it.
        assertEquals("en", PreferenceUtil.getString(HUDApplication.TAG_LANGUAGE_CHANGE, null));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The restart intent recorded by the shadow is kept and started below in place of a real
        // relaunch.
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(SpeedViewActivity.class.getName(), restart.getComponent().getClassName());

        // the new process: the system's language again, the application's start, a new task
        Resources resources = host.app.getResources();
        Configuration config = resources.getConfiguration();
        // The locale goes back to the system's Chinese, so the English texts below can only come
        // from the stored preference.
        config.locale = Locale.SIMPLIFIED_CHINESE;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        host.app.onCreate();
        // Cleared after onCreate, so index 0 below is the first line spoken when the speed view
        // starts again.
        SpeechSynthesizer.spoken().clear();
        host = new Host();
        host.start(restart);
        // After the switch the cached mapType is 2.
        assertEquals(Integer.valueOf(2), CacheHelper.readObject(host.app, "mapType", Integer.class));
        assertEquals("Say \"hi honey\" to start voice control", text(host, "am_tv_voice_control"));
        assertEquals("After the beep, say hi honey to start voice control", SpeechSynthesizer.spoken().get(0));
        host.tap("asv_iv_back");
        // The menu labels appear in this order, each followed by a newline.
        assertTrue(host.screen().contains("navigation\ntire pressure\nphone\nmessage\nsettings\n"));
        host.tap("am_tv_setting");
        assertTrue(((RadioButton) host.view("as_rb_english")).isChecked());
        assertTrue(((RadioButton) host.view("as_rb_english_map")).isChecked());
        // In English the as_rb_amap button cannot be clicked.
        assertFalse(host.view("as_rb_amap").isClickable());
    }

    @Test
    public void brightnessSliderShowsTheSystemBrightnessAndSetsWindowAndSystem() {
        Host host = running();
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Activity settings = host.start(new Intent(host.app, SettingAcitivity.class));
        SeekBar bar = host.view("as_sb_lighting");
        // brightness 20..255 on a bar of 0..235, the label a percent of it
        assertEquals(108, bar.getProgress());
        assertEquals("46", text(host, "as_tv_lighting"));

        bar.setProgress(200);
        // Progress 200 sets brightness 220, the window 220/255, and the label "85", since 200 of
        // 235 is about 85.1 percent.
        assertEquals(220, systemBrightness(host));
        assertEquals(220 / 255f, settings.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals("85", text(host, "as_tv_lighting"));
        // Moving the slider also sets the brightness mode to manual.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void sensitivityIsStoredAndShownNextTime() {
        Host host = running();
        host.start(new Intent(host.app, SettingAcitivity.class));
        // With nothing stored, sensitivity starts at 50.
        assertEquals("50", text(host, "as_tv_sensitivity"));
        ((SeekBar) host.view("as_sb_sensitivity")).setProgress(70);
        assertEquals("70", text(host, "as_tv_sensitivity"));
        // The value is stored as the string "70" under TAG_SENSITIVITY.
        assertEquals("70", PreferenceUtil.getString(HUDApplication.TAG_SENSITIVITY, null));
        host.back();
        host.start(new Intent(host.app, SettingAcitivity.class));
        // After going back and opening the screen again, both the bar and the label come from the
        // stored value.
        assertEquals(70, ((SeekBar) host.view("as_sb_sensitivity")).getProgress());
        assertEquals("70", text(host, "as_tv_sensitivity"));
    }

    @Test
    public void entriesOpenAboutTheDescriptionAndOfflineMaps() {
        Host host = running();
        host.start(new Intent(host.app, SettingAcitivity.class));
        host.tap("as_tv_about_aijia");
        assertTrue(host.top() instanceof AboutAiJiaActivity);
        assertEquals("About AiJia V1.0", text(host, "cbv_tv_title"));
        host.tap("cbv_iv_back");
        host.tap("as_tv_ebook_description");
        assertTrue(host.top() instanceof EbookDescriptionActivity);
        assertEquals("Instructions", text(host, "cbv_tv_title"));
        host.tap("cbv_iv_back");
        host.tap("as_tv_offline_map");
        assertTrue(host.top() instanceof OfflineMapActivity);
        host.tap("cbv_iv_back");
        // Each entry's back icon returns to the settings screen.
        assertTrue(host.top() instanceof SettingAcitivity);
    }

    @Test
    public void voiceBrightnessCommandsMoveTheSlider() {
        Host host = running();
        // Voice is turned on and brightness starts at 128, which is 108 on the bar.
        HUDApplication.setIsOpenVoice(true);
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        host.start(new Intent(host.app, SettingAcitivity.class));
        SeekBar bar = host.view("as_sb_lighting");

        SpeechRecognizer.hear("reduce brightness");
        // Three simulated seconds let each command take effect; 128 - 10 = 118, so the bar shows
        // 98 and the label "41".
        host.advance(3000);
        assertEquals(98, bar.getProgress());
        assertEquals(118, systemBrightness(host));
        assertEquals("41", text(host, "as_tv_lighting"));

        SpeechRecognizer.hear("increase brightness");
        host.advance(3000);
        // "increase brightness" adds 10 again: 118 back to 128, bar 108.
        assertEquals(108, bar.getProgress());
        assertEquals(128, systemBrightness(host));

        // the ends of the bar
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 250);
        SpeechRecognizer.hear("increase brightness");
        host.advance(3000);
        assertEquals(235, bar.getProgress());
        assertEquals(255, systemBrightness(host));
        assertEquals("100", text(host, "as_tv_lighting"));
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 25);
        SpeechRecognizer.hear("reduce brightness");
        host.advance(3000);
        assertEquals(0, bar.getProgress());
        assertEquals(20, systemBrightness(host));
        assertEquals("0", text(host, "as_tv_lighting"));
    }
}
