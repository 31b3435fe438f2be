/*
 * Checks voice commands on the About and ebook description screens. The wake phrase turns voice
 * control on. Brightness commands move the SCREEN_BRIGHTNESS setting in steps of 10, clamped to 20
 * and 255, and apply it to the window. "back" finishes the screen, and "goodbye" turns voice off
 * and opens the speed view. Each test starts from SettingAcitivityTest.running() and speaks
 * through say().
 */
package com.bellanor.hud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.bellanor.hud.Host;
import com.bellanor.hud.base.HUDApplication;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The voice commands of the About and description screens. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndDescriptionTest {

    private static void brightness(Host host, int value) {
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    private static int brightness(Host host) {
        // Returns -1 when the setting has never been written.
        return Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    private static void say(Host host, String words) {
        SpeechRecognizer.hear(words);
        // Each phrase is followed by 3000 ms on the host, so the assertions see the app's answer
        // to it.
        host.advance(3000);
    }

    @Test
    public void aboutOpensVoiceRaisesBrightnessAndGoesBack() {
        Host host = SettingAcitivityTest.running();
        host.start(new Intent(host.app, SettingAcitivity.class));
        host.tap("as_tv_about_aijia");
        Activity about = host.top();
        host.advance(3000);
        // Output spoken while the screen opened is cleared, so get(0) below is the answer to the
        // wake phrase.
        SpeechSynthesizer.spoken().clear();

        say(host, "hi honey");
        assertTrue(HUDApplication.getIsOpenVoice());
        assertEquals("Voice control is on, What do you need?", SpeechSynthesizer.spoken().get(0));

        brightness(host, 100);
        say(host, "increase brightness");
        assertEquals(110, brightness(host));
        // The window brightness is the setting scaled to 0..1: 110 / 255 is about 0.431.
        assertEquals(110 / 255f, about.getWindow().getAttributes().screenBrightness, 1e-6);
        brightness(host, 250);
        // From 250, a step of 10 would give 260, so the value is capped at 255.
        say(host, "increase brightness");
        assertEquals(255, brightness(host));

        say(host, "back");
        assertTrue(about.isFinishing());
        assertTrue(host.top() instanceof SettingAcitivity);
    }

    /**
     * Runs in the zh-rCN locale so the Chinese instruction text is what gets checked. The rendered
     * screen text is the failure message, so a mismatch shows what was drawn.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void instructionsFromTheSettingsTellTheCommands() {
        Host host = SettingAcitivityTest.running();
        host.start(new Intent(host.app, SettingAcitivity.class));
        host.tap("as_tv_ebook_description");
        assertTrue(host.screen(), host.screen().contains("说“你好爱驾”打开语音控制"));
        assertTrue(host.screen().contains("说“再见”关闭语音控制"));
    }

    @Test
    public void descriptionLowersBrightnessAndSaysGoodbyeIntoTheSpeedView() {
        Host host = SettingAcitivityTest.running();
        // Voice control is switched on directly, because this test never says the wake phrase.
        HUDApplication.setIsOpenVoice(true);
        Activity description = host.start(new Intent(host.app, EbookDescriptionActivity.class));
        host.advance(3000);

        brightness(host, 100);
        say(host, "reduce brightness");
        assertEquals(90, brightness(host));
        brightness(host, 25);
        // 25 minus 10 would be 15, which is below the floor, so the result is 20.
        say(host, "reduce brightness");
        assertEquals(20, brightness(host));
        assertEquals(20 / 255f, description.getWindow().getAttributes().screenBrightness, 1e-6);

        SpeechSynthesizer.spoken().clear();
        say(host, "goodbye");
        assertFalse(HUDApplication.getIsOpenVoice());
        assertEquals("Voice control is off, goodbye", SpeechSynthesizer.spoken().get(0));
        assertTrue(host.top() instanceof SpeedViewActivity);
    }
}
