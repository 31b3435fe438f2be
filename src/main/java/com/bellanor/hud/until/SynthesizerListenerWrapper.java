/*
 * Configures one shared cloud speech recognizer in static fields and uploads a user word list and
 * the device's contact names as lexicons. initParameter must run before startListener, which
 * checks isInit. The uploads run asynchronously: the contact query finishes in mContactListener,
 * which sends its own lexicon update, and the lexicon results arrive in lexiconListener. Both
 * listeners record a completion marker in PreferenceUtil.
 */
package com.bellanor.hud.until;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;

public class SynthesizerListenerWrapper {

    public static SpeechRecognizer recognizer;
    private static boolean isStart;
    public static boolean isInit;
    static Context context;
    /**
     * Both values are public and are read only inside initParameter, so changes take effect on the
     * next initialization.
     */
    public static String vadEos = "700";
    public static String vadBos = "10000";

    /**
     * init SpeechRecognizer Parameter
     */
    public static void initParameter(Context context,InitListener mInitListener) {
        SynthesizerListenerWrapper.context = context;
        PreferenceUtil.init(context);
        String language = PreferenceUtil.getString("tag_language_change", "zh_simple");
        // The recognizer is created once and reused. Later calls only reset its parameters, so an
        // InitListener passed after the first call is never used.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
        }

        // 清空参数
        recognizer.setParameter("params", null);
        // 设置在线听写引擎
        recognizer.setParameter("engine_type", "cloud");

        recognizer.setParameter("asr_net_perf", "true");
        if (TextUtils.equals("en", language)) {
            recognizer.setParameter("language", "en_us");                                //设置语言
        } else {
            recognizer.setParameter("language", "zh_cn");                                //设置语言
            recognizer.setParameter("accent", "mandarin");// 设置普通话
        }
        // 设置超时时间
        recognizer.setParameter("timeout", "2000");
        recognizer.setParameter("domain", "iat");                                   //听写领域
        recognizer.setParameter("text_encoding", "utf-8");  //设置编码格式
        recognizer.setParameter("asr_ptt", "false"); //去掉句尾标点
        recognizer.setParameter("keep_alive", "true");
        recognizer.setParameter("request_audio_focus", "true");
        recognizer.setParameter("sample_rate", "8000");
        recognizer.setParameter("vad_bos", vadBos);             //前端点超时
        recognizer.setParameter("vad_eos", vadEos);           //后端点超时
        // request_audio_focus is assigned twice, and this assignment, applied last, is the one in
        // effect.
        recognizer.setParameter("request_audio_focus", "false");

        // Both uploads only start here. isInit becomes true before either of them finishes.
        uploadUserWord();
         uploadUserContact();
        isInit = true;
    }

    /**
     * 上传联系人到云端
     */
    private static void uploadUserContact() {
        // The query runs asynchronously. The contact names reach mContactListener, which uploads
        // them.
        ContactManager mgr = ContactManager.createManager(context, mContactListener);
        mgr.asyncQueryAllContactsName();
    }

    /**
     * Shared by both lexicon uploads. Only the userword result writes a marker here.
     */
    private static LexiconListener lexiconListener = new LexiconListener() {
        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
            // Both uploads share this listener. Only a successful update of the user word lexicon
            // writes the user word marker.
            if (error == null && TextUtils.equals("userword", lexiconId)) {
                PreferenceUtil.commitString("tag_upload_user_word", "tag_upload_user_word");
            }
        }
    };

    private static ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {
        @Override
        public void onContactQueryFinish(String contactInfos, boolean changeFlag) {
            // 指定引擎类型
            recognizer.setParameter("engine_type", "cloud");
            recognizer.setParameter("text_encoding", "utf-8");
            // A return of 0 means the update request was accepted. The contact marker is written
            // at that point, not when the upload completes.
            int ret = recognizer.updateLexicon("contact", contactInfos, lexiconListener);
            if (ret == 0) {
                PreferenceUtil.commitString("tag_upload_user_contact", "tag_upload_user_contact");
            }
        }
    };


    private static void uploadUserWord() {
        try {
            // Any failure reading the file or sending the update is caught and passed only to
            // LogUtils, which discards it.
            String contents = FucUtil.readFile(context, "userwords.txt", "utf-8");
            // 指定引擎类型
            recognizer.setParameter("text_encoding", "utf-8");
            recognizer.setParameter("engine_type", "cloud");
            int ret = recognizer.updateLexicon("userword", contents, lexiconListener);
            if (ret == 0) {
                Log.e("TAG", "用户词表文件成功,返回码:" + ret);
            } else {
                Log.e("TAG", "用户词表文件失败,错误码:" + ret);
            }

        } catch (Exception e) {
            LogUtils.e("TAG", e.toString());
        }
    }


    /**
     * start listener
     */
    public static void startListener(RecognizerListener listener) {
        if (isInit) {
            recognizer.startListening(listener);
            // Set once and never cleared, so stopListener afterwards depends on isListening alone.
            isStart = true;
        }
    }

    /**
     * stop listener
     */
    public static void stopListener() {
        // cancel ends the session and discards its results rather than waiting for a final result.
        if (isStart && recognizer.isListening()) {
            recognizer.cancel();
        }
    }
}
