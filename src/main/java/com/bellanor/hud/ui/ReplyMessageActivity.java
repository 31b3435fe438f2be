/*
 * Composes and sends an SMS reply to the number passed in the launching intent's "msg" extra,
 * driven either by the on-screen buttons or by speech recognition results. Recognition results
 * arrive through onEventMainThread(EventBusType), are parsed into builders and dispatched by
 * doListenerResult, which matches spoken commands or otherwise appends the dictated text to the
 * edit box. sendSMS sends with broadcast PendingIntents; the sent receiver registered in
 * initListener reports the outcome by voice or toast, then posts a delayed handler message that
 * finishes the screen through handlerMessage. Both receivers are unregistered in onDestroy.
 */
package com.bellanor.hud.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.HandlerUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;

import java.util.ArrayList;

public class ReplyMessageActivity extends BaseActivity implements View.OnClickListener, HandlerUtils.OnReceiveMessageListener {

    private LinearLayout mLlParent;
    private TextView mTvMsgTitle;
    private EditText mEtMsgContent;
    private TextView mTvSend, mTvBack;
    /**
     * phoneNumber comes from the "msg" extra and stays null without extras; mMsgContent is the
     * edit box text captured at send time, not the dictated text.
     */
    private String phoneNumber, mMsgContent;
    /**
     * Chooses how the sent receiver reports the result: true (voice send) speaks it, false (button
     * send) shows a toast.
     */
    private boolean isVoiceMsg = false;
    /**
     * Last dictated chunk appended to the edit box, so a "clear" command can remove exactly that
     * chunk; it is reset to "" after deletion, so a second "clear" only restarts listening.
     */
    private String deleteString = "";
    /**
     * Holds the multiple-candidate parse of the latest result; the brightness and send commands
     * are matched against it rather than the simple parse.
     */
    private StringBuilder multiBuilder;
    /**
     * These action strings must match both the registerReceiver filters and the intents wrapped in
     * sendSMS, or the sent and delivered broadcasts never reach the receivers.
     */
    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    /**
     * Message code posted three seconds after a send result and handled in handlerMessage by
     * closing the screen.
     */
    private static final int IS_SEND_SMS_OK = 1000;
    private HandlerUtils.HandlerHolder handlerHolder = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_reply_message);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // Created before initListener registers the sent receiver, because that receiver posts its
        // delayed close message through this holder.
        handlerHolder = new HandlerUtils.HandlerHolder(this);
        mTvMsgTitle = findViewById(R.id.arm_tv_title);
        mEtMsgContent = findViewById(R.id.arm_tv_content);
        mTvSend = findViewById(R.id.arm_tv_send);
        mTvBack = findViewById(R.id.arm_tv_back);
        mLlParent = findViewById(R.id.arm_ll_parent);
        multiBuilder = new StringBuilder();
        initListener();
    }

    private void initListener() {
        mTvSend.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
        // Registered here and unregistered in onDestroy; the PendingIntents in sendSMS broadcast
        // these actions.
        registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
        registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
    }

    @Override
    protected void initData() {
        super.initData();
        // Without extras the title is left unset and phoneNumber stays null, so both send paths
        // later refuse with the sms_not_empty prompt.
        if (getIntent().getExtras() != null) {
            phoneNumber = getIntent().getExtras().getString("msg");
            mTvMsgTitle.setText(TextUtils.concat(getResources().getString(R.string.reply_sms_to), "  ", phoneNumber));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onResumeMirrorView(mLlParent);
        // Chooses the spoken prompt: when the service has started and voice control is open,
        // backVoiceTip plays; with the service not started and voice open, the user is asked to
        // say the SMS content; with voice closed, voice_control2 is spoken in both cases.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.backVoiceTip(this);
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        } else {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.say_sms_content));
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }

        }
    }

    @Override
    public void onEventMainThread(EventBusType busType) {
        super.onEventMainThread(busType);
        if (busType instanceof EventBusType) {
            // The builders are cleared on every result, so each recognition is handled on its
            // own. Earlier results never carry over.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(multiBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // The simple parse fills stringBuilder, the multiple-candidate parse fills
            // multiBuilder, and singleBuilder copies the simple parse; content passed on has
            // spaces removed while stringBuilder keeps them.
            stringBuilder.append(JsonParser.parseIatSimpleResult(busType.getResults().getResultString()));
            multiBuilder.append(JsonParser.parseIatMultipleResult(busType.getResults().getResultString()));
            singleBuilder.append(stringBuilder);
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    @Override
    public void onEventMainThread(String busType) {
        super.onEventMainThread(busType);
        // Silence event: if voice control was open it is switched off, the first-silence time
        // reset to 0 and the close-again flag set before speaking a tip; if already closed,
        // listening simply restarts.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", busType)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", busType)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            // Only when this screen is in the foreground does the close-again event leave for
            // SpeedViewActivity; otherwise listening continues.
            if (AppUtils.isForeground(this, ReplyMessageActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", busType)) {
            // The not_listener tip is spoken once while isFirstVoiceTip is true; later events of
            // this kind just restart listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", busType)) {
            // Clears the flag that the goodbye command in doListenerResult sets, then returns to
            // SpeedViewActivity.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", busType)) {
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * The branches are tested in order and the first match wins, so a dictated sentence that
     * contains a command word runs that command instead of being appended. Each keyword is matched
     * four ways: exact ignoring case, substring, and the same two on the pinyin of both sides,
     * with the resource string lowercased and spaces removed, so same-sounding words also match.
     */
    private void doListenerResult(String content) {
        if (HUDApplication.getIsOpenVoice()) {
            // Read once before any branch; both brightness commands step from this value by 10.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            if (multiBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || multiBuilder.toString().contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(multiBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(multiBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // Example: oldBrightness 120 gives 130, applied if it is below MAX_BRIGHTNESS; any
                // value at or above the maximum is clamped to MAX_BRIGHTNESS.
                int nowProgress = oldBrightness + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    // Both the window brightness and the system setting are written so the current
                    // screen and the stored setting agree.
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (multiBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || multiBuilder.toString().contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(multiBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(multiBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // Example: oldBrightness 15 gives 5, kept if it is at least MIN_BRIGHTNESS;
                // otherwise MIN_BRIGHTNESS is used.
                int nowProgress = oldBrightness - 10;
                if (nowProgress >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    || content.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // Turns voice control off and sets the goodbye flag that the ACTION_IS_SAY_GOODBYE
                // handler above resets before navigating.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (content.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || content.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // Back closes the screen but still restarts listening so voice control continues
                // on the next screen.
                finish();
                AppUtils.voiceListenerMethod();
            } else if (multiBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.send).toLowerCase().replace(" ", ""))
                    || multiBuilder.toString().contains(getResources().getString(R.string.send).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(multiBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.send)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(multiBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.send)).toLowerCase().replace(" ", ""))) {
                // Voice send uses the text already in the edit box, not the words just spoken, and
                // marks the send as voice so the result is spoken.
                isVoiceMsg = true;
                mMsgContent = mEtMsgContent.getText().toString();
                if (TextUtils.isEmpty(mMsgContent) || TextUtils.isEmpty(phoneNumber)) {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.sms_not_empty));
                } else {
                    sendSMS(phoneNumber, mMsgContent);
                }
            } else if (content.equalsIgnoreCase(getResources().getString(R.string.clear).toLowerCase().replace(" ", ""))
                    || content.contains(getResources().getString(R.string.clear).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.clear)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).contains(PinYinUtils.getPinYin(getResources().getString(R.string.clear)).toLowerCase().replace(" ", ""))) {
                // With nothing recorded since the last dictation or deletion, "clear" has no chunk
                // to remove and only resumes listening.
                if (TextUtils.isEmpty(deleteString)) {
                    AppUtils.voiceListenerMethod();
                } else {
                    // getRightString is given the whole edit box text and deleteString, the last
                    // chunk appended by the fallback branch.
                    mEtMsgContent.setText(AppUtils.getRightString(mEtMsgContent.getText().toString(), deleteString));
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.del_success));
                    deleteString = "";
                }
            } else {
                // Fallback dictation: the spaced stringBuilder text is appended and remembered as
                // deleteString so one "clear" can undo it.
                deleteString = stringBuilder.toString();
                mEtMsgContent.setText(TextUtils.concat(mEtMsgContent.getText().toString(), stringBuilder.toString()));
                AppUtils.voiceListenerMethod();
            }
        } else {
            // While voice control is closed, only a wake phrase (hello, or hello2 matched through
            // pinyin) opens it; every other result just restarts listening.
            if (content.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || content.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(content).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(content.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                HUDApplication.setIsOpenVoice(true);
                // Speaks the opening confirmation followed by the prompt for the SMS content in
                // one utterance.
                AppUtils.voiceSpeakMethod((String) TextUtils.concat(getResources().getString(R.string.open_voice_control), "、、", getResources().getString(R.string.say_sms_content)));
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arm_ll_parent:
                // Tapping the background toggles the mirrored display of the layout.
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.arm_tv_send:
                // Button send reports its result with a toast because isVoiceMsg is cleared here.
                isVoiceMsg = false;
                mMsgContent = mEtMsgContent.getText().toString();
                // Sending needs both non-empty text and a recipient; otherwise a toast is shown
                // and nothing is sent.
                if (TextUtils.isEmpty(mMsgContent) || TextUtils.isEmpty(phoneNumber)) {
                    toastUtils.show(R.string.sms_not_empty, Toast.LENGTH_SHORT);
                } else {
                    sendSMS(phoneNumber, mMsgContent);
                }
                break;
            case R.id.arm_tv_back:
                finish();
                break;
        }
    }

    private void sendSMS(String phoneNumber, String message) {
        // Both PendingIntents use request code 0 and flags 0; their distinct actions are what make
        // them separate broadcasts.
        SmsManager manager = SmsManager.getDefault();
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
        // Messages longer than 70 characters are split by divideMessage and each part is sent on
        // its own with the same PendingIntents, so the sent receiver fires once per part, giving
        // one feedback and one delayed close message per part.
        if (message.length() > 70) {
            ArrayList<String> divideMessage = manager.divideMessage(message);
            for (String text : divideMessage) {
                manager.sendTextMessage(phoneNumber, null, text, sentPI, deliverPI);
            }
        } else {
            manager.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
        }
    }

    /**
     * 发送短信返回广播
     */
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        // Any result code other than RESULT_OK counts as failure; feedback is spoken after a voice
        // send and shown as a toast after a button send.
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断短信发送是否成功
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    if (isVoiceMsg) {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.sms_send_succeed));
                    } else {
                        toastUtils.show(R.string.sms_send_succeed, Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    if (isVoiceMsg) {
                        AppUtils.voiceSpeakMethod(getResources().getString(R.string.sms_send_failed));
                    } else {
                        toastUtils.show(R.string.sms_send_failed, Toast.LENGTH_SHORT);
                    }
                    break;
            }
            //过三秒关掉此界面
            Message msg = Message.obtain();
            msg.what = IS_SEND_SMS_OK;
            handlerHolder.sendMessageDelayed(msg, 3000L);
        }
    };

    /**
     * 短信送达回执广播，暂无处理
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Registered for the delivery action so delivery reports have a listener; it takes no
        // action.
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers registered in initListener; the fields are assigned at
        // construction, so both checks pass.
        super.onDestroy();
        if (sendMessage != null) {
            unregisterReceiver(sendMessage);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // IS_SEND_SMS_OK, posted three seconds after each send result, closes the screen; other
        // message codes are ignored.
        switch (msg.what) {
            case IS_SEND_SMS_OK:
                finish();
                break;
        }
    }
}
