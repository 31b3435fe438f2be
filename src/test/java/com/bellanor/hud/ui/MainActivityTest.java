/*
 * Drives the main menu under Robolectric through one Host per test, reached either by speaking a
 * wake phrase on the speed view or by tapping its back icon with voice control off. Spoken input
 * goes in through SpeechRecognizer.hear. Each test checks which activity is on top, the lines
 * SpeechSynthesizer recorded, the voice flag in HUDApplication, and the system and window
 * brightness. setUp gives every test a fresh Host whose SMS inbox query returns no rows, so
 * screens that read the inbox open without messages. sayAfterTheBeep waits one simulated second
 * before speaking and settles afterwards, and most helpers build on it.
 */
package com.bellanor.hud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.bellanor.hud.Host;
import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.until.SynthesizerListenerWrapper;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

import java.util.Arrays;

/** The main menu: the wake phrase, the spoken commands and the tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Recreated in setUp for every test; the tests use it to start screens, tap views by id name,
     * move the clock, go back and read the top activity.
     */
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // the phone's SMS inbox, empty
        shadowOf(host.app.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), new BaseCursor() {
            @Override
            public boolean moveToNext() {
                // Returning false on the first call ends any read loop before a row is read.
                return false;
            }

            // An empty body, so closing the inbox cursor has no effect.
            @Override
            public void close() {
            }
        });
    }

    /** The menu as the speed view's back icon opens it, voice control off. */
    private Activity openMenu() {
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.tap("asv_iv_back");
        // The activity on top after the tap is returned, so brightness checks can later read its
        // window.
        return host.top();
    }

    private String text(int id) {
        return host.app.getString(id);
    }

    /** Says the words once the app listens again (after its prompt and the beep). */
    private void sayAfterTheBeep(String words) {
        // One simulated second is the pause these tests allow between a prompt and the next
        // recognition; assertBrightnessAfter speaks without it.
        host.advance(1000);
        SpeechRecognizer.hear(words);
        // Runs the work the recognition result queued, such as starting the next activity, before
        // the caller asserts.
        host.settle();
    }

    private void wakeFromTheSpeedView(String wakePhrase) {
        host.start(new Intent(host.app, SpeedViewActivity.class));
        sayAfterTheBeep(wakePhrase);
        assertTrue(host.top() instanceof MainActivity);
        // The menu label confirms voice control is on, not just that the menu was opened.
        assertEquals(text(R.string.enter_voice_control), ((TextView) host.view("am_tv_voice_control")).getText().toString());
    }

    private void tyrePressureLandsOnTpms(String wakePhrase, String tyrePressure) {
        wakeFromTheSpeedView(wakePhrase);
        sayAfterTheBeep(tyrePressure);
        assertTrue(host.top() instanceof TpmsActivity);
        // Only the first two spoken lines are compared, in order, so anything the TPMS screen says
        // afterwards does not matter.
        assertEquals(Arrays.asList(text(R.string.di_to_voice_control), text(R.string.what_you_need)),
                SpeechSynthesizer.spoken().subList(0, 2));
    }

    @Test
    public void wakeThenTyrePressureLandsOnTpmsInEnglish() {
        tyrePressureLandsOnTpms("hi honey", "tyre pressure");
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void wakeThenTyrePressureLandsOnTpmsInChinese() {
        // The zh-rCN qualifier makes text() resolve the Chinese strings, so the same assertions
        // cover the Chinese wake phrase and command.
        tyrePressureLandsOnTpms("你好爱驾", "胎压");
    }

    @Test
    public void commandsOpenTheirScreens() {
        wakeFromTheSpeedView("hi honey");
        // Parallel arrays: index i pairs a spoken command with the screen it must open, for
        // example "phone" with TelephoneActivity.
        String[] commands = {"message", "phone", "settings", "navigation"};
        Class<?>[] screens = {MessageActivity.class, TelephoneActivity.class, SettingAcitivity.class, AMapActivity.class};
        for (int i = 0; i < commands.length; i++) {
            sayAfterTheBeep(commands[i]);
            // The command is the failure message, naming the one that opened the wrong screen.
            assertEquals(commands[i], screens[i], host.top().getClass());
            // Going back must land on the menu with voice still on, or the next command in the
            // loop would not be handled there.
            host.back();
            assertTrue(host.top() instanceof MainActivity);
        }
        // "back" spoken on the menu itself returns to the speed view.
        sayAfterTheBeep("back");
        assertTrue(host.top() instanceof SpeedViewActivity);
    }

    @Test
    public void goodbyeTurnsVoiceOffAndReturnsToTheSpeedView() {
        wakeFromTheSpeedView("hi honey");
        // Clearing here leaves exactly the two lines spoken for "goodbye" in the final comparison.
        SpeechSynthesizer.spoken().clear();
        sayAfterTheBeep("goodbye");
        assertFalse(HUDApplication.getIsOpenVoice());
        assertTrue(host.top() instanceof SpeedViewActivity);
        assertEquals(Arrays.asList(text(R.string.close_voice_control), text(R.string.remember_wake)), SpeechSynthesizer.spoken());
    }

    @Test
    public void tilesOpenTheirScreens() {
        openMenu();
        String[] tiles = {"am_rl_tpm", "am_rl_msg", "am_rl_telephone", "am_tv_setting", "am_rl_navigation"};
        Class<?>[] screens = {TpmsActivity.class, MessageActivity.class, TelephoneActivity.class, SettingAcitivity.class, AMapActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            host.tap(tiles[i]);
            assertEquals(tiles[i], screens[i], host.top().getClass());
            host.back();
        }
    }

    @Test
    public void withVoiceOffOnlyTheWakePhraseActs() {
        openMenu();
        // With voice off, index 1 of the spoken lines is the voice_control2 prompt.
        assertEquals(text(R.string.voice_control2), SpeechSynthesizer.spoken().get(1));
        // A command spoken with voice off is ignored: the menu stays on top.
        sayAfterTheBeep("tyre pressure");
        assertTrue(host.top() instanceof MainActivity);
        // The recognizer is still listening, so the wake phrase below is heard without the usual
        // one-second wait.
        assertTrue(SynthesizerListenerWrapper.recognizer.isListening());
        SpeechRecognizer.hear("hey honey");
        host.settle();
        assertTrue(HUDApplication.getIsOpenVoice());
        // Index 2 is a single utterance made of the open_voice_control text followed directly by
        // what_you_need.
        assertEquals(text(R.string.open_voice_control) + text(R.string.what_you_need), SpeechSynthesizer.spoken().get(2));
    }

    @Test
    public void withVoiceOffAPartOfTheSecondWakePhraseWakesNoScreen() {
        // The service is started first; a lone "honey" is then spoken on each screen in turn, and
        // the screen's simple name labels any failure.
        host.app.startService(new Intent(host.app, HUDService.class));
        Class<?>[] screens = {SpeedViewActivity.class, MainActivity.class, SettingAcitivity.class,
                SystemSettingActivity.class, AboutAiJiaActivity.class, EbookDescriptionActivity.class,
                MessageActivity.class, ReplyMessageActivity.class, TelephoneActivity.class, TpmsActivity.class,
                AdjustTireActivity.class, BindWaysChooseActivity.class, BindNewEquipmentActivity.class,
                AMapActivity.class, InputtipsActivity.class};
        for (Class<?> screen : screens) {
            host.start(new Intent(host.app, screen));
            sayAfterTheBeep("honey");
            assertFalse(screen.getSimpleName(), HUDApplication.getIsOpenVoice());
        }
    }

    @Test
    public void brightnessStepsByTenWithin20And255() {
        Activity main = openMenu();
        sayAfterTheBeep("hi honey");
        // One more second after waking lets the brightness commands below be heard even though
        // they are spoken without a pause.
        host.advance(1000);
        // Steps of 10 clamped to 20..255: 25-10=15 becomes 20, 100-10=90, 100+10=110, and
        // 250+10=260 becomes 255.
        assertBrightnessAfter(25, "reduce brightness", 20, main);
        assertBrightnessAfter(100, "reduce brightness", 90, main);
        assertBrightnessAfter(100, "increase brightness", 110, main);
        assertBrightnessAfter(250, "increase brightness", 255, main);
    }

    private void assertBrightnessAfter(int before, String command, int after, Activity main) {
        // The starting value is written before each command, so every step begins from a known
        // brightness and not from the previous result.
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, before);
        // brightness commands listen again at once, with no prompt
        SpeechRecognizer.hear(command);
        host.settle();
        assertEquals(after, Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // The window brightness is the system value over 255, for example 110/255 ≈ 0.4314,
        // compared within 0.0001.
        assertEquals(after / 255f, main.getWindow().getAttributes().screenBrightness, 0.0001);
    }
}
