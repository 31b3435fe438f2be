/*
 * Shows the phone's SMS inbox one message at a time and lets the user step back and forth, reply,
 * hear the message or leave, by tapping or by voice. getSmsFromPhone loads the whole inbox into
 * mMsgList and posts ACTION_BROADCAST_MSG to handlerHolder, which hands it back to handlerMessage.
 * The field index is the one position into mMsgList that taps and voice results both move and
 * read. Recognition results arrive through onEventMainThread(EventBusType) and are parsed into
 * stringBuilder and singleBuilder. doListenerResult then matches them against string resources,
 * with the voice-on, goodbye and first-tip flags kept in HUDApplication.
 */
package com.bellanor.hud.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.model.MessageInfoModel;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.HandlerUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.SpeechSynthesizerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is both the click listener for every control and the receiver for handlerHolder's
 * messages, so taps and handler messages all act on the same mMsgList and index.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, HandlerUtils.OnReceiveMessageListener {

    /**
     * Queried with the sort order "date desc", so position 0 of the loaded list is the newest
     * inbox message.
     */
    private static final String SMS_URI_INBOX = "content://sms/inbox";

    private TextView mTvMsgTitle, mTvMsgContent, mTvReply, mTvBroadcase, mTvPrevious, mTvNext, mTvBack;
    private ImageView mIvPrevious, mIvNext;
    /**
     * A single Bundle is reused for every reply launch. Its "msg" key is overwritten with the
     * current phone number before each start of ReplyMessageActivity.
     */
    private Bundle bundle;
    /**
     * Built with this activity as its OnReceiveMessageListener, so messages sent through it arrive
     * in handlerMessage.
     */
    private HandlerUtils.HandlerHolder handlerHolder;
    /**
     * Sent once by getSmsFromPhone after the inbox is shown.
     */
    public static final int ACTION_BROADCAST_MSG = 5000;
    private List<MessageInfoModel> mMsgList = new ArrayList<>();
    /**
     * Position of the shown message in mMsgList. Every move is guarded so it stays within
     * 0..size-1, and it stays 0 when the list is empty.
     */
    private int index = 0;
    private LinearLayout mLlParent;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // Sets the shared un-speak time in HUDApplication back to 0 each time the views are bound.
        HUDApplication.setFirstUnSpeakTime(0);
        bundle = new Bundle();
        handlerHolder = new HandlerUtils.HandlerHolder(this);
        mTvMsgTitle = findViewById(R.id.am_tv_title);
        mTvMsgContent = findViewById(R.id.am_tv_content);
        mTvReply = findViewById(R.id.am_tv_reply);
        mTvBroadcase = findViewById(R.id.am_tv_broadcast);
        mTvPrevious = findViewById(R.id.am_tv_previous);
        mTvNext = findViewById(R.id.am_tv_next);
        mTvBack = findViewById(R.id.am_tv_back);
        mIvPrevious = findViewById(R.id.am_iv_previous);
        mIvNext = findViewById(R.id.am_iv_next);
        mLlParent = findViewById(R.id.am_ll_parent);
        // Runs after every findViewById above, so each view being given a listener has already
        // been looked up.
        iniListener();
    }

    private void iniListener() {
        mIvPrevious.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mTvReply.setOnClickListener(this);
        mTvBroadcase.setOnClickListener(this);
        mTvPrevious.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
        // Lets a message body longer than the TextView scroll inside it instead of being cut off.
        mTvMsgContent.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onResumeMirrorView(mLlParent);
        // Three cases. Service started with voice open calls backVoiceTip. Voice closed speaks
        // voice_control2, whether or not the service is started. Service not started with voice
        // open does nothing.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.backVoiceTip(this);
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        } else {
            if (!HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        }

    }

    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            // Both builders are emptied first, so text from an earlier result never joins the new
            // one.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // stringBuilder gets the multiple-result parse, which is matched as commands once its
            // spaces are removed; singleBuilder gets the simple parse, which is shown in the toast
            // and used for the goodbye check. For example, a multiple parse of "next message" is
            // matched as "nextmessage".
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // If voice is open, this closes it, resets the un-speak time, marks it as closed again and
        // speaks yet_not_listener. If voice is already closed, it only restarts listening.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            // Only when this screen is in the foreground does it move on to SpeedViewActivity;
            // otherwise it restarts listening.
            if (AppUtils.isForeground(this, MessageActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            // not_listener is spoken only while the first-tip flag is set, and the flag is cleared
            // right after. Every later event of this kind only restarts listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {
            // Both flags are cleared before SpeedViewActivity is opened.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {
            // Shows the network error toast and restarts listening.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * Each command resource is lowercased and stripped of spaces. A result matches if it equals
     * the command ignoring case or contains it, tested on the text and on the pinyin of both. The
     * branches are tried in order and the first match wins, so a result holding both the
     * increase_brightness and next commands only raises the brightness. A result that matches
     * nothing restarts listening.
     */
    private void doListenerResult(String resultString) {
        if (HUDApplication.getIsOpenVoice()) {
            // The current system brightness is read once, before any branch, and only the two
            // brightness branches use it.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // Adds 10 and clamps at MAX_BRIGHTNESS. An old value 5 below the maximum gives
                // maximum + 5, which is written as MAX_BRIGHTNESS. The same value goes to both the
                // activity window and the system setting.
                int nowProgress = oldBrightness + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                // Nothing is spoken after a brightness change, so listening is restarted straight
                // away.
                AppUtils.voiceListenerMethod();
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // Subtracts 10 and clamps at MIN_BRIGHTNESS. An old value 5 above the minimum
                // gives minimum − 5, which is written as MIN_BRIGHTNESS.
                int nowProgress = oldBrightness - 10;
                if (nowProgress >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", "")) ||
                    singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", "")) ||
                    singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", "")) ||
                    singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // Voice is marked closed and the goodbye flag is set before close_voice_control is
                // spoken.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.reply).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.reply).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reply)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reply)).toLowerCase().replace(" ", ""))) {
                // Uses the same guard as the reply tap. Only the empty-list case speaks
                // no_msg_what_need.
                if (mMsgList.size() != 0) {
                    bundle.putString("msg", mMsgList.get(index).getPhoneNumber());
                    IntentUtils.gotoActivity(this, ReplyMessageActivity.class, bundle);
                } else {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_msg_what_need));
                }
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.previous).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.previous).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.previous)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.previous)).toLowerCase().replace(" ", ""))) {
                // index only moves when it is above 0. After the move, the content view text is
                // spoken with the what_you_need prompt after a full stop.
                if (index > 0) {
                    index--;
                    mTvMsgContent.setText(mMsgList.get(index).getSmsbody());
                    mTvMsgTitle.setText(mMsgList.get(index).getPhoneNumber());
                    AppUtils.voiceSpeakMethod(mTvMsgContent.getText().toString() + "。" + getResources().getString(R.string.what_you_need));
                } else {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_more_msg_next));
                }
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.next).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.next).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.next)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.next)).toLowerCase().replace(" ", ""))) {
                // With 3 messages, index 2 fails 2 < 2, so the end-of-list phrase is spoken. On an
                // empty list, size - 1 is -1, so this branch can never run.
                if (index < mMsgList.size() - 1) {
                    index++;
                    mTvMsgContent.setText(mMsgList.get(index).getSmsbody());
                    mTvMsgTitle.setText(mMsgList.get(index).getPhoneNumber());
                    AppUtils.voiceSpeakMethod(mTvMsgContent.getText().toString() + "。" + getResources().getString(R.string.what_you_need));
                } else {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_more_msg_previous));
                }
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // The back command closes this screen without speaking.
                finish();
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.broadcast).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.broadcast).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.broadcast)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.broadcast)).toLowerCase().replace(" ", ""))) {
                // Speaks the shown content with no follow-up prompt, unlike the tap path, which
                // adds msg_done_what_need.
                AppUtils.voiceSpeakMethod(mTvMsgContent.getText().toString());
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            // While voice control is closed, only a hello phrase opens it. Every other result just
            // restarts listening. hello2 is also looked for in the single result's pinyin.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", "")) ||
                    resultString.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(resultString.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // Voice is marked open before open_voice_control and what_you_need are spoken as
                // one utterance.
                HUDApplication.setIsOpenVoice(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.open_voice_control) + "。" + getResources().getString(R.string.what_you_need));
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        getSmsFromPhone();
    }

    /**
     * 方法描述：获取短信
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        // Six columns are requested, but the loop reads only person, address, body and date.
        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
        Uri uri = Uri.parse(SMS_URI_INBOX);
        Cursor cursor = cr.query(uri, projection, null, null, "date desc");
        // The whole inbox is loaded into mMsgList once, from initData. Messages that arrive later
        // are not added while the screen is open. A phone without an SMS provider answers null,
        // which leaves the list empty.
        while (cursor != null && cursor.moveToNext()) {
            MessageInfoModel info = new MessageInfoModel();
            int nameColumn = cursor.getColumnIndex("person");
            int phoneNumberColumn = cursor.getColumnIndex("address");
            int smsbodyColumn = cursor.getColumnIndex("body");
            int dateColumn = cursor.getColumnIndex("date");
            String nameId = cursor.getString(nameColumn);
            String phoneNumber = cursor.getString(phoneNumberColumn);
            String smsbody = cursor.getString(smsbodyColumn);
            // The raw date column is converted through AppUtils.getDateUtils before it is stored,
            // so the model holds the converted string.
            String date = AppUtils.getDateUtils(cursor.getString(dateColumn));
            info.setNameId(nameId);
            info.setPhoneNumber(phoneNumber);
            info.setSmsbody(smsbody);
            info.setDate(date);
            mMsgList.add(info);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Shows the newest message at index 0. With no messages, only the content view changes to
        // no_message and the title keeps its layout text.
        if (mMsgList.size() != 0) {
            mTvMsgContent.setText(mMsgList.get(index).getSmsbody());
            mTvMsgTitle.setText(mMsgList.get(index).getPhoneNumber());
        } else {
            mTvMsgContent.setText(R.string.no_message);
        }
        // Must run after the views are filled: the handler reads mTvMsgContent, so the first
        // message (or the no_message text on an empty inbox) is what gets read aloud.
        handlerHolder.sendEmptyMessage(ACTION_BROADCAST_MSG);

    }

    @Override
    public void onClick(View view) {
        // Each control maps to one action. The previous and next icons and their voice-hint labels
        // share previousMsg and nextMsg, so taps follow the same bounds rules.
        switch (view.getId()) {
            case R.id.am_ll_parent:
                // A tap on the parent layout goes to AppUtils.onClickMirrorView, which gets the
                // same view that onResume passes to onResumeMirrorView.
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.am_iv_previous://点击上一条
                previousMsg();
                break;
            case R.id.am_iv_next://点击下一条
                nextMsg();
                break;
            case R.id.am_tv_reply://点击回复
                // On an empty list the tap shows the no_sms toast instead of opening the reply
                // screen, so mMsgList.get(index) is never called on an empty list.
                if (mMsgList.size() != 0) {
                    bundle.putString("msg", mMsgList.get(index).getPhoneNumber());
                    IntentUtils.gotoActivity(this, ReplyMessageActivity.class, bundle);
                } else {
                    toastUtils.show(R.string.no_sms, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.am_tv_broadcast://点击播报
                // Speaks whatever the content view holds, even the no_message text, and does so
                // whatever the voice state is.
                AppUtils.voiceSpeakMethod(mTvMsgContent.getText().toString() + getResources().getString(R.string.msg_done_what_need));
                break;
            case R.id.am_tv_previous://点击语音提示：上一个
                previousMsg();
                break;
            case R.id.am_tv_next://点击语音提示：下一个
                nextMsg();
                break;
            case R.id.am_tv_back://点击返回
                finish();
                break;

        }
    }

    /**
     * 方法描述：下一条
     */
    private void nextMsg() {
        // Moves forward only while index is below the last position. At the end, or on an empty
        // list, it speaks no_more_msg_previous and shows the no_sms toast.
        if (index < mMsgList.size() - 1) {
            index++;
            mTvMsgContent.setText(mMsgList.get(index).getSmsbody());
            mTvMsgTitle.setText(mMsgList.get(index).getPhoneNumber());
            // With voice open, the new message is spoken with msg_done_what_need. With voice
            // closed, listening is restarted instead.
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(mTvMsgContent.getText().toString() + getResources().getString(R.string.msg_done_what_need));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_more_msg_previous));
            toastUtils.show(R.string.no_sms, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 方法描述：上一条
     */
    private void previousMsg() {
        // Moves back only while index is above 0. At the first message, or on an empty list, it
        // speaks no_more_msg_next and shows the no_sms toast.
        if (index > 0) {
            index--;
            mTvMsgContent.setText(mMsgList.get(index).getSmsbody());
            mTvMsgTitle.setText(mMsgList.get(index).getPhoneNumber());
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(mTvMsgContent.getText().toString() + getResources().getString(R.string.msg_done_what_need));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.no_more_msg_next));
            toastUtils.show(R.string.no_sms, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // ACTION_BROADCAST_MSG is the only code handled here; any other message is ignored.
        switch (msg.what) {
            // Reads out the current message only while voice control is open. With voice closed
            // this message does nothing. The read-out replaces the tip onResume began.
            case ACTION_BROADCAST_MSG:
                if (HUDApplication.getIsOpenVoice()) {
                    // Speech already in progress is stopped before the message is spoken, so the
                    // two do not overlap.
                    SpeechSynthesizerWrapper.stopSpeak();
                    AppUtils.voiceSpeakMethod(mTvMsgContent.getText().toString() + getResources().getString(R.string.msg_done_what_need));
                }
                break;
        }
    }
}
