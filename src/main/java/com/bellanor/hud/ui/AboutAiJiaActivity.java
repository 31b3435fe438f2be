/*
 * An about screen for the HUD app that shows a title built from a string resource and the app
 * version, and keeps the shared voice-control loop running while it is shown. Speech recognition
 * results arrive through onEventMainThread(EventBusType): they are parsed into the inherited
 * stringBuilder and singleBuilder, shown as a toast, then passed to doListenerResult, which
 * matches them against command string resources. Speech action events arrive as strings through
 * onEventMainThread(String) and set HUDApplication flags that onResume and doListenerResult read
 * again later. Most branches end by calling AppUtils.voiceListenerMethod so that listening
 * resumes.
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

public class AboutAiJiaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvBuyHardware;
    /**
     * Root layout of the screen; both onResume and the click handler pass it to the AppUtils
     * mirror methods.
     */
    private LinearLayout mLlParent;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about_aijia);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // The views are looked up before listeners are attached, because setOnClickListener on a
        // view that was not found would throw.
        mTvBuyHardware = findViewById(R.id.aaa_tv_buy_hardware);
        mTvTitle = findViewById(R.id.cbv_tv_title);
        mIvBack = findViewById(R.id.cbv_iv_back);
        mLlParent = findViewById(R.id.aaa_ll_parent);

        mLlParent.setOnClickListener(this);
        mTvBuyHardware.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        // The title is the about_aijia text, then "V", then the version name, joined with no
        // separators; for example, version name "2.0" gives the resource text followed by "V2.0".
        mTvTitle.setText(TextUtils.concat(getResources().getString(R.string.about_aijia),
                "V", AppUtils.getAppVersionName(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mirror state is applied again on every resume, not only on first creation.
        AppUtils.onResumeMirrorView(mLlParent);

        // Four cases: service started with voice control on plays the back tip; service started
        // with voice control off just listens; service not started speaks what_you_need when voice
        // control is on, and voice_control2 when it is off.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.backVoiceTip(this);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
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
            // Back closes this screen. A tap anywhere on the root layout goes to
            // AppUtils.onClickMirrorView.
            case R.id.cbv_iv_back:
                finish();
                break;
            case R.id.aaa_ll_parent:
                AppUtils.onClickMirrorView(mLlParent);
                break;
        }
    }

    /**
     * 语音识别回调
     */
    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            // Both builders are cleared first so that each recognition result replaces the
            // previous one instead of being appended to it.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // Spaces are removed only from the multiple-result text passed in; singleBuilder keeps
            // its spaces, and doListenerResult reads it directly for the goodbye and hello2
            // checks.
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    /**
     * 语音合成事件回调
     */
    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // When voice control is on, it is turned off, the first no-speak time is reset to 0 and
        // the close-again flag is set before yet_not_listener is spoken. When voice control is
        // already off, listening simply resumes.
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
            // The flag is cleared in either branch. The switch to SpeedViewActivity happens only
            // when this activity is in the foreground, and this screen then finishes.
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(this, AboutAiJiaActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
                finish();
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            // The not_listener tip is spoken only once while the first-tip flag is set. Later
            // events of this type just resume listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {
            // Unlike the close-again case, this branch opens SpeedViewActivity without finishing
            // this activity.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {   //语音错误
            // A network error toast is shown and listening restarts, so one error does not stop
            // the voice loop.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * 语音识别
     */
    private void doListenerResult(String results) {
        // Each command check compares the text four ways against the resource text, lowercased and
        // with spaces removed: equalsIgnoreCase, contains, and the same two tests on the pinyin of
        // both strings. Because contains is used, a longer utterance that includes the phrase
        // still matches. The branches are tested in order (increase, reduce, goodbye, back), and
        // the first match wins.
        if (HUDApplication.getIsOpenVoice()) { //开启了语音控制
            // The current system brightness is read once, before any branch, and serves as the
            // base for both brightness steps.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            if (results.equalsIgnoreCase(getResources().getString(R.string.increase_brightness)
                    .toLowerCase().replace(" ", "")) || results.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(results).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", "")) || PinYinUtils.getPinYin(results).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // Brightness goes up by 10 and is clamped to the maximum. For example, if
                // oldBrightness is MAX_BRIGHTNESS minus 4, the sum is 6 above the maximum, so
                // MAX_BRIGHTNESS is written. Both the activity window value and the system setting
                // are updated.
                int nowProgress = oldBrightness + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (results.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness)
                    .toLowerCase().replace(" ", "")) || results.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", "")) || PinYinUtils.getPinYin(results)
                    .equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness))
                            .toLowerCase().replace(" ", "")) || PinYinUtils.getPinYin(results)
                    .contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness))
                            .toLowerCase().replace(" ", ""))) {
                // Brightness goes down by 10 and is clamped to the minimum. For example,
                // MIN_BRIGHTNESS plus 3 gives 7 below the minimum, so MIN_BRIGHTNESS is written
                // instead.
                int nowProgress = oldBrightness - 10;
                if (nowProgress >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", "")) || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources()
                            .getString(R.string.goodbye)).toLowerCase().replace(" ", "")) || PinYinUtils
                    .getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(
                            getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", "")) ||
                    singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", "")) ||
                    singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", "")) || results.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // The goodbye phrases are mostly matched against singleBuilder rather than
                // results; goodbye3 is tested on both. This branch turns voice control off and
                // speaks close_voice_control without calling voiceListenerMethod, unlike the other
                // branches.
                HUDApplication.setIsOpenVoice(false); //关闭语音
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (results.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", "")) || results.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", "")) || PinYinUtils.getPinYin(results).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back))
                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(results).contains(PinYinUtils.getPinYin(getResources()
                    .getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(results).contains(PinYinUtils.getPinYin(getResources()
                    .getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(results).contains(PinYinUtils.getPinYin(getResources()
                    .getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // back2 and back3 are matched only by a contains test on pinyin. The screen
                // finishes and listening is restarted.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                // An utterance that matches no command still restarts listening, so the loop keeps
                // going.
                AppUtils.voiceListenerMethod();
            }
        } else { //未开启语音控制
            // hello2 is looked for in the pinyin of the single result and of results.
            if (results.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", "")) || results.contains(getResources().getString(R.string.hello)
                    .toLowerCase().replace(" ", "")) || PinYinUtils.getPinYin(results)
                    .equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello))
                            .toLowerCase().replace(" ", "")) || PinYinUtils.getPinYin(results)
                    .contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains
                            (PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase()) ||
                    PinYinUtils.getPinYin(results.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // Once a wake phrase is heard, voice control is turned on and the close-again flag
                // is cleared, so later results go through the command branches above.
                HUDApplication.setIsOpenVoice(true); //开启语音控制
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.openVoiceSpeakTip(this);
            } else {
                // With voice control off, anything other than a wake phrase is ignored and
                // listening resumes.
                AppUtils.voiceListenerMethod();
            }
        }
    }
}
