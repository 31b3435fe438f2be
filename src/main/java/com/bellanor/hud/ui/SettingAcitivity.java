/*
 * Settings screen for the HUD app, covering voice sensitivity, screen brightness, interface
 * language with a matching map choice, and links to other screens. Setup runs in the BaseActivity
 * hooks (setContentView, initFindView, then initData), and onResume refreshes brightness and
 * speaks a prompt. Speech results arrive through onEventMainThread, are parsed into the two string
 * builders, and go to doListenerResult, which runs brightness, back, goodbye and wake-word
 * commands. Voice state lives in static HUDApplication flags shared with other screens. A language
 * change saves the choice and restarts the app at SpeedViewActivity.
 */
package com.bellanor.hud.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.offlinemap.OfflineMapActivity;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;

import java.util.Locale;

/**
 * Serves as the click, radio-group and seek-bar listener for its own views, so each callback
 * switches on the view or id that fired it.
 */
public class SettingAcitivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Brightness bar. Its progress is treated as system brightness minus
     * BrightnessSettings.MIN_BRIGHTNESS, and voice commands clamp it to the range 0 to 235.
     */
    private SeekBar mSbLighting;
    /**
     * Sensitivity bar, 0 to 100, saved as a string preference under "tag_sensitivity".
     */
    private SeekBar mSbSensity;
    private TextView mTvLighting;
    private TextView mTvSensitivity;
    private TextView mTvEDescription;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private BrightnessSettings brightnessSettings;
    private TextView mTvAboutAijia;
    private RadioGroup mRgLanguageChange;
    /**
     * Map-source buttons track the chosen language: the one matching it is checked, and the other
     * is made unclickable in initData.
     */
    private RadioButton mRbEngLishMap;
    private RadioButton mRbChineseMap;
    private LinearLayout mLlParent;
    private TextView offlineMap;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // Built here, before any speech event can arrive, because onEventMainThread clears and
        // fills it on every result.
        stringBuilder = new StringBuilder();
        mTvEDescription = findViewById(R.id.as_tv_ebook_description);
        mSbLighting = findViewById(R.id.as_sb_lighting);
        mSbSensity = findViewById(R.id.as_sb_sensitivity);
        mTvLighting = findViewById(R.id.as_tv_lighting);
        mTvSensitivity = findViewById(R.id.as_tv_sensitivity);
        mTvTitle = findViewById(R.id.cbv_tv_title);
        mIvBack = findViewById(R.id.cbv_iv_back);
        mTvAboutAijia = findViewById(R.id.as_tv_about_aijia);
        offlineMap = findViewById(R.id.as_tv_offline_map);
        mRgLanguageChange = findViewById(R.id.as_rg_language_change);
        mRbEngLishMap = findViewById(R.id.as_rb_english_map);
        mRbChineseMap = findViewById(R.id.as_rb_amap);
        mLlParent = findViewById(R.id.as_ll_parent);
        brightnessSettings = new BrightnessSettings();
        // The preference is stored as a string, so parseInt throws NumberFormatException if it
        // ever holds anything but digits. When unset it defaults to "50".
        String sensitivity = PreferenceUtil.getString("tag_sensitivity", "50");
        mSbSensity.setProgress(Integer.parseInt(sensitivity));
        // setMax runs after setProgress, so the restored value was already clamped to whatever max
        // the bar had at that moment.
        mSbSensity.setMax(100);
        mTvSensitivity.setText(sensitivity);
        // The listener is attached only after the saved value is restored, so restoring it does
        // not trigger onProgressChanged and save it again.
        mSbSensity.setOnSeekBarChangeListener(this);
        initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        mTvTitle.setText(R.string.action_settings);
        // The label is the about text, then "V", then the app's version name, with no separator.
        mTvAboutAijia.setText(TextUtils.concat(getResources().getString(R.string.about_aijia), "V", AppUtils.getAppVersionName(this)));
        // A missing preference defaults to "zh_simple", so a first run counts as Chinese. Any
        // other saved value, such as "en", takes the English branch.
        if (TextUtils.equals("zh_simple", PreferenceUtil.getString("tag_language_change", "zh_simple"))) {
            // Checking the button in code fires onCheckedChanged, but the button is not pressed
            // then, so the language is not switched again.
            RadioButton rb = mRgLanguageChange.findViewById(R.id.as_rb_chinese);
            rb.setChecked(true);
            mRbChineseMap.setChecked(true);
            mRbEngLishMap.setChecked(false);
            // The map button for the other language is made unclickable, so the user cannot pick
            // it while this language is active.
            mRbEngLishMap.setClickable(false);
        } else {
            RadioButton rb = mRgLanguageChange.findViewById(R.id.as_rb_english);
            rb.setChecked(true);
            mRbEngLishMap.setChecked(true);
            mRbChineseMap.setChecked(false);
            mRbChineseMap.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs AppUtils' mirror handling on the root layout each time the screen returns. onClick
        // makes the matching call when the layout is tapped.
        AppUtils.onResumeMirrorView(mLlParent);
        // Brightness bar and label are refreshed on every resume, so a brightness change made
        // elsewhere shows up here.
        brightnessSettings.showBrightnessSettingsDialog(this,mSbLighting, mTvLighting);
        // Picks one of four prompts from two flags. If the service has started, it plays a short
        // voice tip when voice control is open, or just resumes listening when it is not.
        // Otherwise it speaks a full prompt, worded by whether voice control is open.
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
    public void onEventMainThread(EventBusType event) {
        super.onEventMainThread(event);
        if (event instanceof EventBusType) {
            // Both builders are cleared first, so each recognition result replaces the previous
            // one instead of being appended to it.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // stringBuilder gets the multiple-result parse and singleBuilder the simple one. Only
            // the multiple result has its spaces removed before matching, while the goodbye check
            // reads singleBuilder with its spaces kept.
            stringBuilder.append(JsonParser.parseIatMultipleResult(event.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(event.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    @Override
    public void onEventMainThread(String action) {
        super.onEventMainThread(action);
        // No speech was heard. If voice control was open it is closed, the unheard-speech timer is
        // reset to 0, and the close-again flag is set before the prompt is spoken. If it was
        // already closed, listening just resumes.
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
            // The flag is cleared first. Then, if this screen is in the foreground, it moves to
            // SpeedViewActivity; otherwise it goes back to listening.
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(this, SettingAcitivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", action)) {
            // The not-listening prompt is spoken only once, guarded by the first-voice-tip flag.
            // Later arrivals of this action just resume listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", action)) {
            // After a goodbye, the flag set by doListenerResult is cleared and the app returns to
            // SpeedViewActivity.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", action)) {
            // A recognition error shows a short network-error toast and then starts listening
            // again, so voice input keeps running.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    private void initListener() {
        mTvEDescription.setOnClickListener(this);
        mLlParent.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvAboutAijia.setOnClickListener(this);
        mRgLanguageChange.setOnCheckedChangeListener(this);
        offlineMap.setOnClickListener(this);
    }

    /**
     * Has two modes, chosen by the open-voice flag. When voice is open it tests, in order, for
     * reduce brightness, increase brightness, goodbye and back, and the first match wins. When
     * voice is closed it only looks for the wake word. Each phrase matches four ways: equal
     * ignoring case, substring, equal pinyin, or pinyin substring. Resource strings are lowercased
     * and have spaces removed to match the spaceless answer.
     */
    private void doListenerResult(String anwser_string) {
        if (HUDApplication.getIsOpenVoice()) {
            // System brightness is read fresh on each command. With a MIN_BRIGHTNESS offset, from
            // 120 gives currentProgress 120 - MIN_BRIGHTNESS.
            int from = brightnessSettings.getSysScreenBrightness2(this);
            int currentProgress = from - BrightnessSettings.MIN_BRIGHTNESS;
            if (anwser_string
                    .equalsIgnoreCase(
                            getResources().getString(R.string.reduce_brightness)
                                    .toLowerCase().replace(" ", ""))
                    || anwser_string
                    .contains(
                            getResources().getString(R.string.reduce_brightness)
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .equalsIgnoreCase(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.reduce_brightness))
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .contains(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.reduce_brightness))
                                    .toLowerCase().replace(" ", ""))) {
                // Steps down 10 bar units and stops at 0. The label shows progress × 0.426 cut to
                // an integer, so progress 100 shows 42 and 0 shows 0.
                int progress = currentProgress - 10;
                if (progress >= 0) {
                    mSbLighting.setProgress(progress);
                    mTvLighting.setText(String.valueOf((int) (progress * 0.426)));
                } else if (progress < 0) {
                    mSbLighting.setProgress(0);
                    mTvLighting.setText(String.valueOf(0));
                }
                // Listening restarts after a brightness command so the user can chain another
                // command without waking voice control again.
                AppUtils.voiceListenerMethod();
            } else if (anwser_string
                    .equalsIgnoreCase(
                            getResources().getString(R.string.increase_brightness)
                                    .toLowerCase().replace(" ", ""))
                    || anwser_string
                    .contains(
                            getResources().getString(R.string.increase_brightness)
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .equalsIgnoreCase(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.increase_brightness))
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .contains(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.increase_brightness))
                                    .toLowerCase().replace(" ", ""))) {
                int raisedProgress = from - 10;
                // The bar is capped at 235 with the label fixed at 100, which matches the scale
                // because 235 × 0.426 is about 100.1. Below the cap, 200 shows 85.
                if (raisedProgress >= 235) {
                    mSbLighting.setProgress(235);
                    mTvLighting.setText(String.valueOf(100));
                } else if (raisedProgress < 235) {
                    mSbLighting.setProgress(raisedProgress);
                    mTvLighting.setText(String.valueOf((int) (raisedProgress * 0.426)));
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder
                    .toString()
                    .equalsIgnoreCase(
                            getResources().getString(R.string.goodbye)
                                    .toLowerCase().replace(" ", ""))
                    || singleBuilder
                    .toString()
                    .contains(
                            getResources().getString(R.string.goodbye)
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(singleBuilder.toString())
                    .equalsIgnoreCase(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.goodbye))
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(singleBuilder.toString())
                    .contains(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.goodbye))
                                    .toLowerCase().replace(" ", ""))
                    || singleBuilder
                    .toString()
                    .contains(
                            getResources().getString(R.string.goodbye2)
                                    .toLowerCase().replace(" ", ""))
                    || singleBuilder
                    .toString()
                    .contains(
                            getResources().getString(R.string.goodbye3)
                                    .toLowerCase().replace(" ", ""))
                    || anwser_string.contains(getResources()
                    .getString(R.string.goodbye3).toLowerCase()
                    .replace(" ", ""))) {
                // Closes voice control and sets the say-goodbye flag. No listening call follows
                // here, so the next step comes from the ACTION_IS_SAY_GOODBYE action handled in
                // onEventMainThread.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (anwser_string
                    .equalsIgnoreCase(
                            getResources().getString(R.string.back)
                                    .toLowerCase().replace(" ", ""))
                    || anwser_string
                    .contains(
                            getResources().getString(R.string.back)
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .equalsIgnoreCase(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .contains(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.back))
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .contains(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.back2))
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .contains(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.back3))
                                    .toLowerCase().replace(" ", ""))) {
                // The back command closes this screen and then restarts listening, so voice
                // control stays active on whatever screen comes next.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            // hello2 is also looked for in the single result's pinyin.
            if ((anwser_string
                    .equalsIgnoreCase(
                            getResources().getString(R.string.hello)
                                    .toLowerCase().replace(" ", ""))
                    || anwser_string
                    .contains(
                            getResources().getString(R.string.hello)
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .equalsIgnoreCase(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.hello))
                                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils
                    .getPinYin(anwser_string)
                    .contains(
                            PinYinUtils
                                    .getPinYin(
                                            getResources().getString(
                                                    R.string.hello))
                                    .toLowerCase().replace(" ", "")) || PinYinUtils
                    .getPinYin(singleBuilder.toString().toLowerCase().trim())
                    .contains(
                            PinYinUtils.getPinYin(getResources().getString(R.string.hello2))
                                    .toLowerCase()))
                    || PinYinUtils
                    .getPinYin(anwser_string.toLowerCase())
                    .contains(
                            PinYinUtils.getPinYin(getResources().getString(
                                    R.string.hello2)))) {
                // The wake word reopens voice control and clears the close-again flag, so a later
                // no-speech timeout starts the closing sequence from the beginning.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.openVoiceSpeakTip(this);
            } else {
                // With voice control closed, any phrase other than the wake word is ignored and
                // listening simply continues.
                AppUtils.voiceListenerMethod();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a case, such as the radio buttons, fall through to default and do nothing,
        // since language changes are handled in onCheckedChanged.
        switch (v.getId()) {
            case R.id.as_ll_parent:
                // Tapping the root layout goes to AppUtils' mirror click handler, paired with the
                // resume call in onResume.
                AppUtils.onClickMirrorView(mLlParent);
                break;
            case R.id.as_tv_offline_map:
                IntentUtils.gotoActivity(this,OfflineMapActivity.class);
                break;
            case R.id.as_tv_ebook_description:
                IntentUtils.gotoActivity(this, EbookDescriptionActivity.class);
                break;
            case R.id.as_tv_about_aijia:
                IntentUtils.gotoActivity(this, AboutAiJiaActivity.class);
                break;
            case R.id.cbv_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fires for changes made in code as well as by the user, including those in initData and
        // the setChecked calls below.
        View view = group.findViewById(checkedId);
        // Only a pressed button counts, so programmatic checks never restart the app.
        if (view.isPressed()) {
            switch (checkedId) {
                case R.id.as_rb_chinese:
                    //uncheck the other one
                    ((RadioButton) mRgLanguageChange.findViewById(R.id.as_rb_english)).
                            setChecked(false);
                    // "zh_simple" and "en" are the same codes initData reads back from
                    // "tag_language_change".
                    switchSettingLanguage("zh_simple");
                    break;
                case R.id.as_rb_english:
                    //uncheck the other one
                    ((RadioButton) mRgLanguageChange.findViewById(R.id.as_rb_chinese)).
                            setChecked(false);
                    switchSettingLanguage("en");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the chosen locale, saves it and restarts the app.
     *
     * @param language "en" for English, anything else for simplified Chinese
     */
    protected void switchSettingLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Only the exact string "en" selects English. Any other value, including "zh_simple",
        // selects simplified Chinese.
        if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        // Updating the configuration switches the current resources at once, before the restart
        // below.
        resources.updateConfiguration(config, dm);

        //commit preference
        PreferenceUtil.commitString("tag_language_change", language);
        // The preference is committed before the process is killed, so initData sees the new
        // language after the restart.
        finish();

        // CLEAR_TOP with NEW_TASK starts SpeedViewActivity as the root screen. The request is
        // issued before the kill, so it is already with the system when this process ends.
        Intent intent = new Intent(this, SpeedViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Killing the process ends the app, and the restart comes from the intent above.
        // System.exit follows in case the kill has not ended the process yet.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    //change sensitivity
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the sensitivity bar registers this listener in the code shown. The value is saved
        // on every change, whether or not the user made it, so no separate save step is needed.
        mTvSensitivity.setText(String.valueOf(progress));
        mSbSensity.setProgress(progress);
        // Saved as a decimal string, the format initFindView expects when it parses the value
        // back.
        PreferenceUtil.commitString("tag_sensitivity", String.valueOf(progress));
    }

    /**
     * Left empty because each value is already saved in onProgressChanged, so nothing needs to
     * happen when dragging starts or stops.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
