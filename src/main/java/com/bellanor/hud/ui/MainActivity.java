/*
 * Drives the main screen of a head-up display app: it binds the entry views, routes taps to the
 * navigation, tire pressure, telephone, message and settings screens, and reacts to
 * speech-recognition events posted over the event bus. Recognised text arrives in
 * onEventMainThread(EventBusType) and is parsed into two forms. doListenerResult then matches it
 * against keyword resources, both as text and through PinYinUtils, and the first matching branch
 * decides the action. Whether spoken commands are acted on depends on the voice-open flag held in
 * HUDApplication, which this class both reads and flips, so the title text is refreshed after each
 * change. String actions from the recognizer toggle the listening indicator and microphone icon or
 * move to SpeedViewActivity, and a great-circle heading helper with its angle-wrapping utilities
 * sits alongside.
 */
package com.bellanor.hud.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Listens for clicks itself, so each view registered in initFindView or initListener needs a case
 * in onClick, or its tap does nothing.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initFindView; these are null until it runs, so no earlier lifecycle step may touch
     * them.
     */
    private TextView mCdtvVoiceControl;
    private LinearLayout mLlNavigation;
    private LinearLayout mLlTpm;
    private LinearLayout mLlTelephone;
    private LinearLayout mLlMsg;
    private TextView mTvSetting;
    private TextView mTvBuyHardware;
    private TextView mTvHudBottom;
    private LinearLayout mLlMain;
    private ImageView mIvVoice;
    /**
     * Loading animation for the listening state; it is toggled only by the ACTION_BEGIN_LISTEN and
     * ACTION_END_LISTEN branches.
     */
    private AVLoadingIndicatorView avi;
    private LinearLayout mLlHeadParent;
    private LinearLayout mLlBottomParen;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        mIvVoice = findViewById(R.id.am_iv_voice);
        // Copies the voice icon's current size into LinearLayout params, which assumes the icon's
        // parent is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mIvVoice.getLayoutParams());
        // Left margin is two sevenths of the screen width, with the integer division done first: a
        // 1080-pixel width gives 1080 / 7 = 154, times 2 = 308 pixels, just under the exact
        // 308.57.
        lp.setMargins(AppUtils.getScreenWidth(MainActivity.this) / 7 * 2, 0, 0, 0);
        mIvVoice.setLayoutParams(lp);
        mLlHeadParent = findViewById(R.id.am_ll_head_parent);
        mLlBottomParen = findViewById(R.id.am_ll_bottom);
        avi = findViewById(R.id.avi);
        mCdtvVoiceControl = findViewById(R.id.am_tv_voice_control);
        mLlNavigation = findViewById(R.id.am_rl_navigation);
        mLlTpm = findViewById(R.id.am_rl_tpm);
        mLlTelephone = findViewById(R.id.am_rl_telephone);
        mLlMsg = findViewById(R.id.am_rl_msg);
        mTvSetting = findViewById(R.id.am_tv_setting);
        mTvBuyHardware = findViewById(R.id.am_tv_buy_hardware);
        mTvHudBottom = findViewById(R.id.am_tv_hud_bottom);
        mLlMain = findViewById(R.id.activity_main);

        // The voice label, header and both bottom views all mirror the layout on tap; the
        // remaining entries are wired in initListener.
        mCdtvVoiceControl.setOnClickListener(this);
        mLlHeadParent.setOnClickListener(this);
        mTvHudBottom.setOnClickListener(this);
        mLlBottomParen.setOnClickListener(this);

        // Runs last because it registers listeners on views that are only assigned above.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the microphone icon to its idle image, since ACTION_BEGIN_SPEAK may have left the
        // speaking image showing.
        AppUtils.setDrawable(this, R.mipmap.ic_voice, mIvVoice);
        // 如果服务处于开启状态
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.backVoiceTip(this);
            } else { //如果语音控制没有开启，就提示开启语音控制
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        } else {
            //如果是无服务开启，并且语音控制也是开启,那么就提示接下来你要说什么，否则就提示开启语音控制说话
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.what_you_need));
            } else {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        }
        // Refreshes the label because the voice flag is static in HUDApplication and may have
        // changed while this screen was paused.
        setTitleText();
        // 面对驾驶员的显示屏
        AppUtils.onResumeMirrorView(mLlMain);
    }

    /**
     * The label follows HUDApplication.getIsOpenVoice(); call this after every change to that
     * flag, as the handlers below do.
     */
    private void setTitleText() {
        if (HUDApplication.getIsOpenVoice()) {
            mCdtvVoiceControl.setText(getResources().getString(R.string.enter_voice_control));
        } else {
            mCdtvVoiceControl.setText(getResources().getString(R.string.voice_control));
        }
    }

    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        // Refreshed before parsing, so the label matches the flag even when the result leads to no
        // further change.
        setTitleText();
        if (eventBusType instanceof EventBusType) {
            // Both builders are reused across results, so they are emptied first; otherwise text
            // from the previous utterance would be prefixed to this one.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // stringBuilder gets the multiple-result parse used for most keyword checks;
            // singleBuilder gets the simple parse, which is toasted and used for the goodbye
            // checks and some pinyin fallbacks.
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // Spaces are removed because every keyword is also compared with its spaces stripped;
            // for example "Go Back" becomes "GoBack" before matching.
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // Each branch compares the whole action string with TextUtils.equals, so an unknown or
        // null action falls through every branch with no effect.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {// 没有讲话
            // With voice open, silence closes it: the flag is cleared, the label updated, the
            // silence time reset to 0 and the close-again flag set, and then the prompt is spoken.
            // With voice already closed, control goes straight to AppUtils.voiceListenerMethod.
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                setTitleText();
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            // The close-again flag is cleared first, so it ends up off whichever way this branch
            // goes.
            HUDApplication.setIsVoiceCloseAgain(false);
            // The speed view is opened only when AppUtils.isForeground reports this activity in
            // front; otherwise this branch calls voiceListenerMethod instead.
            if (AppUtils.isForeground(MainActivity.this, MainActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(MainActivity.this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) { //语音控制关闭后
            // The not_listener prompt is spoken only on the first such event; the flag is then
            // cleared, so later events skip straight to voiceListenerMethod.
            if (HUDApplication.isFirstVoiceTip()) {
                HUDApplication.setIsFirstVoiceTip(false);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) { //回到时速表显示
            // Both flags are reset before the speed view is started, matching the foreground path
            // of the close-again branch.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(MainActivity.this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) { // 语音识别返回的错误信息
            // Makes the label visible again, so an error that arrives after ACTION_BEGIN_LISTEN
            // does not leave it hidden.
            this.toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            mCdtvVoiceControl.setVisibility(View.VISIBLE);
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_BEGIN_SPEAK", actionType)) { // 开始说话
            AppUtils.setDrawable(this, R.mipmap.ic_voice_speak, mIvVoice);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_END_SPEAK", actionType)) { // 结束说话
            AppUtils.setDrawable(this, R.mipmap.ic_voice, mIvVoice);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_BEGIN_LISTEN", actionType)) { // 开始听
            // Hides the label and starts the animation; ACTION_END_LISTEN shows the label again
            // and stops the animation with hide().
            mCdtvVoiceControl.setVisibility(View.GONE);
            avi.setVisibility(View.VISIBLE);
            avi.show();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_END_LISTEN", actionType)) { // 结束听
            mCdtvVoiceControl.setVisibility(View.VISIBLE);
            avi.setVisibility(View.VISIBLE);
            avi.hide();
        }
    }

    /**
     * Registers the four entry tiles and the settings text; each one is dispatched in onClick by
     * its view id.
     */
    private void initListener() {
        mTvSetting.setOnClickListener(this);
        mLlMsg.setOnClickListener(this);
        mLlTpm.setOnClickListener(this);
        mLlTelephone.setOnClickListener(this);
        mLlNavigation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on the header, the voice label or either bottom view only mirror mLlMain; the tiles
        // and the settings text each open their own screen.
        switch (v.getId()) {
            case R.id.am_ll_head_parent:
                AppUtils.onClickMirrorView(mLlMain);
                break;
            case R.id.am_tv_voice_control:
                AppUtils.onClickMirrorView(mLlMain);
                break;
            case R.id.am_rl_navigation: // 导航界面
                IntentUtils.gotoActivity(MainActivity.this, AMapActivity.class);
                break;
            case R.id.am_rl_tpm: // 胎压界面
                IntentUtils.gotoActivity(MainActivity.this, TpmsActivity.class);
                break;
            case R.id.am_rl_telephone: // 拨打电话界面
                IntentUtils.gotoActivity(MainActivity.this, TelephoneActivity.class);
                break;
            case R.id.am_rl_msg: // 信息界面
                IntentUtils.gotoActivity(MainActivity.this, MessageActivity.class);
                break;
            case R.id.am_tv_setting: // 设置界面
                IntentUtils.gotoActivity(MainActivity.this, SettingAcitivity.class);
                break;
            case R.id.am_ll_bottom:
            case R.id.am_tv_hud_bottom:
                AppUtils.onClickMirrorView(mLlMain);
                break;
        }
    }

    /**
     * 语音识别语句的结果
     */
    private void doListenerResult(String resultString) {
        // Posts the end-of-listen action first, the same string handled by
        // onEventMainThread(String), so the label and indicator are reset whatever the result
        // turns out to be.
        EventBusUtils.sendEvent("com.android.hrnet.action.ACTION_END_LISTEN");
        // Voice open: the result is matched as a command. Voice closed: only a greeting is
        // recognised, and it opens voice control.
        if (HUDApplication.getIsOpenVoice()) {
            // Read once; both brightness branches step from this value.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            // Each keyword test has four forms: an ignore-case exact match, a substring match
            // against the lowercased keyword, and the same two on the PinYinUtils.getPinYin form
            // of both sides. Branches are tried in order and the first match wins, so a phrase
            // holding both a brightness keyword and a navigation keyword changes the brightness.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness))
                    .toLowerCase().replace(" ", ""))) { //增加亮度
                // Steps up by 10 and clamps: if the old value plus 10 reaches or passes
                // MAX_BRIGHTNESS, MAX_BRIGHTNESS itself is applied. The window and system
                // brightness always receive the same value.
                int nowProgress = oldBrightness + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(MainActivity.this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, MainActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(MainActivity.this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, MainActivity.this);
                }
                // Hands control back to AppUtils.voiceListenerMethod, as every branch that stays
                // on this screen does, except goodbye.
                AppUtils.voiceListenerMethod();
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness))
                    .toLowerCase().replace(" ", ""))) { // 降低亮度
                // Steps down by 10 with the matching clamp: a value below MIN_BRIGHTNESS is
                // replaced by MIN_BRIGHTNESS, while a value exactly equal to it is applied as is.
                int nowProgress = oldBrightness - 10;
                if (nowProgress >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(MainActivity.this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, MainActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(MainActivity.this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, MainActivity.this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources()
                    .getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye))
                    .toLowerCase().replace(" ", "")) || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2)
                    .toLowerCase().replace(" ", ""))|| singleBuilder.toString().contains(getResources().getString(R.string.goodbye3)
                    .toLowerCase().replace(" ", "")) || resultString.contains(getResources().getString(R.string.goodbye3).toLowerCase()
                    .replace(" ", ""))) {//再见
                // Goodbye is checked mostly against singleBuilder rather than resultString. It
                // closes voice control, sets the say-goodbye flag that ACTION_IS_SAY_GOODBYE later
                // clears, and speaks a prompt instead of calling voiceListenerMethod.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                setTitleText();
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.message).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.message).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.message)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.message)).toLowerCase().replace(" ", ""))) {//消息
                IntentUtils.gotoActivity(MainActivity.this, MessageActivity.class);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.telephone).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.telephone).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.telephone)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.telephone)).toLowerCase().replace(" ", ""))) {// 电话
                // Called before the next screen is started, here and in the tire pressure,
                // settings and navigation branches; the message branch starts its screen without
                // it.
                AppUtils.voiceListenerMethod();
                IntentUtils.gotoActivity(MainActivity.this, TelephoneActivity.class);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.tire_pressure).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.tire_pressure).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.tire_pressure)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.tire_pressure)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.tire_pressure2)).toLowerCase())){// 胎压
                AppUtils.voiceListenerMethod();
                IntentUtils.gotoActivity(MainActivity.this, TpmsActivity.class);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.action_settings).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.action_settings).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.action_settings)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.action_settings)).toLowerCase().replace(" ", ""))
                    || resultString.equalsIgnoreCase(getResources().getString(R.string.action_settings2).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.action_settings2).toLowerCase().replace(" ", ""))) { // 设置
                AppUtils.voiceListenerMethod();
                IntentUtils.gotoActivity(MainActivity.this, SettingAcitivity.class);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.navigation).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.navigation).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.navigation)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.navigation)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.navigation2)).toLowerCase())) {// 导航
                AppUtils.voiceListenerMethod();
                IntentUtils.gotoActivity(MainActivity.this, AMapActivity.class);
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) { // 返回上一个界面
                // Finishes this activity and still calls voiceListenerMethod afterwards; finish()
                // only schedules the close, so the next call runs normally.
                this.finish();
                AppUtils.voiceListenerMethod();
            } else {
                // Unrecognised command: nothing changes, and control returns to
                // voiceListenerMethod.
                AppUtils.voiceListenerMethod();
            }
        } else {
            // Besides the usual four forms, the greeting also accepts a pinyin match on hello2
            // against either parsed form.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(resultString.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // Sets the open flag and clears close-again before the label refresh, so
                // setTitleText shows the open text.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                setTitleText();
                AppUtils.openVoiceSpeakTip(this);
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }

    /**
     * 计算2个经纬度之间的夹角
     */
    public double computeHeading(LatLng from, LatLng dest) {
        // Computes the initial great-circle bearing from "from" to "dest" in degrees clockwise
        // from north. For example, from (0, 0) to (0, 1) gives dLng = 0.01745 rad and
        // atan2(0.01745, 0 - 0) = pi/2, which is 90 degrees, due east.
        final double fromLat = Math.toRadians(from.latitude), fromLng = Math.toRadians(from.longitude);
        final double destLat = Math.toRadians(dest.latitude), destLng = Math.toRadians(dest.longitude);
        final double dLng = destLng - fromLng;
        final double heading = Math.atan2(
                Math.sin(dLng) * Math.cos(destLat),
                Math.cos(fromLat) * Math.sin(destLat) - Math.sin(fromLat) *
                        Math.cos(destLat) * Math.cos(dLng));
        // atan2 already yields -180 to 180 degrees; wrap maps exactly +180 to -180, so the result
        // lies in [-180, 180).
        return wrap(Math.toDegrees(heading), -180, 180);
    }

    /**
     * Values already in [min, max) are returned unchanged; others are shifted by whole periods.
     * Example: wrap(190, -180, 180) = mod(370, 360) - 180 = 10 - 180 = -170.
     */
    double wrap(double n, double min, double max) {
        return (n >= min && n < max) ? n : (mod(n - min, max - min) + min);
    }

    /**
     * Java's % keeps the sign of x, so m is added and % applied again, which lands the result in
     * [0, m) for a positive m. Example: mod(-10, 360) gives -10 % 360 = -10, plus 360 = 350, and
     * 350 % 360 = 350.
     */
    double mod(double x, double m) {
        return ((x % m) + m) % m;
    }
}
