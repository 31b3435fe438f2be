/*
 * Shows six numbered choices and opens NavigationActivity with an int "data" from 1 to 6, picked
 * either by tapping a row or by a spoken command. Speech results arrive through
 * onEventMainThread(EventBusType). They are parsed into the inherited stringBuilder and
 * singleBuilder, shown as a toast, and matched in doListenerResult against string resources, both
 * as text and after PinYinUtils conversion. Flags kept in HUDApplication are shared with other
 * activities: voice open, voice back navigation, close again, say goodbye and first voice tip.
 * onResume reads them to set the title and either resume listening or speak a prompt, and
 * onEventMainThread(String) reacts to silence, error and goodbye actions, sometimes by moving to
 * SpeedViewActivity.
 */
package com.bellanor.hud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.PinYinUtils;

public class DriverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One Bundle is reused for every launch; putInt overwrites the "data" key each time, so it
     * holds only the latest choice.
     */
    private Bundle bundle = null;

    private LinearLayout activityDriver;
    private RelativeLayout rlDriverOne;
    private RelativeLayout rlDriverTwo;
    private RelativeLayout rlDriverThree;
    private RelativeLayout rlDriverFour;
    private RelativeLayout rlDriverFive;
    private RelativeLayout rlDriverSix;
    private FrameLayout mFlParent;         // 镜像View
    private TextView mTvTitle;
    private ImageView mIvBack;
    private InitListener mInitListener = null;
    /**
     * Left empty; the layout is set in onCreate through the framework's setContentView(int)
     * overload instead.
     */
    @Override
    protected void setContentView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, or they would return null and the
        // setOnClickListener calls would throw.
        setContentView(R.layout.activity_driver);
        mInitListener = new InitListener() {

            @Override
            public void onInit(int code) {
            }
        };
        bundle = new Bundle();
        mTvTitle = findViewById(R.id.ad_tv_title);
        mIvBack = findViewById(R.id.ad_iv_back);
        rlDriverOne = findViewById(R.id.rl_driver_one);
        rlDriverTwo = findViewById(R.id.rl_driver_two);
        rlDriverThree = findViewById(R.id.rl_driver_three);
        rlDriverFour = findViewById(R.id.rl_driver_four);
        rlDriverFive = findViewById(R.id.rl_driver_five);
        rlDriverSix = findViewById(R.id.rl_driver_six);
        activityDriver = findViewById(R.id.activity_driver);
        mFlParent = findViewById(R.id.ad_ll_parent);

        // All six rows, the mirror parent and the back icon share the single onClick handler,
        // which tells them apart by view id.
        rlDriverOne.setOnClickListener(this);
        rlDriverTwo.setOnClickListener(this);
        rlDriverThree.setOnClickListener(this);
        rlDriverFour.setOnClickListener(this);
        rlDriverFive.setOnClickListener(this);
        rlDriverSix.setOnClickListener(this);
        mFlParent.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirror state is applied again on every resume, including on return from
        // NavigationActivity.
        AppUtils.onResumeMirrorView(mFlParent);
        // Four cases. With the service started, listening always resumes and only the title
        // changes with the voice flag. Without it, voice open listens only when the
        // back-navigation flag is set and otherwise speaks the selection prompt; voice closed
        // speaks the voice_control2 prompt.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                mTvTitle.setText(getResources().getString(R.string.map_select));
                AppUtils.voiceListenerMethod();
            } else {
                mTvTitle.setText(getResources().getString(R.string.voice_control));
                AppUtils.voiceListenerMethod();
            }
        } else {
            if (HUDApplication.getIsOpenVoice()) {
                mTvTitle.setText(getResources().getString(R.string.map_select));
                if (HUDApplication.getIsOpenVoiceBackNavigation()) {
                    AppUtils.voiceListenerMethod();
                } else {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.select_type_say_choose));
                }
            } else {
                mTvTitle.setText(getResources().getString(R.string.voice_control));
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the cases fall through and do nothing.
        switch (v.getId()) {
            // 点击View 进入镜像模式
            case R.id.ad_ll_parent:
                AppUtils.onClickMirrorView(mFlParent);
                break;
            case R.id.rl_driver_one:
                // Clears the flag that onResume checks when the service is not started and voice
                // is open, so coming back from a tapped choice speaks the prompt instead of only
                // listening.
                HUDApplication.setIsOpenVoiceBackNavigation(false);
                // The row decides the number, e.g. tapping rl_driver_three puts 3 under "data"
                // before NavigationActivity is launched.
                bundle.putInt("data", 1);
                IntentUtils.gotoActivity(DriverActivity.this, NavigationActivity.class, bundle);
                break;
            case R.id.rl_driver_two:
                HUDApplication.setIsOpenVoiceBackNavigation(false);
                bundle.putInt("data", 2);
                IntentUtils.gotoActivity(DriverActivity.this, NavigationActivity.class, bundle);
                break;
            case R.id.rl_driver_three:
                HUDApplication.setIsOpenVoiceBackNavigation(false);
                bundle.putInt("data", 3);
                IntentUtils.gotoActivity(DriverActivity.this, NavigationActivity.class, bundle);
                break;
            case R.id.rl_driver_four:
                HUDApplication.setIsOpenVoiceBackNavigation(false);
                bundle.putInt("data", 4);
                IntentUtils.gotoActivity(DriverActivity.this, NavigationActivity.class, bundle);
                break;
            case R.id.rl_driver_five:
                HUDApplication.setIsOpenVoiceBackNavigation(false);
                bundle.putInt("data", 5);
                IntentUtils.gotoActivity(DriverActivity.this, NavigationActivity.class, bundle);
                break;
            case R.id.rl_driver_six:
                HUDApplication.setIsOpenVoiceBackNavigation(false);
                bundle.putInt("data", 6);
                IntentUtils.gotoActivity(DriverActivity.this, NavigationActivity.class, bundle);
                break;
            case R.id.ad_iv_back:
                // onDestroy then clears the back-navigation flag if it is still set.
                finish();
                break;
        }
    }

    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        // The test is false only for a null event, which is then ignored.
        if (eventBusType instanceof EventBusType) {
            // Both builders are emptied first so each result replaces the previous one instead of
            // being appended to it.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // The same result string is parsed twice: stringBuilder gets parseIatMultipleResult,
            // singleBuilder gets parseIatSimpleResult, and some commands below test one and some
            // the other.
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // Spaces are removed and letters lower-cased, matching the way each resource phrase is
            // normalised in doListenerResult; e.g. "Go Back" arrives as "goback".
            doListenerResult(stringBuilder.toString().replace(" ", "").toLowerCase());
        }
    }

    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // On silence with voice open, voice is switched off, the first-unspoken time is reset to
        // 0, the close-again flag is set and a notice is spoken; with voice already closed it
        // simply keeps listening.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            // The flag is cleared first; SpeedViewActivity is opened only when this activity is in
            // the foreground, otherwise listening resumes.
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(this, DriverActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            // The not_listener tip is spoken only while the first-tip flag is true; clearing it
            // means later events of this kind just resume listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {
            // Clears the say-goodbye flag that the goodbye branch of doListenerResult sets, then
            // opens SpeedViewActivity.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {
            // After a network error the short toast is shown and listening restarts so the user
            // can speak again.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }

    }

    //    识别语音指令：你好，再见，减亮度 增亮度 返回 选择第一个至第六个
    private void doListenerResult(String data) {
        LogUtils.e("TAG", data);
        // With voice open it accepts brightness, goodbye, back and the six choices; with voice
        // closed only the hello phrase is recognised.
        if (HUDApplication.getIsOpenVoice()) {
            // Read once, before matching, so both brightness branches step from the same starting
            // value.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            // Each command is tried four ways: equal to the phrase, containing it, and the same
            // two tests after both sides pass through PinYinUtils.getPinYin. Branches are tested
            // in order and the first hit wins, so text containing both the increase and reduce
            // phrases raises brightness.
            if (data.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // Steps by 10 and clamps at the top, e.g. oldBrightness at MAX_BRIGHTNESS - 4
                // gives MAX_BRIGHTNESS + 6, and MAX_BRIGHTNESS is written instead.
                int nowProgress = oldBrightness + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    // The activity window and the system setting are both given the same clamped
                    // value.
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                // Listening restarts after the change so another command can follow at once.
                AppUtils.voiceListenerMethod();
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // Steps down by 10 and clamps at the bottom, e.g. MIN_BRIGHTNESS + 3 gives
                // MIN_BRIGHTNESS - 7, so MIN_BRIGHTNESS is written; a result exactly equal to
                // MIN_BRIGHTNESS is kept as is.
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
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", "")) || data.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // Unlike the other branches this one does not call voiceListenerMethod. It closes
                // voice, sets the say-goodbye flag that the ACTION_IS_SAY_GOODBYE handler clears,
                // and speaks the close message.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // finish() does not stop this method, so listening still restarts; onDestroy then
                // clears the back-navigation flag.
                finish();
                AppUtils.voiceListenerMethod();
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.choose_one).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.choose_one).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose_one1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_one1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_one2)).toLowerCase())
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_one3)).toLowerCase().replace(" ", ""))) {
                // choose_one2 is looked for in the single result, as the second phrase of options
                // two to four is, but not of five and six.
                goActivity(1);
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.choose_two).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.choose_two).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose_two1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_two1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_two2)).toLowerCase())
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_two3)).toLowerCase().replace(" ", ""))) {
                // Same four-way test as choice one, using choose_two, choose_two1, choose_two2 and
                // choose_two3.
                goActivity(2);
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.choose_three).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.choose_three).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose_three1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_three1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_three2)).toLowerCase())
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_three3)).toLowerCase().replace(" ", ""))) {
                goActivity(3);
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.choose_four).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.choose_four).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose_four1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_four1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_four2)).toLowerCase())
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_four3)).toLowerCase().replace(" ", ""))) {
                goActivity(4);
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.choose_five).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.choose_five).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose_five1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_five1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_five3)).toLowerCase().replace(" ", ""))) {
                // Five and six have no second-phrase test, so only the normalised multiple result
                // is consulted for them.
                goActivity(5);
            } else if (data.equalsIgnoreCase(getResources().getString(R.string.choose_six).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.choose_six).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.choose_six1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_six1)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.choose_six3)).toLowerCase().replace(" ", ""))) {
                goActivity(6);
            } else {
                // Nothing matched, so the recogniser is simply restarted and the same flags stay
                // in force.
                AppUtils.voiceListenerMethod();
            }
        } else {
            // hello is tried four ways on the multiple result; hello2 is looked for both in the
            // single result and in the multiple result.
            if (data.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || data.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(data).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(data.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // Opening voice also clears the close-again flag and sets the same title onResume
                // uses when voice is open, then speaks the open message followed by the choose
                // prompt as one string.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                mTvTitle.setText(getResources().getString(R.string.map_select));
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.open_voice_control) + getResources().getString(R.string.choose));
            } else {
                // Any other text while voice is closed just restarts listening.
                AppUtils.voiceListenerMethod();
            }
        }

    }

    /**
     * Follows the same path as tapping a row but restarts listening first, e.g. goActivity(4) puts
     * 4 under "data" just as tapping rl_driver_four does.
     */
    private void goActivity(int data) {
        AppUtils.voiceListenerMethod();
        HUDApplication.setIsOpenVoiceBackNavigation(false);
        bundle.putInt("data", data);
        IntentUtils.gotoActivity(DriverActivity.this, NavigationActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the back-navigation flag false once this activity is gone, whichever way it was
        // closed.
        if (HUDApplication.getIsOpenVoiceBackNavigation()) {
            HUDApplication.setIsOpenVoiceBackNavigation(false);
        }
    }
}
