/*
 * Drives the app's voice loop with simulated recognition results and checks what follows each one.
 * A result reaches the screen in front, a beep player is created, and listening resumes only after
 * the beep. Long silences first trigger a spoken tip and later switch voice control off and return
 * to the speed view. hear() feeds words, or null for silence, and settles the host.
 * silenceSinceFirst() backdates the stored first-silence time, so long silences are tested without
 * waiting.
 */
package com.bellanor.hud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellanor.hud.Host;
import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.MainActivity;
import com.bellanor.hud.ui.SpeedViewActivity;
import com.bellanor.hud.until.SynthesizerListenerWrapper;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The voice loop: listen, hand the result to the screen in front, speak, beep, listen again. */
@RunWith(RobolectricTestRunner.class)
public class HUDServiceTest {
    private Host host;
    /**
     * Every MediaPlayer the app creates is recorded here, so the tests can count beeps and check
     * which raw resource each one plays.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        host = new Host();
        // The create listener is installed before any screen starts, so the first beep lands at
        // players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Reads listening state from the static recognizer field held by SynthesizerListenerWrapper.
     */
    private boolean listening() {
        return SynthesizerListenerWrapper.recognizer.isListening();
    }

    private void hear(String words) {
        SpeechRecognizer.hear(words);
        host.settle();
    }

    /** The menu with voice control on, as the wake phrase on the speed view opens it. */
    private void openMenuByVoice() {
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.advance(1000);
        hear("hi honey");
        host.advance(1000);
        // Clearing the spoken list here means later indexes count only what silence causes.
        SpeechSynthesizer.spoken().clear();
    }

    /** Silence, as if the first silence of this run was that long ago. */
    private void silenceSinceFirst(long millis) {
        // Setting the first-silence time to now minus millis makes the next null result look like
        // that long a silence. For example, 21000 is past the 20 s tip threshold, while 19000 is
        // below it.
        HUDApplication.setFirstUnSpeakTime(System.currentTimeMillis() - millis);
        hear(null);
    }

    @Test
    public void resultReachesTheScreenInFrontAndListeningResumesAfterTheBeep() {
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.tap("asv_iv_back");
        // After the back tap, listening stays off through the beep. At 500 ms one player exists,
        // playing beep2, and listening returns only by 900 ms.
        assertFalse(listening());
        host.advance(500);
        assertEquals(1, players.size());
        assertEquals(R.raw.beep2, players.get(0).getSourceResId());
        assertFalse(listening());
        host.advance(400);
        assertTrue(listening());
        hear("good morning");
        assertEquals("good morning", ShadowToast.getTextOfLatestToast());
        assertTrue(listening());
    }

    @Test
    public void silenceTipsAfter20sAndClosesVoiceAfter45s() {
        openMenuByVoice();
        // The first null result records the first-silence time and keeps the recognizer listening.
        hear(null);
        assertTrue(HUDApplication.getFirstUnSpeakTime() > 0);
        assertTrue(listening());
        silenceSinceFirst(19000);
        assertTrue(SpeechSynthesizer.spoken().isEmpty());
        silenceSinceFirst(21000);
        assertEquals(Arrays.asList(host.app.getString(R.string.not_listener)), SpeechSynthesizer.spoken());
        host.advance(1000);
        // the tip is given once
        silenceSinceFirst(21000);
        assertEquals(1, SpeechSynthesizer.spoken().size());
        // At 46 s, past the 45 s limit, voice control turns off. Because the tip was the only
        // earlier entry, this phrase is spoken().get(1).
        silenceSinceFirst(46000);
        assertFalse(HUDApplication.getIsOpenVoice());
        assertEquals(host.app.getString(R.string.yet_not_listener), SpeechSynthesizer.spoken().get(1));
        // after the beep: back to the speed view
        host.advance(1000);
        assertTrue(host.top() instanceof SpeedViewActivity);
        assertEquals(host.app.getString(R.string.remember_wake), SpeechSynthesizer.spoken().get(2));
    }

    @Test
    public void silenceWithVoiceOffOnlyListensUntil45sThenTheSpeedView() {
        // The menu is opened by tap rather than the wake phrase, so voice control is off. Here 21
        // s of silence keeps listening on the menu, and only the 45 s limit returns to the speed
        // view.
        host.start(new Intent(host.app, SpeedViewActivity.class));
        host.tap("asv_iv_back");
        host.advance(1000);
        SpeechSynthesizer.spoken().clear();
        hear(null);
        silenceSinceFirst(21000);
        assertTrue(listening());
        assertTrue(host.top() instanceof MainActivity);
        silenceSinceFirst(46000);
        assertTrue(host.top() instanceof SpeedViewActivity);
    }
}
