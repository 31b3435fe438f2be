/*
 * Edits and stores the pressure and temperature alarm limits, the alarm switch and the display
 * units, and also responds to voice results while it is on screen. Pressure limits are always
 * stored in bar and the temperature limit in Celsius, as strings through PreferenceUtil; the
 * chosen unit only changes what the labels show, via the AppUtils conversions. Each seek bar maps
 * progress 0–100 linearly onto its limit, initData runs that mapping backwards to place the
 * thumbs, and every listener writes its result straight back to preferences. Speech arrives
 * through the two onEventMainThread overloads: recognized text is matched in doListenerResult,
 * while action strings drive the voice flags held in HUDApplication.
 */
package com.bellanor.hud.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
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
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.zcw.togglebutton.ToggleButton;

/**
 * The activity itself handles clicks, the alarm toggle and the pressure unit group; the
 * temperature unit group and the three seek bars use anonymous listeners set up in initListener.
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged,
        RadioGroup.OnCheckedChangeListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvRangeTop;
    private TextView mTvRangeBottom;
    private TextView mTvTemRangeTop;
    private SeekBar mSbRangeTop;
    private SeekBar mSbRangeBottom;
    private SeekBar mSbTemRangTop;
    private ToggleButton mTbAlarm;
    private RadioGroup mRgPressureSelection;
    private RadioGroup mRgTemSelection;
    /**
     * Seek bar positions computed once in initData from the stored limits by inverting the
     * progress formulas.
     */
    private int tpmsTopPb;
    private int tpmsBottomPb;
    /**
     * Stored pressure limits as bar strings, read once in initData; later changes go straight to
     * preferences, not back into these fields.
     */
    private String tpmsTopValues;
    private String tpmsBottomValues;
    /**
     * Stored temperature upper limit, an integer string in Celsius.
     */
    private String temValues;
    private int temTopPb;
    private TextView mTvRestoreSetting;
    private LinearLayout mLlParent;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_system_setting);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        mTvTitle = findViewById(R.id.cbv_tv_title);
        mIvBack = findViewById(R.id.cbv_iv_back);
        mTbAlarm = findViewById(R.id.ass_tb_pressure_alarm);
        mRgPressureSelection = findViewById(R.id.ass_rg_pressure_selection);
        mTvRangeTop = findViewById(R.id.ass_tv_pressure_rang_top);
        mTvRangeBottom = findViewById(R.id.ass_tv_pressure_rang_bottom);
        mSbRangeTop = findViewById(R.id.ass_sb_pressure_rang_top);
        mSbRangeBottom = findViewById(R.id.ass_sb_pressure_rang_bottom);
        mRgTemSelection = findViewById(R.id.ass_rg_tem_selection);
        mTvTemRangeTop = findViewById(R.id.ass_tv_tem_range_top);
        mSbTemRangTop = findViewById(R.id.ass_sb_tem_range);
        mTvRestoreSetting = findViewById(R.id.ass_tv_restore_setting);
        mLlParent = findViewById(R.id.ass_ll_parent);

        // Listeners are registered here, after every view is bound, so later programmatic
        // setChecked or setProgress calls on these views also run the listeners and persist
        // values.
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvRestoreSetting.setOnClickListener(this);
        mLlParent.setOnClickListener(this);

        mTvTitle.setText(R.string.system_setting);
        mTbAlarm.setOnToggleChanged(this);
        mRgPressureSelection.setOnCheckedChangeListener(this);
        mRgTemSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored limit stays in Celsius; only the label is converted, so toggling C
                // and F repeatedly never drifts the saved value.
                String temValuse = PreferenceUtil.getString("tag_tem_bottom_maximum", "65");
                switch (checkedId){
                    case R.id.ass_rb_temunit_c:
                        mTvTemRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  "
                                , temValuse));
                        PreferenceUtil.commitString("tag_tem_unit", "tem_c");
                        break;
                    case R.id.ass_rb_temunit_f:
                        // Fahrenheit is shown by converting the stored Celsius string with
                        // AppUtils.temUnitConversion.
                        mTvTemRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  "
                                , String.valueOf(AppUtils.temUnitConversion(temValuse))));
                        PreferenceUtil.commitString("tag_tem_unit", "tem_f");
                        break;

                }
            }
        });
        mSbRangeTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0–100 maps onto 2.8–6.4 bar; progress 5 gives 5 × 0.036 + 2.8 = 2.98
                // before AppUtils.keepADemicalOfDouble.
                double values = AppUtils.keepADemicalOfDouble(progress * 0.036 + 2.8);//该数值为Bar
                // A missing unit key defaults to "Bar" in this first test, so the "Psi" default in
                // the second test never changes the outcome; any other stored value, such as
                // "Kpa", falls through to the kPa branch.
                if (TextUtils.equals("Bar", PreferenceUtil.getString("tag_tpms_unit", "Bar"))) {
                    mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  "
                            , String.valueOf(values)));
                } else if (TextUtils.equals("Psi", PreferenceUtil.getString("tag_tpms_unit", "Psi"))) {
                    mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  "
                            , AppUtils.barToPsiConversion(values)));
                } else {
                    mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  "
                            , AppUtils.barToKpaConversion(values)));
                }
                // The bar value is saved whatever unit is displayed; this also runs when progress
                // is changed from code, not just by the user.
                PreferenceUtil.commitString("tag_tpms_top_maximum", String.valueOf(values));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSbRangeBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0–100 maps onto 1.0–2.5 bar; progress 66 gives 66 × 0.015 + 1.0 = 1.99
                // before AppUtils.keepADemicalOfDouble.
                double values = AppUtils.keepADemicalOfDouble(progress * 0.015 + 1.0);//该数值为Bar
                if (TextUtils.equals("Bar", PreferenceUtil.getString("tag_tpms_unit", "Bar"))) {
                    mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  "
                            , String.valueOf(values)));
                } else if (TextUtils.equals("Psi", PreferenceUtil.getString("tag_tpms_unit", "Psi"))) {
                    mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  "
                            , AppUtils.barToPsiConversion(values)));
                } else {
                    mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  "
                            , AppUtils.barToKpaConversion(values)));
                }
                // Despite the key name, this holds the lower pressure limit in bar.
                PreferenceUtil.commitString("tag_tpms_bottom_maximum", String.valueOf(values));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbTemRangTop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0–100 maps onto 60–80 °C and the int cast truncates, so progress 27
                // gives 65.4 and stores 65; several positions share one degree, and the stored
                // string is always an integer, which initData relies on for Integer.parseInt.
                int values = (int)AppUtils.keepADemicalOfDouble(progress * 0.2 + 60.0);
                // Only an exact "tem_c" (or a missing key) shows Celsius; any other stored unit
                // shows Fahrenheit.
                if (TextUtils.equals("tem_c", PreferenceUtil.getString("tag_tem_unit", "tem_c"))) {//代表为摄氏度
                    mTvTemRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ", String.valueOf(values)));
                }else{//代表为华氏度
                    mTvTemRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ",
                            String.valueOf(AppUtils.temUnitConversion(String.valueOf(values)))));
                }
                PreferenceUtil.commitString("tag_tem_bottom_maximum", String.valueOf(values));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The switch is stored as the string "true" or "false"; a missing key counts as on.
        if(TextUtils.equals(String.valueOf(true), PreferenceUtil.getString("tag_tpms_alarm_switch",
                String.valueOf(true)))){
            mTbAlarm.setToggleOn();
        }else {
            mTbAlarm.setToggleOff();
        }

        tpmsTopValues = PreferenceUtil.getString("tag_tpms_top_maximum", "3.0");
        tpmsBottomValues = PreferenceUtil.getString("tag_tpms_bottom_maximum", "2.0");
        temValues = PreferenceUtil.getString("tag_tem_bottom_maximum", "65");
        // Checking a radio button here also fires the group listener once it is registered, which
        // sets the same labels and re-commits the unit; the setText calls after it leave the
        // labels in the same state either way.
        if (TextUtils.equals("Bar", PreferenceUtil.getString("tag_tpms_unit", "Bar"))) {
            RadioButton radioButton = mRgPressureSelection.findViewById(R.id.ass_rb_unit_bar);
            radioButton.setChecked(true);
            mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ", tpmsTopValues));
            // The bottom label goes through Double.valueOf so a stored "2" shows as "2.0"; the top
            // label shows the stored string as is.
            mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  "
                    , String.valueOf(Double.valueOf(tpmsBottomValues))));
        } else if (TextUtils.equals("Psi", PreferenceUtil.getString("tag_tpms_unit", "Psi"))) {
            RadioButton radioButton = mRgPressureSelection.findViewById(R.id.ass_rb_unit_psi);
            radioButton.setChecked(true);
            mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ",
                    AppUtils.barToPsiConversion(Double.valueOf(tpmsTopValues))));
            mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  ",
                    AppUtils.barToPsiConversion(Double.valueOf(tpmsBottomValues))));
        } else {
            RadioButton radioButton = mRgPressureSelection.findViewById(R.id.ass_rb_unit_kpa);
            radioButton.setChecked(true);
            mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ",
                    AppUtils.barToKpaConversion(Double.valueOf(tpmsTopValues))));
            mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  ",
                    AppUtils.barToKpaConversion(Double.valueOf(tpmsBottomValues))));
        }

        // Inverse of the top mapping: 3.0 bar gives (3.0 − 2.8) / 0.036 ≈ 5.56, truncated to 5; a
        // non-numeric stored string would make Double.valueOf throw.
        tpmsTopPb = (int) (((Double.valueOf(tpmsTopValues)) - 2.8) / 0.036);
        // Because onProgressChanged also fires for changes made from code, this call recomputes
        // the top limit from the truncated progress and commits it over the stored string.
        mSbRangeTop.setProgress(tpmsTopPb);
        // The three formulas assume a maximum of 100, which each bar receives here after its
        // progress is set.
        mSbRangeTop.setMax(100);

        // Inverse of the bottom mapping: 2.0 bar gives (2.0 − 1.0) / 0.015 ≈ 66.7, truncated to
        // 66.
        tpmsBottomPb = (int) (((Double.valueOf(tpmsBottomValues)) - 1.0) / 0.015);
        mSbRangeBottom.setProgress(tpmsBottomPb);
        mSbRangeBottom.setMax(100);

        if (TextUtils.equals("tem_c", PreferenceUtil.getString("tag_tem_unit", "tem_c"))) {//代表为摄氏度
            RadioButton radioButton = mRgTemSelection.findViewById(R.id.ass_rb_temunit_c);
            radioButton.setChecked(true);
            mTvTemRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ", temValues));
        }else{//代表为华氏度
            RadioButton radioButton = mRgTemSelection.findViewById(R.id.ass_rb_temunit_f);
            radioButton.setChecked(true);
            mTvTemRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ",
                    String.valueOf(AppUtils.temUnitConversion(temValues))));
        }
        // Inverse of the temperature mapping: 65 °C gives (65 − 60) / 0.2 = 25; a decimal string
        // here would make Integer.parseInt throw.
        temTopPb = (int) ((Integer.parseInt(temValues) - 60) / 0.2);
        mSbTemRangTop.setProgress(temTopPb);
        mSbTemRangTop.setMax(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The parent layout is passed to AppUtils on every resume and again on each tap of that
        // layout in onClick.
        AppUtils.onResumeMirrorView(mLlParent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbv_iv_back:
                finish();
                break;
            case R.id.ass_tv_restore_setting:
                restoreSetting();
                break;
            case R.id.ass_ll_parent:
                AppUtils.onClickMirrorView(mLlParent);
                break;
        }
    }

    /**
     * Shows a confirmation dialog; only the positive button resets anything, the negative one just
     * closes it.
     */
    private void restoreSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.restore_factory_setting)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Views are reset first; setChecked and setProgress run the listeners,
                        // which commit values derived from unit and progress, so the explicit
                        // commits below must come last to leave the exact defaults stored.
                        mTbAlarm.setToggleOn();
                        RadioButton rbBar = mRgPressureSelection.findViewById(R.id.ass_rb_unit_bar);
                        rbBar.setChecked(true);
                        mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ", "3.0"));
                        // Progress values 5, 66 and 25 are what initData computes for 3.0 bar, 2.0
                        // bar and 65 °C, so the thumbs land where a fresh start would put them.
                        mSbRangeTop.setProgress(5);
                        mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  ", "2.0"));
                        mSbRangeBottom.setProgress(66);

                        RadioButton rbTemC = mRgTemSelection.findViewById(R.id.ass_rb_temunit_c);
                        rbTemC.setChecked(true);
                        mTvTemRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ", "65"));
                        mSbTemRangTop.setProgress(25);

                        // These commits overwrite whatever the listeners stored while the views
                        // were being reset.
                        PreferenceUtil.commitString("tag_tpms_alarm_switch", String.valueOf(true));
                        PreferenceUtil.commitString("tag_tpms_unit", "Bar");
                        PreferenceUtil.commitString("tag_tem_unit", "tem_c");

                        PreferenceUtil.commitString("tag_tpms_top_maximum", "3.0");
                        PreferenceUtil.commitString("tag_tpms_bottom_maximum", "2.0");
                        PreferenceUtil.commitString("tag_tem_bottom_maximum", "65");
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onToggle(boolean on) {
        // Saved as "true"/"false", the same string form initData compares against.
        PreferenceUtil.commitString("tag_tpms_alarm_switch", String.valueOf(on));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Limits are read fresh from preferences in bar; the Bar case shows the stored strings
        // directly while Psi and kPa convert them for display only.
        String topValueBar = PreferenceUtil.getString("tag_tpms_top_maximum", "3.0");
        String bottomValueBar = PreferenceUtil.getString("tag_tpms_bottom_maximum", "2.0");
        switch (checkedId) {
            case R.id.ass_rb_unit_bar:
                mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ", topValueBar));
                mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  ", bottomValueBar));
                PreferenceUtil.commitString("tag_tpms_unit", "Bar");
                break;
            case R.id.ass_rb_unit_psi:
                mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ",
                        AppUtils.barToPsiConversion(Double.valueOf(topValueBar))));
                mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  ",
                        AppUtils.barToPsiConversion(Double.valueOf(bottomValueBar))));
                PreferenceUtil.commitString("tag_tpms_unit", "Psi");
                break;
            case R.id.ass_rb_unit_kpa:
                mTvRangeTop.setText(TextUtils.concat(getResources().getString(R.string.upper_limit), "  ",
                        AppUtils.barToKpaConversion(Double.valueOf(topValueBar))));
                mTvRangeBottom.setText(TextUtils.concat(getResources().getString(R.string.lower_limit), "  ",
                        AppUtils.barToKpaConversion(Double.valueOf(bottomValueBar))));
                // "Kpa" is not tested anywhere else; the other unit checks treat any value other
                // than Bar and Psi as kPa.
                PreferenceUtil.commitString("tag_tpms_unit", "Kpa");
                break;
        }
    }

    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            // Both builders are inherited and reused across results, so they are cleared first to
            // keep earlier utterances out of the match.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            // stringBuilder receives the multiple-result parse and singleBuilder the simple parse;
            // the simple text is what the toast shows.
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            // Spaces are removed from the multiple-result text before matching; doListenerResult
            // also reads singleBuilder directly, so both builders must be filled before this call.
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // Handles no speech being heard: with voice control on it is turned off, the first-silence
        // time is reset, the close-again flag is set and a prompt is spoken; with it off,
        // listening simply restarts.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);//将语音功能开关变量关闭
                HUDApplication.setFirstUnSpeakTime(0);//重置第一次未说话的时间
                HUDApplication.setIsVoiceCloseAgain(true);//记录语音模式是否关闭的变量为true
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            // Clears the flag set by the no-speech branch above now that the spoken prompt has
            // finished.
            HUDApplication.setIsVoiceCloseAgain(false);//语音回调回来了，将其改为false
            // Navigation to SpeedViewActivity happens only when this screen is in the foreground;
            // otherwise listening restarts.
            if (AppUtils.isForeground(this, SystemSettingActivity.class.getName())) {//如果当前界面在前台，直接跳转到速度视图界面
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }

        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            // The "not listening" hint is spoken only once, since the flag is cleared right after;
            // later callbacks just restart recognition.
            if (HUDApplication.isFirstVoiceTip()) {//如果是语音控制未打开，提示打开语音，之后回调回来的再重新开启识别
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {//关闭语音后的回调
            // Reached after the goodbye prompt queued by doListenerResult finishes; the flag is
            // reset and control moves to the speed view.
            HUDApplication.setIsSayGoodBye(false);//重置标志，并跳转到速度视图
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {
            // On a recognition error a short toast appears and listening restarts so the voice
            // loop keeps running.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * 对语音返回结果进行相应的操作
     */
    private void doListenerResult(String s) {
        // With voice control on, the text is matched against the command phrases; with it off,
        // only the wake phrase in the else branch is recognized.
        if (HUDApplication.getIsOpenVoice()) {
            // Current brightness is read once, before matching, and used as the base for the ±10
            // steps.
            int oldBrightness = brightnessSettings.getSysScreenBrightness2(this);
            // Each phrase is lowercased and stripped of spaces, then tested by exact match or
            // substring against s, and against the PinYinUtils.getPinYin forms; branches are tried
            // in order, so an utterance containing two phrases runs only the first matching
            // command.
            if (s.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || s.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    ) {
                // The step is 10; for example, a brightness 5 below MAX_BRIGHTNESS gives 5 above
                // it, and the branch below clamps that to MAX_BRIGHTNESS.
                int nowProgress = oldBrightness + 10;//每次调节亮度增加10

                // Both the activity window brightness and the system setting are set to the same
                // value so they stay in step.
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);

                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);

                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (s.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || s.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {

                // Lowering mirrors raising: a result below MIN_BRIGHTNESS is replaced by
                // MIN_BRIGHTNESS.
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
                    || s.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // The goodbye tests read mostly singleBuilder, which keeps its spaces, and only
                // the goodbye3 test reads s; no listen call follows, because the
                // ACTION_IS_SAY_GOODBYE handler takes over after the prompt is spoken.
                HUDApplication.setIsOpenVoice(false);//将语音功能开关变量关闭
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (s.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || s.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // The screen closes and recognition restarts for whatever screen is shown next.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                // Unrecognized text during voice control just restarts listening.
                AppUtils.voiceListenerMethod();
            }
        } else {

            // The wake test also compares hello2 against the pinyin of the trimmed, lowercased
            // simple result and of s, so either parse can wake voice control.
            if (s.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || s.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(s).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(s.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))
                    ) {
                // Turning voice control on also clears the close-again flag set by the no-speech
                // branch, then speaks a confirmation instead of restarting listening directly.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.open_voice_control));
            } else {
                // While voice control is off, any other text is ignored and recognition restarts.
                AppUtils.voiceListenerMethod();
            }

        }
    }
}
