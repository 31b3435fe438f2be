// Stand-in for the iFlytek speech SDK's recognizer: the microphone is a queue filled with hear(),
// and each utterance comes back to the listener as dictation JSON in the service's form.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Queue;

public class SpeechRecognizer {
    private static final Queue<String> HEARD = new LinkedList<>();
    // 正在听的识别器
    private static SpeechRecognizer active;
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) listener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    /**
     * 麦克风听到一句话, null 为静音; 正在听时马上送出
     */
    public static void hear(String utterance) {
        HEARD.add(utterance);
        if (active != null) post(active::take);
    }

    // 参数只对云端有意义
    public void setParameter(String key, String value) {
    }

    public void startListening(RecognizerListener listener) {
        this.listener = listener;
        active = this;
        post(this::take);
    }

    public boolean isListening() {
        return active == this;
    }

    public void cancel() {
        if (active == this) active = null;
    }

    /**
     * Contents are ignored and success always comes back with a null error; nothing is uploaded,
     * unlike the iFlytek service.
     */
    public int updateLexicon(final String lexiconId, String contents, final LexiconListener listener) {
        post(() -> listener.onLexiconUpdated(lexiconId, null));
        return ErrorCode.SUCCESS;
    }

    // 取下一句; 队列空时继续听, 等 hear()
    private void take() {
        if (active != this || HEARD.isEmpty()) return;
        String utterance = HEARD.poll();
        active = null;
        if (utterance == null) {
            listener.onError(new SpeechError(10118, "no speech heard"));
            return;
        }
        // Only these three callbacks follow each utterance; onVolumeChanged, which the iFlytek
        // recognizer calls while it hears sound, never comes here.
        listener.onBeginOfSpeech();
        listener.onEndOfSpeech();
        listener.onResult(new RecognizerResult(dictation(utterance)), true);
    }

    // 拉丁文按空格分词, 后面的词带前导空格, 拼起来仍是原句
    private static String dictation(String utterance) {
        StringBuilder ws = new StringBuilder();
        for (String word : utterance.split("(?= )")) {
            if (ws.length() > 0) ws.append(',');
            ws.append("{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":").append(JSONObject.quote(word)).append("}]}");
        }
        return "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[" + ws + "]}";
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
