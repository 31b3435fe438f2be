/*
 * Holds one text-to-speech synthesizer in static fields shared by the whole app. initParameter
 * must run first: it creates the synthesizer, picks a voice from the language preference and sets
 * isInit, which the other calls depend on. startSpeak, pauseSpeak, resumeSpeak and stopSpeak work
 * through the isStart and isPaused flags. onDestroy releases the synthesizer and clears every flag
 * so that initParameter can be called again.
 */
package com.bellanor.hud.until;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechSynthesizerWrapper {

    public static SpeechSynthesizer synthesizer;
    public static final String VOLUME = "80"; //0-100
    public static final String SPEED = "50"; //0-100
    private static boolean isPaused;
    private static boolean isStart;
    public static boolean isInit;
    static Context context;

    /**
     * init SpeechSynthesizer Parameter
     */
    public static void initParameter(Context context) {
        // Kept statically, so the Context stays referenced until the process ends.
        SpeechSynthesizerWrapper.context = context;
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        PreferenceUtil.init(context);

        // Only the exact value "en" selects the English voice. Any other value, including the
        // default, uses the Chinese voice.
        String language = PreferenceUtil.getString("tag_language_change", "zh_simple");
        if (TextUtils.equals("en", language)) {
            synthesizer.setParameter("voice_name", "aiscatherine");
        } else {
            synthesizer.setParameter("voice_name", "aisxyan");         //中文发音人
        }

        // Both values are strings on a 0–100 scale.
        synthesizer.setParameter("volume", VOLUME);
        synthesizer.setParameter("speed", SPEED);
        synthesizer.setParameter("engine_type", "cloud");  //在线合成
        synthesizer.setParameter("request_audio_focus", "false");

        isInit = true;

    }


    /**
     * start Speak
     */
    public static void startSpeak(String text, SynthesizerListener listener) {
        if (!isInit) return;
        // Text that arrives while speech is playing or paused is dropped, not queued.
        if (!synthesizer.isSpeaking() && !isPaused) {
            try {
                synthesizer.startSpeaking(text, listener);
                // Stays true after the utterance ends; only onDestroy resets it.
                isStart = true;
            } catch (Exception e) {
                LogUtils.e("TAG", e.toString());
            }
        }
    }

    /**
     * pause Speak
     */
    public static void pauseSpeak() {
        // Calling this before any successful startSpeak throws instead of doing nothing.
        if (isStart) {
            synthesizer.pauseSpeaking();
            isPaused = true;
        } else throw new IllegalArgumentException("语音还没有开始合成");
    }

    /**
     * resume Speak
     */
    public static void resumeSpeak() {
        if (isPaused) {
            synthesizer.resumeSpeaking();
            isPaused = false;
        }
    }

    /**
     * stop Speak
     */
    public static void stopSpeak() {
        if (isStart && synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }

    }


    /**
     * onDestroy
     */
    public static void onDestroy() {
        // Teardown happens once initParameter has created the synthesizer, whether or not speech
        // was ever started.
        if (isInit) {
            isStart = false;
            isPaused = false;
            isInit = false;
            synthesizer.destroy();
            synthesizer = null;
        }
    }
}
