// Stand-in for the iFlytek speech SDK's synthesizer: the speaker keeps what it was told to say,
// readable with spoken(), and reports begin and end to the listener on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {
    private static final List<String> SPOKEN = new ArrayList<>();
    private SynthesizerListener listener;
    private boolean speaking;
    private boolean paused;
    // 每次 startSpeaking 加一, 旧的回调作废
    private int session;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) listener.onInit(ErrorCode.SUCCESS);
        return synthesizer;
    }

    /**
     * 说过的话, 按顺序; 测试可 clear()
     */
    public static List<String> spoken() {
        return SPOKEN;
    }

    // 参数只对云端有意义
    public void setParameter(String key, String value) {
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        SPOKEN.add(text);
        this.listener = listener;
        speaking = true;
        paused = false;
        final int current = ++session;
        post(() -> {
            if (speaking && current == session) listener.onSpeakBegin();
        });
        post(() -> finish(current));
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void pauseSpeaking() {
        if (!speaking || paused) return;
        paused = true;
        post(listener::onSpeakPaused);
    }

    public void resumeSpeaking() {
        if (!paused) return;
        paused = false;
        final int current = session;
        post(listener::onSpeakResumed);
        post(() -> finish(current));
    }

    public void stopSpeaking() {
        speaking = false;
        paused = false;
    }

    public void destroy() {
        stopSpeaking();
    }

    // 暂停时等 resumeSpeaking 再说完
    private void finish(int current) {
        if (!speaking || paused || current != session) return;
        speaking = false;
        listener.onCompleted(null);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
