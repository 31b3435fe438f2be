/*
 * Shows a static description screen and runs voice control while it is open. Speech results arrive
 * at onEventMainThread(EventBusType), which parses them into the two inherited builders and hands
 * the multi result, with spaces removed, to doListenerResult. Control strings from the speech side
 * arrive at onEventMainThread(String). Both paths share the HUDApplication flags, above all
 * getIsOpenVoice, which decides whether a phrase is read as a command or only checked for the wake
 * greeting. Nearly every branch ends by speaking a prompt, calling AppUtils.voiceListenerMethod or
 * opening SpeedViewActivity.
 */
package com.bellanor.hud.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;

/**
 * 阅读描述界面
 */

public class EbookDescriptionActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvTitle;
    private ImageView mIvBack;
    /**
     * Root layout: it is passed to AppUtils on every resume and on every tap, for the mirrored
     * display.
     */
    private LinearLayout mLlParent;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ebookdescription);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        mTvTitle = findViewById(R.id.cbv_tv_title);
        mIvBack = findViewById(R.id.cbv_iv_back);
        mLlParent = findViewById(R.id.ae_ll_parent);
        mTvTitle.setText(R.string.description);
        // Both views send clicks to onClick, which tells them apart by id.
        mIvBack.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The mirror state is re-applied to the root on each resume, not only when the screen is
        // created.
        AppUtils.onResumeMirrorView(mLlParent);
        // Two flags give four cases. With the service started, an open session gets the back tip
        // and a closed one just resumes listening. Otherwise a prompt is spoken, and an open
        // session gets the prompt asking what the user needs.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.backVoiceTip(this);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            // 提示你想要做什么
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.what_you_need));
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ae_ll_parent:
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.cbv_iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onEventMainThread(EventBusType event) {
        super.onEventMainThread(event);
        if (event instanceof EventBusType) {
            // The builders are inherited and reused for each result, so they are emptied first;
            // otherwise the new text would be appended to the previous utterance.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // stringBuilder takes the parseIatMultipleResult text, which is used for most command
            // matching. singleBuilder takes the simple parse, which is shown in the toast and used
            // for the goodbye check.
            stringBuilder.append(JsonParser.parseIatMultipleResult(event.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(event.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // Spaces are stripped so the text can be compared with command strings that also have
            // their spaces removed.
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }


    @Override
    public void onEventMainThread(String action) {
        super.onEventMainThread(action);
        // Nothing was heard. An open session is closed, its silence time is reset to 0 and the
        // close-again flag is set before the user is told; a closed session just keeps listening.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", action)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", action)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(this, EbookDescriptionActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", action)) {
            // The not-listening tip is spoken once, guarded by the first-tip flag; later events of
            // this kind only restart listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }

        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", action)) {
            // Clears the goodbye flag that doListenerResult sets, then returns to
            // SpeedViewActivity, marked as not a first creation.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", action)) {
            // A recognition error shows a short toast, but listening still restarts.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * Acts on the first command that matches, so the order of the branches sets priority. An
     * utterance that holds both a brightness phrase and goodbye counts as a brightness change, and
     * one that holds both goodbye and back counts as goodbye.
     */
    private void doListenerResult(String doubleResult) {
        if (HUDApplication.getIsOpenVoice()) {
            // The current system brightness is read once and is the base for a step of 10 in
            // either direction.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            // Each command matches in four ways: equal ignoring case, substring, and the same two
            // tests on the PinYinUtils.getPinYin forms. The command text is lower-cased and has
            // its spaces removed before the comparison.
            if (doubleResult.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || doubleResult.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    ) {
                int nowProgress = oldBrightness + 10;
                // A step that reaches or passes MAX_BRIGHTNESS writes MAX_BRIGHTNESS instead;
                // otherwise old + 10 is written, so 40 becomes 50. Both the activity window and
                // the system setting are updated.
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (doubleResult.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || doubleResult.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                int nowProgress = oldBrightness - 10;
                // old - 10 is kept if it is still at or above MIN_BRIGHTNESS, so 50 becomes 40; a
                // value that would fall below it writes MIN_BRIGHTNESS.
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
                    || doubleResult.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    ) {
                // 切换到关闭模式
                HUDApplication.setIsOpenVoice(false);
                // Goodbye is matched mostly on singleBuilder, with goodbye3 also checked on
                // doubleResult. This branch speaks the closing prompt and, unlike the others, does
                // not restart listening; the flag is cleared again when ACTION_IS_SAY_GOODBYE
                // arrives.
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (doubleResult.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || doubleResult.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))
                    ) {
                // finish() only schedules the close, so the listening call after it still runs.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                // An unrecognised phrase restarts listening with no feedback.
                AppUtils.voiceListenerMethod();
            }
        } else {
            // While voice is closed, only the greeting is acted on. hello2 is tested only through
            // PinYinUtils, on both the simple and the multi result.
            if (doubleResult.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || doubleResult.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(doubleResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(doubleResult.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))

                    ) {
                // Opening the session also clears the close-again flag, which the no-speak handler
                // sets when a session times out.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                // 提示你想要做什么
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.what_you_need));
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }

}
