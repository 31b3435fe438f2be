/*
 * Binds a sensor ID to each of four wheel positions and shows the saved IDs. Saved IDs are read
 * from PreferenceUtil into an EnumMap and displayed when the views are set up. A wheel click
 * stores a position code (1 right front, 2 right rear, 3 left front, 4 left rear) in the title
 * view's tag. The intent's "msg" extra then decides between a manual input dialog and a Bluetooth
 * scan that runs under a 60-second countdown dialog. Scanned or typed IDs go to the wheel's
 * TextView and to the preference key for that wheel, and EventBus voice results drive brightness,
 * exit and voice-state changes.
 */
package com.bellanor.hud.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.bellanor.hud.until.CountDownTimer;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.widget.LineEditText;

import java.util.EnumMap;

/**
 * 绑定新设备界面
 */

public class BindNewEquipmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four wheel TextViews are both click targets and the display for each wheel's bound ID or
     * the unbounded label.
     */
    private TextView mTvRightFrontContent;
    private TextView mTvRightRearContent;
    private TextView mTvLeftFrontContent;
    private TextView mTvLeftRearContent;
    /**
     * Root container, handed to the AppUtils mirror helpers on resume and on click.
     */
    private LinearLayout mLlParent;
    /**
     * Besides showing the title, its tag holds the selected wheel code (1 to 4), which onClick
     * sets and which the scan receiver and sureInputValue read to pick the target wheel.
     */
    private TextView mTvTitle;
    private ImageView mIvBack;
    /**
     * Filled once from preferences for the initial display; new bindings update the TextViews and
     * preferences directly, not this map.
     */
    private EnumMap<AppUtils.DevicePosition, String> deviceIdMaps;
    /**
     * Manual-entry dialog; set to null after a cancel or a successful save so it is not dismissed
     * twice.
     */
    private AlertDialog alertDialog;
    private LineEditText mEtInputNum;
    /**
     * Request code passed with the system enable-Bluetooth request in showBLEDialog.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothAdapter mBtAdapter;
    /**
     * Countdown dialog for a scan; whether it is showing decides if a finished discovery run is
     * restarted.
     */
    private AlertDialog timeDialog;
    private TextView mTvTimeShow;
    /**
     * Drives the countdown text and ends the scan after 60 seconds; the dialog's dismiss listener
     * cancels it.
     */
    private CountDownTimer countDownTimer;

    //****************设置布局****************
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bind_new_equipment);
    }


    //****************初始化控件****************
    @Override
    protected void initFindView() {
        // Order matters: the map must exist before setDeviceIdMap fills it, views must be found
        // before initListener and setDeviceData use them, and the receiver is registered before
        // any scan can start.
        super.initFindView();
        //初始化枚举类
        deviceIdMaps = new EnumMap<>(AppUtils.DevicePosition.class);
        //绑定右前胎
        mTvRightFrontContent = findViewById(R.id.abne_tv_right_front_content);
        //绑定右后胎
        mTvRightRearContent = findViewById(R.id.abne_tv_right_rear_content);
        //绑定左前胎
        mTvLeftFrontContent = findViewById(R.id.abne_tv_left_front_content);
        //绑定左后胎
        mTvLeftRearContent = findViewById(R.id.abne_tv_left_rear_content);
        //容器
        mLlParent = findViewById(R.id.abne_ll_parent);
        //标题
        mTvTitle = findViewById(R.id.cbv_tv_title);
        //返回按钮
        mIvBack = findViewById(R.id.cbv_iv_back);

        //设置标题
        mTvTitle.setText(R.string.bind_new_equipment);

        //初始化监听器
        initListener();

        //设置设备id集合对象
        setDeviceIdMap();
        //设置控件内容
        setDeviceData();
        //初始化蓝牙参数
        initBleParams();
    }


    //****************初始化监听器****************
    private void initListener() {
        //返回按钮
        mIvBack.setOnClickListener(this);
        //绑定右前胎
        mTvRightFrontContent.setOnClickListener(this);
        //绑定右后胎
        mTvRightRearContent.setOnClickListener(this);
        //绑定左前胎
        mTvLeftFrontContent.setOnClickListener(this);
        //绑定左后胎
        mTvLeftRearContent.setOnClickListener(this);
        //容器
        mLlParent.setOnClickListener(this);
    }


    //****************设置设备id集合对象****************
    private void setDeviceIdMap() {
        //左前
        deviceIdMaps.put(AppUtils.DevicePosition.LEFT_FRONT, PreferenceUtil.getString("LEFT_FRONT", ""));
        //左后
        deviceIdMaps.put(AppUtils.DevicePosition.LEFT_REAR, PreferenceUtil.getString("LEFT_REAR", ""));
        //右前
        deviceIdMaps.put(AppUtils.DevicePosition.RIGHT_FRONT, PreferenceUtil.getString("RIGHT_FRONT", ""));
        //右后
        deviceIdMaps.put(AppUtils.DevicePosition.RIGHT_REAR, PreferenceUtil.getString("RIGHT_REAR", ""));
    }

    //****************设置控件内容****************
    private void setDeviceData() {
        // setDeviceIdMap puts all four keys (an empty string when nothing is saved), so the
        // per-position checks below decide between the unbounded label and the stored ID.
        if (deviceIdMaps.isEmpty()) {
            mTvRightFrontContent.setText(R.string.unbounded);
            mTvRightRearContent.setText(R.string.unbounded);
            mTvLeftFrontContent.setText(R.string.unbounded);
            mTvLeftRearContent.setText(R.string.unbounded);
        } else {
            // Each position is tested on its own: an empty value shows the unbounded string,
            // otherwise the ID is shown upper-cased, so a saved "a1b2c" displays as "A1B2C".
            if (deviceIdMaps != null && !deviceIdMaps.isEmpty()) {
                //左前
                if (TextUtils.isEmpty(deviceIdMaps.get(AppUtils.DevicePosition.LEFT_FRONT)))
                    mTvLeftFrontContent.setText(R.string.unbounded);
                else
                    mTvLeftFrontContent.setText(deviceIdMaps.get(AppUtils.DevicePosition.LEFT_FRONT).toUpperCase());

                //左后
                if (TextUtils.isEmpty(deviceIdMaps.get(AppUtils.DevicePosition.LEFT_REAR)))
                    mTvLeftRearContent.setText(R.string.unbounded);
                else
                    mTvLeftRearContent.setText(deviceIdMaps.get(AppUtils.DevicePosition.LEFT_REAR).toUpperCase());

                //右前
                if (TextUtils.isEmpty(deviceIdMaps.get(AppUtils.DevicePosition.RIGHT_FRONT)))
                    mTvRightFrontContent.setText(R.string.unbounded);
                else
                    mTvRightFrontContent.setText(deviceIdMaps.get(AppUtils.DevicePosition.RIGHT_FRONT).toUpperCase());

                //右后
                if (TextUtils.isEmpty(deviceIdMaps.get(AppUtils.DevicePosition.RIGHT_REAR)))
                    mTvRightRearContent.setText(R.string.unbounded);
                else
                    mTvRightRearContent.setText(deviceIdMaps.get(AppUtils.DevicePosition.RIGHT_REAR).toUpperCase());
            }
        }
    }

    //****************初始化蓝牙参数****************
    private void initBleParams() {
        // 注册Receiver来获取蓝牙设备相关的结果
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver is registered under two filters, for device-found and discovery-finished;
        // onDestroy unregisters it with a single call.
        registerReceiver(mBleReceiver, filter);
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mBleReceiver, filter1);
        //初始化蓝牙适配器
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }


    //****************蓝牙广播机制****************
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the broadcast action: found devices may complete a binding, and
            // finished runs may restart the scan.
            String action = intent.getAction();
            // 当远程设备被发现时
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // The found device comes from the broadcast's EXTRA_DEVICE extra.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices already bonded to this phone are skipped; only unbonded ones are checked
                // as candidate sensors.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    LogUtils.e("TAG", device.getName() + "===" + device.getAddress());
                    // The name must contain "TPMS" and split on "_" into exactly two parts, and
                    // the second part becomes the ID. For example "TPMS_1A2B3" gives ["TPMS",
                    // "1A2B3"] and stores "1A2B3" as found, not upper-cased; "TPMS_A_B" has three
                    // parts and is ignored.
                    if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("TPMS")) {
                        String[] split = device.getName().split("_");
                        if (2 == split.length) {
                            //绑定右前
                            if (1 == (int) mTvTitle.getTag()) {
                                setTextViewData(mTvRightFrontContent, "RIGHT_FRONT", split[1]);
                            }
                            //绑定右后
                            else if (2 == (int) mTvTitle.getTag()) {
                                setTextViewData(mTvRightRearContent, "RIGHT_REAR", split[1]);
                            }
                            //绑定左前
                            else if (3 == (int) mTvTitle.getTag()) {
                                setTextViewData(mTvLeftFrontContent, "LEFT_FRONT", split[1]);
                            }
                            //绑定左后
                            else if (4 == (int) mTvTitle.getTag()) {
                                setTextViewData(mTvLeftRearContent, "LEFT_REAR", split[1]);
                            }

                            //停止扫描
                            cancelDiscovery();
                        }
                    }
                }
            }
            // 当蓝牙设备已经完成查找工作时
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Logged for each finished run, whether it ended naturally or was cancelled.
                LogUtils.e("TAG", "扫描结束");
                if (null != mBtAdapter) {
                    //蓝牙是否可用
                    if (!mBtAdapter.isEnabled()) {
                        // If Bluetooth was switched off during the scan, the user is asked to turn
                        // it on instead of scanning again.
                        showBLEDialog();
                    } else if (timeDialog != null && timeDialog.isShowing()) {
                        // Discovery also finishes when it is cancelled (a match, or the end of the
                        // countdown); it is restarted only while the countdown runs.
                        doDiscovery();
                    }
                }
            }
        }
    };


    //****************蓝牙扫描设备****************
    private void doDiscovery() {
        //如果正在扫描时
        if (mBtAdapter.isDiscovering()) {
            // A running discovery is cancelled first so that startDiscovery begins a fresh run.
            mBtAdapter.cancelDiscovery();
        }
        //开始扫描
        mBtAdapter.startDiscovery();
        LogUtils.e("TAG", "蓝牙开始扫描");
    }

    //****************停止扫描****************
    private void cancelDiscovery() {
        // Dismissing the dialog fires its dismiss listener, which stops the countdown and calls
        // back into this method; the adapter check then stops discovery if it is still running.
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        // Guarded because getDefaultAdapter returns null on devices without Bluetooth.
        if (null != mBtAdapter && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
    }


    //****************activity销毁方法****************
    @Override
    protected void onDestroy() {
        // Undoes what initFindView and scanning set up: the receiver registration, any running
        // discovery and the countdown dialog, so none of them outlive the activity.
        super.onDestroy();
        //取消注册广播接收器
        unregisterReceiver(mBleReceiver);
        if (null != mBtAdapter) {
            mBtAdapter.cancelDiscovery();
        }
        if (timeDialog != null) {
            timeDialog.dismiss();
            timeDialog = null;
        }
    }


    //****************activity可见方法****************
    @Override
    protected void onResume() {
        super.onResume();
        //初始化镜像控件
        AppUtils.onResumeMirrorView(mLlParent);

        //蓝牙未开启时请求开启
        if (mBtAdapter != null && !mBtAdapter.isEnabled() && !isBLEDeclined) {
            // The enable prompt appears only when an adapter exists, is off, and isBLEDeclined is
            // false.
            showBLEDialog();
        }

        //语音转文字 是否启动成功
        if (HUDApplication.getIsStartService()) {
            //是否开启语音播报
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.backVoiceTip(this);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else {
            if (HUDApplication.getIsOpenVoice())
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.what_you_need));
            else
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.voice_control2));
        }
    }


    //****************显示蓝牙对话框****************
    private void showBLEDialog() {
        // Starts the system request to switch Bluetooth on; its result comes back under
        // REQUEST_ENABLE_BT.
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }


    //****************设置数据****************
    private void setScannerOrManualData() {
        // Without extras a wheel click only records the wheel code in the tag, and neither a
        // dialog nor a scan starts.
        if (null != getIntent().getExtras()) {
            // 手动输入
            if (BindWaysChooseActivity.TYPE_MANUAL == getIntent().getExtras().getInt("msg")) {
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // show() both displays the dialog and returns it, so alertDialog can be dismissed
                // later.
                alertDialog = builder.setView(dialogView).show();
                //输入内容
                mEtInputNum = dialogView.findViewById(R.id.dl_et_input_number);
                //取消
                TextView mTvCancel = dialogView.findViewById(R.id.dl_tv_cancel);
                mTvCancel.setOnClickListener(this);
                //确定
                TextView mTvSure = dialogView.findViewById(R.id.dl_tv_sure);
                mTvSure.setOnClickListener(this);
            }
            // 扫描产品标签
            else if (BindWaysChooseActivity.TYPE_AUTOMATIC == getIntent().getExtras().getInt("msg")) {
                // Automatic mode scans only when an adapter exists and Bluetooth is on; otherwise
                // it only asks the user to enable Bluetooth.
                if (null != mBtAdapter) {
                    //蓝牙是否可用
                    if (!mBtAdapter.isEnabled()) {
                        showBLEDialog();
                    } else {
                        // Discovery starts before the countdown dialog is shown; while that dialog
                        // is showing, each discovery-finished broadcast restarts the scan.
                        doDiscovery();
                        showTimeDialog();
                    }
                }
            }
        }
    }


    //****************设置textView数据****************
    private void setTextViewData(TextView textView, String preferenceK, String value) {
        //设置textView内容
        textView.setText(value);
        //记录扫描的指定数据
        PreferenceUtil.commitString(preferenceK, value);
    }


    //****************显示时间对话框****************
    private void showTimeDialog() {
        // Inflates the countdown layout and keeps its time label for the onTick updates.
        View timeView = getLayoutInflater().inflate(R.layout.dialog_scanner_layout, null);
        //时间控件
        mTvTimeShow = timeView.findViewById(R.id.dsl_tv_time);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // create() is used instead of show() so the window attributes can be changed before the
        // dialog appears.
        timeDialog = builder.create();
        timeDialog.setView(timeView);
        Window window = timeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha 0.8 makes the countdown window partly see-through.
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        timeDialog.show();

        // Runs for 60000 ms and ticks every 1000 ms. Each tick shows the scanning text, the whole
        // seconds left and "s"; with 45999 ms left, integer division gives 45.
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvTimeShow.setText(TextUtils.concat(BindNewEquipmentActivity.this.getResources().getString(R.string.scanning), String.valueOf(millisUntilFinished / 1000), "s"));
            }

            // When time runs out the scan and dialog are closed; since the dialog is no longer
            // showing, the next discovery-finished broadcast does not restart the scan.
            @Override
            public void onFinish() {
                //停止扫描
                BindNewEquipmentActivity.this.cancelDiscovery();
            }
        };
        //启动倒计时
        countDownTimer.start();

        // Covers every way the dialog closes (a match, timeout, or the user closing it): discovery
        // stops and the timer is cancelled so no later tick or finish runs.
        timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //停止扫描
                cancelDiscovery();
                //停止计时
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        });

    }


    //****************点击事件****************
    @Override
    public void onClick(View view) {
        // Wheel clicks set the tag and then open the input path; dialog buttons and the container
        // are handled here too.
        switch (view.getId()) {
            //返回按钮
            case R.id.cbv_iv_back:
                finish();
                break;

            //绑定左前胎
            case R.id.abne_tv_left_front_content:
                // The tag must be set before setScannerOrManualData, because the dialog or scan
                // that follows reads it to choose the target wheel.
                mTvTitle.setTag(3);
                setScannerOrManualData();
                break;

            //绑定左后胎
            case R.id.abne_tv_left_rear_content:
                mTvTitle.setTag(4);
                setScannerOrManualData();
                break;

            //绑定右前胎
            case R.id.abne_tv_right_front_content:
                mTvTitle.setTag(1);
                setScannerOrManualData();
                break;

            //绑定右后胎
            case R.id.abne_tv_right_rear_content:
                mTvTitle.setTag(2);
                setScannerOrManualData();
                break;

            //弹出框-取消按钮
            case R.id.dl_tv_cancel:
                // Cancel closes the manual dialog without saving anything.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                break;

            //弹出框-确定按钮
            case R.id.dl_tv_sure:
                // Confirm validates the typed value and saves it to the selected wheel.
                sureInputValue();
                break;

            //容器
            case R.id.abne_ll_parent:
                // Clicks on the container are passed to the AppUtils mirror helper.
                AppUtils.onClickMirrorView(mLlParent);
                break;


            default:
                break;
        }
    }


    //****************弹出框-确认输入的内容****************
    private void sureInputValue() {
        // Reads the text typed into the manual-entry field.
        String inputValue = mEtInputNum.getText().toString();
        // && binds tighter than ||, so input is rejected when it is empty, has a non-alphanumeric
        // character, or has a length other than 5 or 6. "ab12" (4 characters) is rejected; "ab12c"
        // is accepted. On rejection the dialog closes and an error toast is shown.
        if (TextUtils.isEmpty(inputValue) || !inputValue.matches("^[A-Za-z0-9]+$") || inputValue.length() != 5 && inputValue.length() != 6) {
            if (alertDialog != null)
                alertDialog.dismiss();
            toastUtils.show(R.string.tyre_label_error, Toast.LENGTH_SHORT);
        } else {
            //绑定右前
            if (1 == (int) mTvTitle.getTag()) {
                mTvRightFrontContent.setText(inputValue.toUpperCase());
                PreferenceUtil.commitString("RIGHT_FRONT", inputValue.toUpperCase());
            }
            //绑定右后
            else if (2 == (int) mTvTitle.getTag()) {
                mTvRightRearContent.setText(inputValue.toUpperCase());
                PreferenceUtil.commitString("RIGHT_REAR", inputValue.toUpperCase());
            }
            //绑定左前
            else if (3 == (int) mTvTitle.getTag()) {
                mTvLeftFrontContent.setText(inputValue.toUpperCase());
                PreferenceUtil.commitString("LEFT_FRONT", inputValue.toUpperCase());
            }
            //绑定左后
            else if (4 == (int) mTvTitle.getTag()) {
                mTvLeftRearContent.setText(inputValue.toUpperCase());
                PreferenceUtil.commitString("LEFT_REAR", inputValue.toUpperCase());
            }

            // The dialog is closed and cleared only after a successful save.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        }
    }


    //****************EventBus 发布EventBusType对象****************
    @Override
    public void onEventMainThread(EventBusType event) {
        // Each speech result clears both builders and refills them from the same result string:
        // the multiple-result parse goes to stringBuilder and the simple one to singleBuilder.
        super.onEventMainThread(event);
        if (event instanceof EventBusType) {
            //清空字符串内容
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            //识别成功的结果
            stringBuilder.append(JsonParser.parseIatMultipleResult(event.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(event.getResults().getResultString()));
            //吐司语音内容
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }


    //****************EventBus 发布String类型对象****************
    @Override
    public void onEventMainThread(String event) {
        super.onEventMainThread(event);
        // For the no-speak event, if voice control is on it is switched off, the first-unspoken
        // time is reset to 0, the close-again flag is set and a message is spoken; otherwise
        // listening restarts.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", event)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                //清空系统语音时间
                HUDApplication.setFirstUnSpeakTime(0L);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", event)) {
            //清空语音状态
            HUDApplication.setIsVoiceCloseAgain(false);
            //当前界面在前台时跳转到车速界面
            if (AppUtils.isForeground(this, BindNewEquipmentActivity.class.getName())) {
                //不是第一次创建车速界面
                HUDApplication.setIsFirstCreateSpView(false);
                // It opens the speed screen only while this activity is in the foreground; in the
                // background it just resumes listening.
                IntentUtils.gotoActivity(this, SpeedViewActivity.class);
            } else {
                //初始化语音管理
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", event)) {
            //是否第一次提示
            if (HUDApplication.isFirstVoiceTip()) {
                // The spoken notice is given only on the first such event; after the flag is
                // cleared, later events just restart listening.
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.not_listener));
                //改变第一次提示
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                //初始化语音管理
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", event)) {
            //清空
            HUDApplication.setIsSayGoodBye(false);
            //不是第一次创建车速界面
            HUDApplication.setIsFirstCreateSpView(false);
            //跳转车速界面
            IntentUtils.gotoActivity(this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", event)) {
            //吐司提示网络错误
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            //初始化语音管理
            AppUtils.voiceListenerMethod();
        }
    }


    //****************处理语音返回的结果****************
    private void doListenerResult(String result) {
        //语音是否开启
        if (HUDApplication.getIsOpenVoice()) {
            //获取当前系统亮度
            int pro = brightnessSettings.getSysScreenBrightness2(this);
            // 是否包含 增加亮度
            if (result.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", "")) || result
                    .contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness))
                    .toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness))
                    .toLowerCase().replace(" ", ""))) {
                // The brightness rises by 10 from the current system value and is capped at
                // MAX_BRIGHTNESS: if pro is MAX_BRIGHTNESS - 5, value is 5 over the cap, so the
                // cap is used. The activity and the system brightness both get the same value.
                int value = pro + 10;
                // Commands are checked in order (increase, reduce, goodbye, back), so a result
                // that matches more than one phrase takes the first branch; each phrase is
                // lower-cased with spaces removed and compared as text and as PinYin.
                if (value >= BrightnessSettings.MAX_BRIGHTNESS) {
                    //设置Activity的亮度
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    //设置系统的亮度
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    //设置Activity的亮度
                    brightnessSettings.setActScreenBrightness(this, value);
                    //设置系统的亮度
                    brightnessSettings.setSysScreenBrightness2(value, this);
                }
                // After adjusting, listening restarts so the next command can be heard.
                AppUtils.voiceListenerMethod();
            }
            // 是否包含 减小亮度
            else if (result.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", "")) || result
                    .contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // The brightness falls by 10 and is floored at MIN_BRIGHTNESS, so a drop below the
                // floor sets MIN_BRIGHTNESS instead.
                int value = pro - 10;
                if (value >= BrightnessSettings.MIN_BRIGHTNESS) {
                    //设置Activity的亮度
                    brightnessSettings.setActScreenBrightness(this, value);
                    //设置系统的亮度
                    brightnessSettings.setSysScreenBrightness2(value, this);
                } else {
                    //设置Activity的亮度
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MIN_BRIGHTNESS);
                    //设置系统的亮度
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, this);
                }
                AppUtils.voiceListenerMethod();
            }
            // 是否包含 再见
            else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    || result.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                //关闭语音播报
                HUDApplication.setIsOpenVoice(false);
                //是否提前说了再见
                HUDApplication.setIsSayGoodBye(true);
                // The goodbye branch mostly tests the simple result in singleBuilder (only one
                // test uses the joined result). It turns voice control off and records the
                // goodbye, and unlike the other branches it does not restart listening.
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.close_voice_control));
            }
            //返回上一级
            else if (result.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || result.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // The back command closes this screen and then restarts listening.
                finish();
                AppUtils.voiceListenerMethod();
            } else {
                // Unrecognised commands while voice control is on just restart listening.
                AppUtils.voiceListenerMethod();
            }
        }
        //语音控制未开启
        else {
            // hello 你好
            if (result.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", "")) || result
                    .contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(result.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                //改变存储的语音变量
                HUDApplication.setIsOpenVoice(true);
                //改变语音设置为非常置关闭
                HUDApplication.setIsVoiceCloseAgain(false);
                //语音模块开启提示
                AppUtils.openVoiceSpeakTip(this);
            } else {
                // While voice control is off, only the hello phrases switch it on; any other
                // result just restarts listening.
                AppUtils.voiceListenerMethod();
            }
        }
    }


}
