/*
 * Shows a tyre-pressure screen with four wheel slots and keeps it fed from a Bluetooth tyre-sensor
 * scan service. On each resume it reads the bound sensor ids and the last stored readings from
 * preferences and draws them in the chosen units. Values outside the stored thresholds are colored
 * red. It then starts and binds MyScanService, which sends readings back through the listener
 * callbacks; each reading updates the matching slot, is stored, and triggers the next scan through
 * the handler. Warnings are spoken and repeated until the page pauses, and voice-recognition
 * events drive brightness, back, goodbye and wake-up commands.
 */
package com.bellanor.hud.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.zalvotia.tmpsservice.entity.TyreInfo;
import cn.net.zalvotia.tmpsservice.service.ScanService;
import cn.net.zalvotia.tmpsservice.utils.Config;

import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.service.MyScanService;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.HandlerUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.widget.SlidingMenu;

import java.util.EnumMap;

/**
 * 胎压界面
 */
public class TpmsActivity extends BaseActivity implements View.OnClickListener, MyScanService.OnGetTyreInfoListener, HandlerUtils.OnReceiveMessageListener {

    /**
     * Slot numbering, as setDeviceData and onGetTyreInfo pair them: One is right front, Two right
     * rear, Three left front, Four left rear.
     */
    private RelativeLayout mRlOne, mRlTwo, mRlThree, mRlFour;
    /**
     * Each slot has four TextViews: an unbound label that leads to binding, a temperature, a
     * pressure and an error text.
     */
    private TextView mTvUnboundOne, mTvUnboundTwo, mTvUnboundThree, mTvUnboundFour,
            mTvTemOne, mTvTemTwo, mTvTemThree, mTvTemFour,
            mTvBarOne, mTvBarTwo, mTvBarThree, mTvBarFour,
            mTvErrorOne, mTvErrorTwo, mTvErrorThree, mTvErrorFour,
            mTvSetting, mTvBuyHardware;
    private ImageView mIvBack, mIvStateOne, mIvStateTwo, mIvStateThree, mIvStateFour, mIvScan;
    private SlidingMenu mSlidingMenu;
    private LinearLayout mLlMenuRight;
    private TextView mTvNewEquipment, mTvAdjustTire, mTvSysSetting;
    /**
     * The four wheel fields hold bound sensor ids, empty when that wheel is unbound; onGetTyreInfo
     * routes readings by comparing against them. The three threshold fields are kept as preference
     * strings and parsed at every comparison: pressures in bar, temperature in Celsius.
     */
    private String leftFront, leftRear,
            rightFront, rightRear, temSystemValues,
            tpmsSystemTopValues, tpmsSystemBottomValues;
    /**
     * Messages posted here come back to handlerMessage on this activity.
     */
    private HandlerUtils.HandlerHolder handlerHolder = null;
    private static final int ACTION_START_SCAN = 10000;
    /**
     * This value is both the message code and the delay in milliseconds, so a spoken warning
     * repeats about every 20 seconds (20003 ms).
     */
    private static final int TAG_REPEAT_WARN = 20003;
    /**
     * Request code passed with the system prompt to turn Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private MyScanService myScanService;
    /**
     * Keyed by wheel position and handed to the service's startScan; after setDeviceIdMap it holds
     * all four keys, so an unbound wheel maps to an empty string rather than being absent.
     */
    private EnumMap<Config.DevicePosition, String> deviceIdMap;
    /**
     * Spoken text of the wheels currently showing an error, rebuilt on each resume and re-spoken
     * by the repeat message.
     */
    private StringBuilder builderVoice = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_tpms);
    }

    @Override
    protected void initFindView() {
        // The builder, id map and handler are created here because onResume and the service
        // callbacks use them before any view event can fire.
        super.initFindView();
        builderVoice = new StringBuilder();
        deviceIdMap = new EnumMap<>(Config.DevicePosition.class);
        handlerHolder = new HandlerUtils.HandlerHolder(this);
        mRlOne = findViewById(R.id.lmr_rl_one);
        mRlTwo = findViewById(R.id.lmr_rl_two);
        mRlThree = findViewById(R.id.lmr_rl_three);
        mRlFour = findViewById(R.id.lmr_rl_four);

        mTvUnboundOne = findViewById(R.id.lmr_tv_unbound_one);
        mTvUnboundTwo = findViewById(R.id.lmr_tv_unbound_two);
        mTvUnboundThree = findViewById(R.id.lmr_tv_unbound_three);
        mTvUnboundFour = findViewById(R.id.lmr_tv_unbound_four);

        mTvTemOne = findViewById(R.id.lmr_tv_tem_one);
        mTvTemTwo = findViewById(R.id.lmr_tv_tem_two);
        mTvTemThree = findViewById(R.id.lmr_tv_tem_three);
        mTvTemFour = findViewById(R.id.lmr_tv_tem_four);

        mTvBarOne = findViewById(R.id.lmr_tv_bar_one);
        mTvBarTwo = findViewById(R.id.lmr_tv_bar_two);
        mTvBarThree = findViewById(R.id.lmr_tv_bar_three);
        mTvBarFour = findViewById(R.id.lmr_tv_bar_four);

        mTvErrorOne = findViewById(R.id.lmr_tv_error_one);
        mTvErrorTwo = findViewById(R.id.lmr_tv_error_two);
        mTvErrorThree = findViewById(R.id.lmr_tv_error_three);
        mTvErrorFour = findViewById(R.id.lmr_tv_error_four);

        mTvSetting = findViewById(R.id.lmr_tv_setting);
        mTvBuyHardware = findViewById(R.id.lmr_tv_buy_hardware);
        mIvBack = findViewById(R.id.lmr_iv_back);
        mTvNewEquipment = findViewById(R.id.lm_tv_new_equipment);
        mTvAdjustTire = findViewById(R.id.lm_tv_adjust_tire);
        mTvSysSetting = findViewById(R.id.lm_tv_system_setting);
        mIvStateOne = findViewById(R.id.lmr_iv_one);
        mIvStateTwo = findViewById(R.id.lmr_iv_two);
        mIvStateThree = findViewById(R.id.lmr_iv_three);
        mIvStateFour = findViewById(R.id.lmr_iv_four);
        mLlMenuRight = findViewById(R.id.at_ll_menu_right);
        mSlidingMenu = findViewById(R.id.at_sliding_menu);
        mIvScan = findViewById(R.id.amr_iv_scan);
        // Listeners are attached only after every view above has been looked up, since
        // initListener dereferences each one.
        initListener();
    }


    /**
     * 初始化事件监听器
     */
    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mTvBuyHardware.setOnClickListener(this);
        mTvNewEquipment.setOnClickListener(this);
        mTvAdjustTire.setOnClickListener(this);
        mTvSysSetting.setOnClickListener(this);
        mLlMenuRight.setOnClickListener(this);
        mTvUnboundOne.setOnClickListener(this);
        mTvUnboundTwo.setOnClickListener(this);
        mTvUnboundThree.setOnClickListener(this);
        mTvUnboundFour.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mSlidingMenu.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before setDeviceData, which decides bound or unbound per wheel from the id
        // fields it fills.
        setDeviceIdMap();
        setDeviceData();
        bindService();
        // The bind is still pending and myScanService is null (onPause drops it), so
        // onServiceConnected makes this Bluetooth check once connected.
        if (myScanService != null) {
            if (!myScanService.isBLEEnabled()) {
                showBLEDialog();
            }
        }
        // The warning text is rebuilt from the error views that setDeviceData has just shown, in
        // the order left front, left rear, right front, right rear. Each entry is followed by a
        // run of separator marks.
        AppUtils.clearStringBuilder(builderVoice);
        // Example: if only the left front slot shows low pressure, builderVoice becomes the
        // left-front label, a space, the low-pressure text and the separators, and that whole
        // string is spoken.
        if (mTvErrorThree.getVisibility() == View.VISIBLE) {
            builderVoice.append(getResources().getString(R.string.left_front_wheel) + " " + mTvErrorThree.getText().toString());
            builderVoice.append("、、、、、、");
        }
        if (mTvErrorFour.getVisibility() == View.VISIBLE) {
            builderVoice.append(getResources().getString(R.string.left_rear_wheel) + " " + mTvErrorFour.getText().toString());
            builderVoice.append("、、、、、、");
        }
        if (mTvErrorOne.getVisibility() == View.VISIBLE) {
            builderVoice.append(getResources().getString(R.string.right_front_wheel) + " " + mTvErrorOne.getText().toString());
            builderVoice.append("、、、、、、");
        }
        if (mTvErrorTwo.getVisibility() == View.VISIBLE) {
            builderVoice.append(getResources().getString(R.string.right_rear_wheel) + " " + mTvErrorTwo.getText().toString());
            builderVoice.append("、、、、、、");
        }

        // When launched with extras, the "data" reading for the wheel named by "msg" is drawn,
        // stored and announced instead of the summary; info must be present, since its state is
        // read.
        if (getIntent().getExtras() != null) {
            TyreInfo info = (TyreInfo) getIntent().getExtras().getSerializable("data");
            String devicePosition = getIntent().getExtras().getString("msg");
            // The state is spoken as getState words it, not as the enum's name.
            AppUtils.voiceSpeakMethod(showReadingAndGetPosition(devicePosition, info) + " " + getState(info.getDeviceState()));
        } else {
            // With no warnings, listening simply resumes if no wheel is bound at all; otherwise
            // the safe-driving message is spoken.
            if (TextUtils.isEmpty(builderVoice.toString())) {
                if (TextUtils.isEmpty(rightFront) && TextUtils.isEmpty(rightRear) && TextUtils.isEmpty(leftFront) && TextUtils.isEmpty(leftRear)) {
                    AppUtils.voiceListenerMethod();
                } else {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.safe_driving));
                }
            } else {
                AppUtils.voiceSpeakMethod(builderVoice.toString());
                LogUtils.e("胎压异常播报", builderVoice.toString());
                // Only this path starts the repeat loop; handlerMessage keeps it going and onPause
                // cancels it.
                handlerHolder.sendEmptyMessageDelayed(TAG_REPEAT_WARN, TAG_REPEAT_WARN);
            }
        }
    }


    /**
     * TPMS设备Id集合存储器
     */
    private void setDeviceIdMap() {
        // Besides reloading ids, this restores the sliding menu through
        // AppUtils.onResumeMirrorView on every resume.
        AppUtils.onResumeMirrorView(mSlidingMenu);
        leftFront = PreferenceUtil.getString("LEFT_FRONT", "");
        leftRear = PreferenceUtil.getString("LEFT_REAR", "");
        rightFront = PreferenceUtil.getString("RIGHT_FRONT", "");
        rightRear = PreferenceUtil.getString("RIGHT_REAR", "");
        // put replaces the previous value, so rebinding or unbinding a wheel elsewhere is picked
        // up on the next resume.
        deviceIdMap.put(Config.DevicePosition.LEFT_FRONT, leftFront);
        deviceIdMap.put(Config.DevicePosition.LEFT_REAR, leftRear);
        deviceIdMap.put(Config.DevicePosition.RIGHT_FRONT, rightFront);
        deviceIdMap.put(Config.DevicePosition.RIGHT_REAR, rightRear);
    }

    /**
     * 设置相关数据
     */
    private void setDeviceData() {
        // Defaults when nothing is stored: pressure range 2.0 to 3.0 bar and a 65 degree Celsius
        // temperature limit.
        tpmsSystemTopValues = PreferenceUtil.getString("tag_tpms_top_maximum", "3.0");
        tpmsSystemBottomValues = PreferenceUtil.getString("tag_tpms_bottom_maximum", "2.0");
        temSystemValues = PreferenceUtil.getString("tag_tem_bottom_maximum", "65");
        //右前轮
        if (TextUtils.isEmpty(rightFront)) {
            mTvUnboundOne.setVisibility(View.VISIBLE);
            mTvErrorOne.setVisibility(View.GONE);
        } else {
            mTvUnboundOne.setVisibility(View.GONE);
            // Unbound wheels skip this, so their state, temperature and pressure views keep
            // whatever they showed before; only their error text is hidden.
            setState(mIvStateOne, mTvErrorOne, PreferenceUtil.getString("RIGHT_FRONT_ERROR", ""), "RIGHT_FRONT_TIRE_PRESSURE");
            setDefaultTireTempValue("RIGHT_FRONT_TEMP", mTvTemOne, "RIGHT_FRONT_TIRE_PRESSURE", mTvBarOne);
        }
        //右后轮
        if (TextUtils.isEmpty(rightRear)) {
            mTvUnboundTwo.setVisibility(View.VISIBLE);
            mTvErrorTwo.setVisibility(View.GONE);
        } else {
            mTvUnboundTwo.setVisibility(View.GONE);
            setState(mIvStateTwo, mTvErrorTwo, PreferenceUtil.getString("RIGHT_REAR_ERROR", ""), "RIGHT_REAR_TIRE_PRESSURE");
            setDefaultTireTempValue("RIGHT_REAR_TEMP", mTvTemTwo, "RIGHT_REAR_TIRE_PRESSURE", mTvBarTwo);
        }
        //左前轮
        if (TextUtils.isEmpty(leftFront)) {
            mTvUnboundThree.setVisibility(View.VISIBLE);
            mTvErrorThree.setVisibility(View.GONE);
        } else {
            mTvUnboundThree.setVisibility(View.GONE);
            setState(mIvStateThree, mTvErrorThree, PreferenceUtil.getString("LEFT_FRONT_ERROR", ""), "LEFT_FRONT_TIRE_PRESSURE");
            setDefaultTireTempValue("LEFT_FRONT_TEMP", mTvTemThree, "LEFT_FRONT_TIRE_PRESSURE", mTvBarThree);
        }
        //左后轮
        if (TextUtils.isEmpty(leftRear)) {
            mTvUnboundFour.setVisibility(View.VISIBLE);
            mTvErrorFour.setVisibility(View.GONE);
        } else {
            mTvUnboundFour.setVisibility(View.GONE);
            setState(mIvStateFour, mTvErrorFour, PreferenceUtil.getString("LEFT_REAR_ERROR", ""), "LEFT_REAR_TIRE_PRESSURE");
            setDefaultTireTempValue("LEFT_REAR_TEMP", mTvTemFour, "LEFT_REAR_TIRE_PRESSURE", mTvBarFour);
        }
    }

    /**
     * 设置温度和胎压的显示，无存储值时显示默认值（--）
     *
     * @param temKey
     * @param temView
     * @param tireKey
     * @param tireView
     */
    private void setDefaultTireTempValue(String temKey, TextView temView, String tireKey, TextView tireView) {
        // An empty stored value is shown as the placeholder "--" with the unit suffix, and the
        // color is left unchanged.
        if (TextUtils.isEmpty(PreferenceUtil.getString(temKey, ""))) {
            setTemUnit("--", temView);
        } else {
            setTemUnit(PreferenceUtil.getString(temKey, ""), temView);
        }
        if (TextUtils.isEmpty(PreferenceUtil.getString(tireKey, ""))) {
            setTpmsUnit("--", tireView);
        } else {
            setTpmsUnit(PreferenceUtil.getString(tireKey, ""), tireView);
        }
    }

    /**
     * 根据KPA值及其单位设置相关属于的显示（是否正常等）
     *
     * @param stateBackView
     * @param errorView
     * @param state         轮胎状态
     * @param tireKey
     */
    private void setState(ImageView stateBackView, TextView errorView, String state, String tireKey) {
        // Nothing changes when no pressure is stored for the wheel, so the image and error text
        // keep their previous state.
        if (!TextUtils.isEmpty(PreferenceUtil.getString(tireKey, ""))) {
            // Stored pressures are kPa and thresholds are bar; each branch converts both into the
            // display unit. The same reading is passed as both bottomValue and topValue. Example
            // in Bar: 180 kPa is about 1.8 bar, below the 2.0 default, so it shows low pressure.
            if (TextUtils.equals("Bar", PreferenceUtil.getString("tag_tpms_unit", "Bar"))) {
                setDefaultState(errorView, stateBackView,
                        Double.valueOf(tpmsSystemBottomValues),
                        Double.valueOf(AppUtils.kpaToBarConversion(Double.valueOf(PreferenceUtil.getString(tireKey, "")))),
                        Double.valueOf(tpmsSystemTopValues),
                        Double.valueOf(AppUtils.kpaToBarConversion(Double.valueOf(PreferenceUtil.getString(tireKey, "")))),
                        state);
            } else if (TextUtils.equals("Psi", PreferenceUtil.getString("tag_tpms_unit", "Psi"))) {
                setDefaultState(errorView, stateBackView,
                        Double.valueOf(AppUtils.barToPsiConversion(Double.valueOf(tpmsSystemBottomValues))),
                        Double.valueOf(AppUtils.kpaToPsiConversion(Double.valueOf(PreferenceUtil.getString(tireKey, "")))),
                        Double.valueOf(AppUtils.barToPsiConversion(Double.valueOf(tpmsSystemTopValues))),
                        Double.valueOf(AppUtils.kpaToPsiConversion(Double.valueOf(PreferenceUtil.getString(tireKey, "")))),
                        state);
            } else {
                //阈值为bar，转换为KPA后比较
                setDefaultState(errorView, stateBackView,
                        Double.valueOf(AppUtils.barToKpaConversion(Double.valueOf(tpmsSystemBottomValues))),
                        Double.valueOf(PreferenceUtil.getString(tireKey, "")),
                        Double.valueOf(AppUtils.barToKpaConversion(Double.valueOf(tpmsSystemTopValues))),
                        Double.valueOf(PreferenceUtil.getString(tireKey, "")),
                        state);
            }
        }
    }

    /**
     * 根据不同的单位统一样式逻辑
     *
     * @param errorView
     * @param stateBackView
     * @param bottomSysValue
     * @param bottomValue
     * @param topSysValue
     * @param topValue
     * @param state
     */
    private void setDefaultState(TextView errorView, ImageView stateBackView, Double bottomSysValue, Double bottomValue, Double topSysValue, Double topValue, String state) {
        // Pressure limits are checked before the state text, so a reading out of range shows the
        // low or high message even if the sensor reported NORMAL. Example: with limits 2.0 to 3.0,
        // 1.8 gives low pressure, 3.2 gives the shrinkage text, and 2.5 defers to the state.
        if (bottomSysValue > bottomValue) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getResources().getString(R.string.pressure_low));
            stateBackView.setImageResource(R.mipmap.ic_tire_pressed);
        } else if (topSysValue < topValue) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getResources().getString(R.string.shrinkage));
            stateBackView.setImageResource(R.mipmap.ic_tire_pressed);
        } else {
            // Only the normal text as getState gives it (in the app's language) or an empty state
            // clears the warning. Any other state text is shown as the error.
            if (TextUtils.equals(state, getResources().getString(R.string.normal)) || TextUtils.isEmpty(state)) {
                errorView.setVisibility(View.GONE);
                stateBackView.setImageResource(R.mipmap.ic_tire_default);
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(state);
                stateBackView.setImageResource(R.mipmap.ic_tire_pressed);
            }
        }
    }

    /**
     * 胎压单位转换（KPA---Bar---psi）
     *
     * @param value
     */
    private void setTpmsUnit(String value, TextView tpmsView) {
        // The view is made visible first because an unbound slot may have hidden it. The input is
        // kPa text or "--".
        tpmsView.setVisibility(View.VISIBLE);
        //由于存储的是KPA，首先要转换为当前单位的值
        //再和系统阈值进行展示对比（上（上限）、下（下限））
        if (TextUtils.equals("Bar", PreferenceUtil.getString("tag_tpms_unit", "Bar"))) {
            if (!TextUtils.equals("--", value)) {
                setTpmsViewColor(Double.valueOf(AppUtils.kpaToBarConversion(Double.valueOf(value))), tpmsView);
                // The converted value is used twice: once for the color and once for the displayed
                // text.
                tpmsView.setText(TextUtils.concat(AppUtils.kpaToBarConversion(Double.valueOf(value)), getResources().getString(R.string.bar)));
            } else {
                tpmsView.setText(TextUtils.concat(value, getResources().getString(R.string.bar)));
            }
        } else if (TextUtils.equals("Psi", PreferenceUtil.getString("tag_tpms_unit", "Psi"))) {
            if (!TextUtils.equals("--", value)) {
                setTpmsViewColor(Double.valueOf(AppUtils.kpaToPsiConversion(Double.valueOf(value))), tpmsView);
                tpmsView.setText(TextUtils.concat(AppUtils.kpaToPsiConversion(Double.valueOf(value)), getResources().getString(R.string.psi)));
            } else {
                tpmsView.setText(TextUtils.concat(value, getResources().getString(R.string.psi)));
            }
        } else {
            // In kPa the text is the stored value unchanged; only the color uses bar thresholds
            // converted to kPa.
            if (!TextUtils.equals("--", value)) {
                setTpmsViewColor(Double.valueOf(value), tpmsView);
            }
            tpmsView.setText(TextUtils.concat(value, getResources().getString(R.string.kpa)));
        }
    }

    /**
     * 根据系统阈值与返回的胎压值进行设置胎压值颜色
     *
     * @param value
     * @param tpmsView
     */
    private void setTpmsViewColor(Double value, TextView tpmsView) {
        // The value is already in the display unit. It is red outside the threshold range and
        // white inside; both bounds count as inside, so 3.0 bar against a 3.0 top stays white and
        // 3.1 turns red.
        if (TextUtils.equals("Bar", PreferenceUtil.getString("tag_tpms_unit", "Bar"))) {
            if (value > Double.valueOf(tpmsSystemTopValues) || value < Double.valueOf(tpmsSystemBottomValues)) {
                tpmsView.setTextColor(ContextCompat.getColor(this, R.color.color_FF0000));
            } else {
                tpmsView.setTextColor(ContextCompat.getColor(this, R.color.hud_white));
            }
        } else if (TextUtils.equals("Psi", PreferenceUtil.getString("tag_tpms_unit", "Psi"))) {
            if (value > Double.valueOf(AppUtils.barToPsiConversion(Double.valueOf(tpmsSystemTopValues))) || value < Double.valueOf(AppUtils.barToPsiConversion(Double.valueOf(tpmsSystemBottomValues)))) {
                tpmsView.setTextColor(ContextCompat.getColor(this, R.color.color_FF0000));
            } else {
                tpmsView.setTextColor(ContextCompat.getColor(this, R.color.hud_white));
            }
        } else {
            if (value > Double.valueOf(AppUtils.barToKpaConversion(Double.valueOf(tpmsSystemTopValues))) || value < Double.valueOf(AppUtils.barToKpaConversion(Double.valueOf(tpmsSystemBottomValues)))) {
                tpmsView.setTextColor(ContextCompat.getColor(this, R.color.color_FF0000));
            } else {
                tpmsView.setTextColor(ContextCompat.getColor(this, R.color.hud_white));
            }
        }
    }

    /**
     * 设置温度的显示
     *
     * @param temValue
     * @param temView
     */
    private void setTemUnit(String temValue, TextView temView) {
        // temValue is integer Celsius text or "--"; any other text would make Integer.parseInt
        // throw.
        temView.setVisibility(View.VISIBLE);
        if (TextUtils.equals("tem_c", PreferenceUtil.getString("tag_tem_unit", "tem_c"))) {
            if (!TextUtils.equals("--", temValue)) {
                setTemViewColor(Integer.parseInt(temValue), temView);
                temView.setText(TextUtils.concat(temValue, getResources().getString(R.string.tem_unit_c)));
            } else {
                temView.setText(TextUtils.concat(temValue, getResources().getString(R.string.tem_unit_c)));
            }
        } else {
            if (!TextUtils.equals("--", temValue)) {
                // In Fahrenheit mode the converted value drives both the color and the text, so
                // the shown number and the color test agree.
                setTemViewColor(AppUtils.temUnitConversion(temValue), temView);
                temView.setText(TextUtils.concat(String.valueOf(AppUtils.temUnitConversion(temValue)), getResources().getString(R.string.tem_unit_f)));
            } else {
                temView.setText(TextUtils.concat(temValue, getResources().getString(R.string.tem_unit_f)));
            }
        }
    }

    /**
     * 比较返回值与系统阈值，设置温度颜色
     *
     * @param value
     * @param temView
     */
    private void setTemViewColor(int value, TextView temView) {
        // Only a value strictly above the limit turns red: with the 65 default, 65 stays white and
        // 66 turns red. In Fahrenheit both the value and the limit have been converted before the
        // comparison.
        if (TextUtils.equals("tem_c", PreferenceUtil.getString("tag_tem_unit", "tem_c"))) {
            if (value > Integer.parseInt(temSystemValues)) {
                temView.setTextColor(ContextCompat.getColor(this, R.color.color_FF0000));
            } else {
                temView.setTextColor(ContextCompat.getColor(this, R.color.hud_white));
            }
        } else {
            if (value > AppUtils.temUnitConversion(temSystemValues)) {
                temView.setTextColor(ContextCompat.getColor(this, R.color.color_FF0000));
            } else {
                temView.setTextColor(ContextCompat.getColor(this, R.color.hud_white));
            }
        }
    }

    /**
     * 绑定服务
     */
    private void bindService() {
        // Binding with flags 0 does not create the service, so startService is what brings it up.
        // The matching stopService and unbindService happen in onPause.
        Intent bindIntent = new Intent(this, MyScanService.class);
        startService(bindIntent);
        bindService(bindIntent, myServiceConnection, 0);
    }

    /**
     * On connect the binder is cast to the scan service's local binder and then to MyScanService.
     * This activity becomes its listener, Bluetooth is checked, and a first scan request is
     * queued.
     */
    private ServiceConnection myServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myScanService = (MyScanService) ((ScanService.LocalBinder) service).getScanService();
            myScanService.setListener(TpmsActivity.this);
            // The prompt appears only while the adapter is off and isBLEDeclined is false.
            if (!myScanService.isBLEEnabled() && !isBLEDeclined) {
                showBLEDialog();
            }
            // The request goes through the handler, and handlerMessage checks again that Bluetooth
            // is on, so nothing scans while it is still off.
            handlerHolder.sendEmptyMessage(ACTION_START_SCAN);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service connection is lost, not on a normal unbind.
            myScanService = null;
        }
    };

    /**
     * 弹出打开蓝牙的对话框
     */
    private void showBLEDialog() {
        // Asks the system to enable the Bluetooth adapter; the user may refuse.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    @Override
    public void onClick(View v) {
        // All four unbound labels and the new-equipment entry open the same binding screen,
        // whichever wheel was tapped.
        switch (v.getId()) {
            case R.id.lmr_iv_back:
                finish();
                break;
            case R.id.at_sliding_menu:
                AppUtils.onClickMirrorView(mSlidingMenu);
                break;
            case R.id.amr_iv_scan: //重新扫描
                // A manual rescan needs a bound id and a connected service; otherwise the tap does
                // nothing.
                if (!deviceIdMap.isEmpty() && !AppUtils.noId(deviceIdMap)) {
                    if (null != myScanService) {
                        myScanService.startScan(deviceIdMap);
                    }
                }
                break;
            case R.id.at_ll_menu_right:  //显示/关闭菜单栏
                mSlidingMenu.toggle();
                break;
            case R.id.lm_tv_new_equipment:   //更换设备
                IntentUtils.gotoActivity(TpmsActivity.this, BindWaysChooseActivity.class);
                break;
            case R.id.lm_tv_adjust_tire:   //调转轮胎
                IntentUtils.gotoActivity(TpmsActivity.this, AdjustTireActivity.class);
                break;
            case R.id.lm_tv_system_setting:  //系统设置
                IntentUtils.gotoActivity(TpmsActivity.this, SystemSettingActivity.class);
                break;
            case R.id.lmr_tv_unbound_one:  //右前轮未绑定状态-点击
                IntentUtils.gotoActivity(TpmsActivity.this, BindWaysChooseActivity.class);
                break;
            case R.id.lmr_tv_unbound_two:  //右后轮未绑定状态-点击
                IntentUtils.gotoActivity(TpmsActivity.this, BindWaysChooseActivity.class);
                break;
            case R.id.lmr_tv_unbound_three:  //左前轮未绑定状态-点击
                IntentUtils.gotoActivity(TpmsActivity.this, BindWaysChooseActivity.class);
                break;
            case R.id.lmr_tv_unbound_four:  //左后轮未绑定状态-点击
                IntentUtils.gotoActivity(TpmsActivity.this, BindWaysChooseActivity.class);
                break;
            case R.id.lmr_tv_setting:  //设置
                mSlidingMenu.toggleAtOnce();
                break;
        }
    }

    @Override
    public void onGetBindDevice(String deviceId) {
        // Only logged; the bound id is not used here.
        LogUtils.e("TAG", "onGetBindDevice" + deviceId);
    }

    @Override
    public void onGetTyreInfo(Config.DevicePosition position, final String deviceId, final TyreInfo info) {
        StringBuffer sb = new StringBuffer();
        sb.append("设备位置：").append(getPosition(position)).append(", 设备id：").append(deviceId).append(", " + "电压：").append(info.getVoltage()).append(", " + "气压：").append(info.getPressure()).append(", " + "温度：").append(info.getTemp()).append(", " + "状态：").append(getState(info.getDeviceState())).append(", " + "时间：").append(info.getTime());
        // A toast shows each incoming reading's state text and device id.
        toastUtils.show(AppUtils.getDeviceState(info.getDeviceState(), TpmsActivity.this) + "===" + deviceId, Toast.LENGTH_SHORT);
        // View updates are posted with runOnUiThread so they run on the main thread, whatever
        // thread the service calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //根据deviceId 判断 应该在哪一个输入框显示数据，然后更新视图
                if (TextUtils.equals(deviceId, rightFront)) {
                    setDataToView(info, mTvTemOne, mTvBarOne, mIvStateOne, mTvErrorOne, "RIGHT_FRONT_TIRE_PRESSURE", "RIGHT_FRONT_TEMP", "RIGHT_FRONT_ERROR");
                } else if (TextUtils.equals(deviceId, rightRear)) {
                    setDataToView(info, mTvTemTwo, mTvBarTwo, mIvStateTwo, mTvErrorTwo, "RIGHT_REAR_TIRE_PRESSURE", "RIGHT_REAR_TEMP", "RIGHT_REAR_ERROR");
                } else if (TextUtils.equals(deviceId, leftFront)) {
                    setDataToView(info, mTvTemThree, mTvBarThree, mIvStateThree, mTvErrorThree, "LEFT_FRONT_TIRE_PRESSURE", "LEFT_FRONT_TEMP", "LEFT_FRONT_ERROR");
                } else if (TextUtils.equals(deviceId, leftRear)) {
                    setDataToView(info, mTvTemFour, mTvBarFour, mIvStateFour, mTvErrorFour, "LEFT_REAR_TIRE_PRESSURE", "LEFT_REAR_TEMP", "LEFT_REAR_ERROR");
                }
            }
        });
        // The next scan is queued after every reading, so scanning continues while readings keep
        // arriving.
        handlerHolder.sendEmptyMessage(ACTION_START_SCAN);
    }

    /**
     * 将后台返回的数据更新到界面
     *
     * @param info
     * @param temView
     * @param tireView
     * @param stateBackView
     * @param errorView
     * @param tireKey
     * @param temKey
     * @param errorKey
     */
    private void setDataToView(final TyreInfo info, TextView temView, TextView tireView, ImageView stateBackView, TextView errorView, String tireKey, String temKey, String errorKey) {
        // The incoming reading is drawn first, with temperature and pressure in the current units.
        setTemUnit(String.valueOf(info.getTemp()), temView);
        setTpmsUnit(String.valueOf(info.getPressure()), tireView);
        // Saving the values lets setDeviceData redraw them on the next resume. It comes before
        // setState, which reads the pressure from the stored value.
        saveTempAndTireValue(temKey, info.getTemp(), tireKey, info.getPressure(), errorKey, getState(info.getDeviceState()));
        setState(stateBackView, errorView, getState(info.getDeviceState()), tireKey);
    }

    /**
     * 根据温度的键值对以及值来存储
     *
     * @param temKey
     * @param temValue
     * @param tireKey
     * @param tireValue
     * @param errorKey
     * @param errorValue
     */
    private void saveTempAndTireValue(String temKey, int temValue, String tireKey, double tireValue, String errorKey, String errorValue) {
        // Values are stored as text: an int temperature gives "34" and a double pressure gives
        // "230.0". These are the forms that setTemUnit's Integer.parseInt and setTpmsUnit's
        // Double.valueOf read back.
        PreferenceUtil.commitString(temKey, String.valueOf(temValue));
        PreferenceUtil.commitString(tireKey, String.valueOf(tireValue));
        PreferenceUtil.commitString(errorKey, errorValue);
    }

    @Override
    public void onStartScan(boolean isNullDeviceId) {
        // Only logged.
        LogUtils.e("TAG", "onStartScan");
    }

    @Override
    public void onStopScan() {
        LogUtils.e("TAG", "onStopScan");
        // When a scan stops, a new one is requested, so scanning loops until the service is
        // unbound.
        handlerHolder.sendEmptyMessage(ACTION_START_SCAN);
    }

    /**
     * The Bluetooth state callbacks do nothing on this screen.
     */
    @Override
    public void onBluetoothStateOn() {

    }

    @Override
    public void onBluetoothStateOff() {

    }

    @Override
    public void onBluetoothTurningOn() {

    }

    @Override
    public void onBluetoothTurningOff() {

    }

    /**
     * 根据位置获取相关文字
     *
     * @param position
     * @return
     */
    private String getPosition(Config.DevicePosition position) {
        // Maps a position to its wheel label; a position not listed gives an empty string.
        String temPosition = "";
        switch (position) {
            case LEFT_FRONT:
                temPosition = getResources().getString(R.string.left_front_wheel);
                break;
            case LEFT_REAR:
                temPosition = getResources().getString(R.string.left_rear_wheel);
                break;
            case RIGHT_FRONT:
                temPosition = getResources().getString(R.string.right_front_wheel);
                break;
            case RIGHT_REAR:
                temPosition = getResources().getString(R.string.right_rear_wheel);
                break;
        }
        return temPosition;
    }

    /**
     * 根据位置名称更新视图并获取相关文字
     *
     * @param devicePosition
     * @return
     */
    private String showReadingAndGetPosition(String devicePosition, final TyreInfo info) {
        // A position string other than the three named ones, including null, is treated as right
        // rear. The reading is drawn and stored before the label is returned for speech.
        String temPosition = "";
        if (TextUtils.equals("LEFT_FRONT", devicePosition)) {
            setDataToView(info, mTvTemThree, mTvBarThree, mIvStateThree, mTvErrorThree, "LEFT_FRONT_TIRE_PRESSURE", "LEFT_FRONT_TEMP", "LEFT_FRONT_ERROR");
            temPosition = getResources().getString(R.string.left_front_wheel);
        } else if (TextUtils.equals("RIGHT_FRONT", devicePosition)) {
            setDataToView(info, mTvTemOne, mTvBarOne, mIvStateOne, mTvErrorOne, "RIGHT_FRONT_TIRE_PRESSURE", "RIGHT_FRONT_TEMP", "RIGHT_FRONT_ERROR");
            temPosition = getResources().getString(R.string.right_front_wheel);
        } else if (TextUtils.equals("LEFT_REAR", devicePosition)) {
            setDataToView(info, mTvTemFour, mTvBarFour, mIvStateFour, mTvErrorFour, "LEFT_REAR_TIRE_PRESSURE", "LEFT_REAR_TEMP", "LEFT_REAR_ERROR");
            temPosition = getResources().getString(R.string.left_rear_wheel);
        } else {
            setDataToView(info, mTvTemTwo, mTvBarTwo, mIvStateTwo, mTvErrorTwo, "RIGHT_REAR_TIRE_PRESSURE", "RIGHT_REAR_TEMP", "RIGHT_REAR_ERROR");
            temPosition = getResources().getString(R.string.right_rear_wheel);
        }
        return temPosition;
    }

    /**
     * 获取设备状态根据返回的状态
     *
     * @param deviceState
     * @return
     */
    private String getState(Config.DeviceState deviceState) {
        // The returned text is stored under the *_ERROR keys and compared with R.string.normal in
        // setDefaultState. Both must come from the same resources in the same language, or a
        // normal wheel shows its state as an error. A state not listed yields an empty string,
        // which clears the warning.
        String stateText = "";
        switch (deviceState) {
            case START:
                stateText = getResources().getString(R.string.start);
                break;
            case LEAK:
                stateText = getResources().getString(R.string.air_leakage);
                break;
            case INFLATE:
                stateText = getResources().getString(R.string.pressure_low);
                break;
            case NORMAL:
                stateText = getResources().getString(R.string.normal);
                break;
            case WEAK_UP:
                stateText = getResources().getString(R.string.wake_up);
                break;
            case POWER_ON:
                stateText = getResources().getString(R.string.access_electricity);
                break;
            case TEMP_ERROR:
                stateText = getResources().getString(R.string.tem_anomaly);
                break;
            case BATTERY_ERROR:
                stateText = getResources().getString(R.string.abnormal_power);
                break;
            case UNKNOWN:
                stateText = getResources().getString(R.string.unknown);
                break;
            default:
                break;
        }
        return stateText;
    }

    /**
     * 页面暂停时停止重复播报并解绑、停止服务
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handlerHolder != null) {
            // Stops the repeated warning so it is not spoken while another screen is in front.
            handlerHolder.removeMessages(TAG_REPEAT_WARN);
        }
        Intent stopIntent = new Intent(this, MyScanService.class);
        // unbindService needs a matching bind; onResume binds each time, so every pause has one to
        // undo.
        unbindService(myServiceConnection);
        // An unbind brings no onServiceDisconnected, so the stopped service is dropped here.
        myScanService = null;
        // With no bound clients left and a stop requested, the service ends and scanning stops
        // until the next resume.
        stopService(stopIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toastUtils != null) {
            // Cancels any toast still visible so it does not outlive the screen.
            toastUtils.cancel();
        }
        if (handlerHolder != null) {
            // Drops queued scan requests so none reaches handlerMessage after destruction.
            handlerHolder.removeMessages(ACTION_START_SCAN);
        }
    }

    /**
     * 处理扫描设备及重复播报的消息
     *
     * @param msg
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // The repeat re-speaks builderVoice and reschedules itself. builderVoice is cleared
            // only in onResume, so the loop runs until onPause removes the message. If the text is
            // empty, it stops speaking and returns to listening.
            case TAG_REPEAT_WARN:
                if (TextUtils.isEmpty(builderVoice.toString())) {
                    AppUtils.stopListnerAndVoiceSpeak();
                    AppUtils.voiceListenerMethod();
                } else {
                    AppUtils.stopListnerAndVoiceSpeak();
                    AppUtils.voiceSpeakMethod(builderVoice.toString());
                    handlerHolder.sendEmptyMessageDelayed(TAG_REPEAT_WARN, TAG_REPEAT_WARN);
                }
                break;
            case ACTION_START_SCAN:
                // A scan starts only with a bound id, a connected service and Bluetooth on.
                // Otherwise the message is dropped and nothing requeues it; a later reading, scan
                // stop or reconnection does.
                if (!deviceIdMap.isEmpty() && !AppUtils.noId(deviceIdMap) && myScanService != null) {
                    if (myScanService.isBLEEnabled()) {
                        myScanService.startScan(deviceIdMap);
                    }
                }
                break;
        }
    }

    /**
     * 接收语音识别结果事件
     *
     * @param eventBusType
     */
    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            // Both builders are cleared so each recognition result is handled on its own. The
            // multiple-result parse, with spaces removed, drives command matching; the simple
            // parse is shown as a toast and used for the goodbye check.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    /**
     * 接收消息事件
     *
     * @param resultCode
     */
    @Override
    public void onEventMainThread(String resultCode) {
        super.onEventMainThread(resultCode);
        // "No speech" while voice mode is on switches it off, resets the first-silence time, marks
        // the close-again state and announces it. While voice mode is off, listening just resumes.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", resultCode)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", resultCode)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(this, TpmsActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", resultCode)) {
            // The not-listening tip is spoken only the first time; later events just resume
            // listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", resultCode)) {
            // A finished goodbye clears the goodbye flag and moves to the speed view.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(TpmsActivity.this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", resultCode)) {
            // A recognition error shows the network-error toast and keeps listening.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_DONE_NAVIGATION", resultCode)) {
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * 执行语音内容
     *
     * @param resultString
     */
    private void doListenerResult(String resultString) {
        // Voice mode decides which commands apply. Each command matches if the lowercased,
        // space-free resource text equals or is contained in the result, or if their pinyin forms
        // do. Commands are tried in order: brighter, dimmer, goodbye, back. The first match wins,
        // so a phrase containing both brightness words raises brightness.
        if (HUDApplication.getIsOpenVoice()) {
            int oldProgress = brightnessSettings.getSysScreenBrightness2(TpmsActivity.this);
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // Brightness moves in steps of 10 and is set on both the window and the system
                // setting. Example: at MAX_BRIGHTNESS minus 4 the sum passes the maximum, so it is
                // clamped to MAX_BRIGHTNESS.
                int nowProgress = oldProgress + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(TpmsActivity.this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, TpmsActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(TpmsActivity.this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, TpmsActivity.this);
                }
                AppUtils.voiceListenerMethod();
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                int nowProgress = oldProgress - 10;
                // Dimming clamps the other way: a result below MIN_BRIGHTNESS is raised to
                // MIN_BRIGHTNESS.
                if (nowProgress >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(TpmsActivity.this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, TpmsActivity.this);
                } else {
                    brightnessSettings.setActScreenBrightness(TpmsActivity.this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, TpmsActivity.this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // Listening is not restarted here; the app-wide goodbye flag is set and the
                // acknowledgement is spoken instead.
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            } else if (resultString.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // Listening restarts after this screen is finished.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            // While voice mode is off, only the wake phrases are accepted. hello2 is matched by
            // pinyin containment against the trimmed simple result or the lowercased multiple
            // result; anything else just keeps listening.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(resultString.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // Waking turns voice mode on and clears the close-again state before asking what
                // the user needs.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.what_you_need));
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }
}
