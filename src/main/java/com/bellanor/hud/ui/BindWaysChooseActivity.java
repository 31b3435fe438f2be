/*
 * Lets the user choose automatic or manual pairing, then opens BindNewEquipmentActivity with the
 * choice stored as an int under the "msg" key. The screen can also be driven by voice. onResume
 * starts a spoken prompt or a listening pass, depending on app-wide flags kept in HUDApplication.
 * Recognition results arrive through onEventMainThread(EventBusType), are parsed into the
 * inherited stringBuilder and singleBuilder, and are matched against string resources by
 * doListenerResult. String events from the voice side update the same HUDApplication flags and
 * decide whether to speak a tip, keep listening or jump to SpeedViewActivity.
 */
package com.bellanor.hud.ui;

import android.os.Bundle;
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

public class BindWaysChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values written under "msg" in the bundle passed to BindNewEquipmentActivity, chosen by which
     * text view is clicked.
     */
    public static final int TYPE_MANUAL = 1;//手动匹配
    public static final int TYPE_AUTOMATIC = 2;//自动匹配

    private TextView mTvTitle;
    private TextView mTvAutomaic;//自动匹配
    private TextView mTvManual;//手动匹配
    private ImageView mIvBack;
    private LinearLayout mLlParent;
    /**
     * A single bundle is reused for every click; putInt replaces the "msg" entry each time, so
     * only the latest choice is sent.
     */
    private Bundle bundle;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_ways_choose);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // The bundle is created here, before initListener runs, so onClick never meets a null
        // bundle.
        bundle = new Bundle();
        mTvTitle = findViewById(R.id.cbv_tv_title);
        mTvAutomaic = findViewById(R.id.abe_tv_automatic_matching);
        mTvManual = findViewById(R.id.abe_tv_manual_matching);
        mIvBack = findViewById(R.id.cbv_iv_back);
        mLlParent = findViewById(R.id.abwc_ll_parent);
        mTvTitle.setText(R.string.bind_new_equipment);
        // Listeners are attached only after every view has been looked up, because initListener
        // dereferences each field.
        this.initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvAutomaic.setOnClickListener(this);
        mTvManual.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 镜像识别当前页面
        AppUtils.onResumeMirrorView(mLlParent);

        // Four cases. If the service is running, voice mode plays the back tip and non-voice mode
        // just listens again. If it is not running, a prompt is spoken, and its wording depends on
        // whether voice mode is on.
        if (HUDApplication.getIsStartService()) {
            boolean isVoice = HUDApplication.getIsOpenVoice();
            if (isVoice) {
                AppUtils.backVoiceTip(BindWaysChooseActivity.this);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            boolean isVoice = HUDApplication.getIsOpenVoice();
            if (isVoice) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.what_you_need));
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the parent layout is passed to the same AppUtils mirror helper that
            // onResume uses with this layout.
            case R.id.abwc_ll_parent://镜像识别界面
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.abe_tv_manual_matching://手动匹配
                // Both pairing choices open the same activity; only the "msg" value tells it which
                // mode to use.
                bundle.putInt("msg", TYPE_MANUAL);
                IntentUtils.gotoActivity(BindWaysChooseActivity.this, BindNewEquipmentActivity.class, bundle);
                break;
            case R.id.abe_tv_automatic_matching://自动匹配
                bundle.putInt("msg", TYPE_AUTOMATIC);
                IntentUtils.gotoActivity(BindWaysChooseActivity.this, BindNewEquipmentActivity.class, bundle);
                break;
            case R.id.cbv_iv_back:
                finish();
                break;

        }

    }

    @Override
    public void onEventMainThread(EventBusType returnListenerResult) {
        super.onEventMainThread(returnListenerResult);

        if (returnListenerResult instanceof EventBusType) {
            // The builders are fields shared with the base class. Clearing them first keeps text
            // from an earlier result out of this one.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // stringBuilder gets the multiple-result parse and singleBuilder the simple one. Both
            // read the same result string, and later checks use one or the other.
            stringBuilder.append(JsonParser.parseIatMultipleResult(returnListenerResult.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(returnListenerResult.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // Spaces are stripped because every command string in doListenerResult also has its
            // spaces removed before comparison.
            String result = stringBuilder.toString().replace(" ", "");
            doListenerResult(result);
        }
    }

    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // 未能听懂用户说话重置语音状态
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {
            boolean isVoice = HUDApplication.getIsOpenVoice();
            if (isVoice) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                String stringTip = getResources().getString(R.string.yet_not_listener);
                AppUtils.voiceSpeakMethod(stringTip);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(BindWaysChooseActivity.this, BindWaysChooseActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(BindWaysChooseActivity.this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            // The "not listening" tip is spoken only while the first-tip flag is set. The flag is
            // then cleared, so later events of this type just restart listening.
            if (HUDApplication.isFirstVoiceTip()) {
                String stringTip = getResources().getString(R.string.not_listener);
                AppUtils.voiceSpeakMethod(stringTip);
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(BindWaysChooseActivity.this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * Turns a space-stripped recognition result into an action. Each command matches in four ways:
     * exact case-insensitive match, substring match, or the same two tests on PinYinUtils output.
     * Any text that matches nothing restarts listening, so recognition keeps going.
     */
    private void doListenerResult(String returnListenerResult) {
        boolean isOpenVoice = HUDApplication.getIsOpenVoice();
        // While voice mode is on, the brightness, goodbye and back commands apply, checked in that
        // order. The first branch that matches wins.
        if (isOpenVoice) {
            // The current system brightness is read once, before matching, and both brightness
            // branches step from this value.
            int brightness = brightnessSettings.getSysScreenBrightness2(BindWaysChooseActivity.this);

            // Resource strings are lowercased and stripped of spaces so they line up with the
            // stripped result. PinYin forms let a homophone transcription still match.
            if (returnListenerResult.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", "")) ||
                    returnListenerResult.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // Example: brightness 40 gives 50, which is written to both the activity window
                // and the system setting. If 50 were at or above MAX_BRIGHTNESS, MAX_BRIGHTNESS
                // would be written instead.
                int result = brightness + 10;
                if (result >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(BindWaysChooseActivity.this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, BindWaysChooseActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(BindWaysChooseActivity.this, result);
                    brightnessSettings.setSysScreenBrightness2(result, BindWaysChooseActivity.this);
                }
                AppUtils.voiceListenerMethod();
            } else if (returnListenerResult.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", "")) ||
                    returnListenerResult.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // Example: brightness 15 gives 5. If 5 is below MIN_BRIGHTNESS, MIN_BRIGHTNESS is
                // written instead, so the value never drops under the minimum.
                int result = brightness - 10;
                if (result >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(BindWaysChooseActivity.this, result);
                    brightnessSettings.setSysScreenBrightness2(result, BindWaysChooseActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(BindWaysChooseActivity.this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, BindWaysChooseActivity.this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", "")) ||
                    singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    || returnListenerResult.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // Voice mode is switched off and the goodbye flag is raised. The flag is cleared
                // in the ACTION_IS_SAY_GOODBYE handler, which moves to SpeedViewActivity.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                String stringTip = getResources().getString(R.string.close_voice_control);
                AppUtils.voiceSpeakMethod(stringTip);
            } else if (returnListenerResult.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", "")) ||
                    returnListenerResult.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // Listening restarts right after finish() so that voice input continues on
                // whichever screen is shown next.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {

            if (returnListenerResult.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", "")) ||
                    returnListenerResult.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(returnListenerResult).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(returnListenerResult.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // Waking voice mode also clears the close-again flag, so a stale
                // ACTION_VOICE_CLOSE_AGAIN state does not carry over into the new session.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.openVoiceSpeakTip(BindWaysChooseActivity.this);
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }


}
