/*
 * Base for full-screen, keep-screen-on activities that also watch tyre-pressure sensors through a
 * bound scan service. onCreate runs the subclass hooks, registers a receiver that forwards
 * ACTION_DATA broadcasts to onReceive, then starts and binds MyScanService. Once the service
 * connects, the activity becomes its tyre listener, and a handler message starts a scan for the
 * four wheel sensor ids that onResume reloads from preferences. Abnormal readings queue one
 * delayed handler message per wheel, which later opens TpmsActivity with that reading. onResume
 * also reapplies the saved language and registers with EventBus, and onPause undoes the EventBus
 * registration.
 */
package com.bellanor.hud.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import cn.net.zalvotia.tmpsservice.entity.TyreInfo;
import cn.net.zalvotia.tmpsservice.service.ScanService;
import cn.net.zalvotia.tmpsservice.utils.Config;

import com.bellanor.hud.R;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.service.MyScanService;
import com.bellanor.hud.ui.BindNewEquipmentActivity;
import com.bellanor.hud.ui.TpmsActivity;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.HandlerUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.until.ToastUtils;

import java.util.EnumMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Every subclass receives the scan service's tyre and Bluetooth callbacks through this class and
 * may override the empty ones.
 */
public abstract class BaseActivity extends AppCompatActivity implements MyScanService.OnGetTyreInfoListener {
    protected StringBuilder stringBuilder;
    protected StringBuilder singleBuilder;
    protected ToastUtils toastUtils;
    protected BrightnessSettings brightnessSettings;
    /**
     * Created once in onCreate and reused for every warning screen; each IS_TPMS_WARN message
     * overwrites its DATA and MSG entries before TpmsActivity is opened.
     */
    private Bundle bundle = null;
    protected MyScanService myScanService;
    /**
     * Handler that runs both the scan start (IS_REGISTER_MYSCANSERVICE) and the delayed tyre
     * warnings (IS_TPMS_WARN).
     */
    private HandlerUtils.HandlerHolder handlerHolder;
    /**
     * Sensor id per wheel, overwritten from preferences on every resume; a wheel with no stored id
     * maps to an empty string.
     */
    private EnumMap<Config.DevicePosition, String> deviceIdMap;
    /**
     * Request code that lets onActivityResult recognise the answer to the Bluetooth enable prompt.
     */
    private static final int REQUEST_ENABLE_BT = 2; // 蓝牙回调常量
    // Set when the user declines the Bluetooth prompt; the prompt is not raised again on resume
    // until the screen is created anew (a screen's own prompts read it too).
    protected boolean isBLEDeclined;
    // Set while mReceiver is registered, so that onDestroy unregisters it only then.
    private boolean isReceiverRegistered;
    /**
     * Message code that makes the handler try to start a scan.
     */
    public static final int IS_REGISTER_MYSCANSERVICE = 9900;
    /**
     * Message code of a delayed tyre warning; the message's obj is the wheel position and its data
     * holds the reading under DATA.
     */
    public static final int IS_TPMS_WARN = 30002;

    public static final int NET_ERROR = 30003;
    /**
     * bar
     */
    public static final String TPMS_UNIT_BAR = "Bar";
    /**
     * psi
     */
    public static final String TPMS_UNIT_PSI = "Psi";
    /**
     * kpa
     */
    public static final String TPMS_UNIT_KPA = "Kpa";

    public static final String TEM_UNIT_C = "tem_c";

    public static final String TEM_UNIT_F = "tem_f";

    /**
     * 三十分钟
     */
    public static final int DELAYMILIS = 30 * 60 * 1000;
    /**
     * 调度类型
     */
    public static final String DATA = "data";
    /**
     * Bundle key for the wheel position in text form; DATA is the key for the TyreInfo reading.
     */
    public static final String MSG = "msg";

    /**
     * Preference keys under which each wheel's sensor id is stored; setDeviceIdMap reads all four.
     */
    public static final String LEFT_FRONT = "LEFT_FRONT";
    public static final String LEFT_REAR = "LEFT_REAR";
    public static final String RIGHT_FRONT = "RIGHT_FRONT";
    public static final String RIGHT_REAR = "RIGHT_REAR";

    public static final String LEFT_FRONT_TIRE = "LEFT_FRONT_TIRE_PRESSURE";
    public static final String LEFT_REAR_TIRE = "LEFT_REAR_TIRE_PRESSURE";
    public static final String RIGHT_FRONT_TIRE = "RIGHT_FRONT_TIRE_PRESSURE";
    public static final String RIGHT_REAR_TIRE = "RIGHT_REAR_TIRE_PRESSURE";

    public static final String LEFT_FRONT_TEMP = "LEFT_FRONT_TEMP";
    public static final String LEFT_REAR_TEMP = "LEFT_REAR_TEMP";
    public static final String RIGHT_FRONT_TEMP = "RIGHT_FRONT_TEMP";
    public static final String RIGHT_REAR_TEMP = "RIGHT_REAR_TEMP";

    public static final String LEFT_FRONT_ERROR = "LEFT_FRONT_ERROR";
    public static final String LEFT_REAR_ERROR = "LEFT_REAR_ERROR";
    public static final String RIGHT_FRONT_ERROR = "RIGHT_FRONT_ERROR";
    public static final String RIGHT_REAR_ERROR = "RIGHT_REAR_ERROR";

    /** 收到的广播频率 */
    public static final String ACTION_SPEED = "com.android.hrnet.action.ACTION_SPEED";
    public static final String ACTION_SPEED1 = "com.android.hrnet.action.ACTION_SPEED1";
    public static final String ACTION_TIME = "com.android.hrnet.action.ACTION_TIME";
    public static final String ACTION_MSG = "com.android.hrnet.action.ACTION_MSG";
    /**
     * ACTION_DATA is the one action this class registers for itself (in onCreate); its broadcasts
     * reach onReceive.
     */
    public static final String ACTION_DATA = "com.android.hrnet.action.ACTION_DATA";

    public static final String ACTION_NO_SPEAK = "com.android.hrnet.action.ACTION_NO_SPEAK";
    public static final String ACTION_BEGIN_SPEAK = "com.android.hrnet.action.ACTION_BEGIN_SPEAK";
    public static final String ACTION_END_SPEAK = "com.android.hrnet.action.ACTION_END_SPEAK";
    public static final String ACTION_BEGIN_LISTEN = "com.android.hrnet.action.ACTION_BEGIN_LISTEN";
    public static final String ACTION_END_LISTEN = "com.android.hrnet.action.ACTION_END_LISTEN";
    public static final String ACTION_VOICE_CLOSE_AGAIN = "com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN";
    public static final String ACTION_VOICE_CLOSE_UNOPNE = "com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE";

    public static final String ACTION_VOICE_ERROR = "com.android.hrnet.action.ACTION_VOICE_ERROR";
    public static final String ACTION_VOICE_DONE_NAVIGATION = "com.android.hrnet.action.ACTION_VOICE_DONE_NAVIGATION";
    /**
     * Log tag used by the tyre and scan callbacks.
     */
    public static final String TAG = "TAG";
    /**
     * 语音是否打开
     **/
    public static final int WHAT_ISOPEN_VOICE = 9800;
    /**
     * Window features must be requested before any content is set, so the no-title and fullscreen
     * setup comes first. initFindView and initData run before PreferenceUtil.init and before
     * toastUtils, brightnessSettings, deviceIdMap and handlerHolder are created, so those hooks
     * cannot use them yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This is the class's own abstract hook, with no arguments, in which each subclass sets
        // its layout.
        setContentView();
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 查找view
        initFindView();
        // 初始化数据
        initData();
        // 注册广播接收者
        registerReceiver(ACTION_DATA);
        // 初始化首选项
        PreferenceUtil.init(this);
        bundle = new Bundle();
        // 初始化组件
        toastUtils = new ToastUtils(this);
        stringBuilder = new StringBuilder();
        singleBuilder = new StringBuilder();
        brightnessSettings = new BrightnessSettings();
        deviceIdMap = new EnumMap<Config.DevicePosition, String>(Config.DevicePosition.class);
        // Only the two message codes below are acted on; any other code is ignored.
        handlerHolder = new HandlerUtils.HandlerHolder(new HandlerUtils.OnReceiveMessageListener() {
            @Override
            public void handlerMessage(Message msg) {
                switch (msg.what) {
                    case IS_REGISTER_MYSCANSERVICE:
                        beginScanDeviceInfo();
                        break;
                    case IS_TPMS_WARN:
                        // Each message carries its own wheel (obj) along with its reading.
                        bundle.putSerializable(DATA, msg.getData().getSerializable(DATA));
                        // msg.obj is the wheel position the warning was queued for, stored here in
                        // its string form.
                        bundle.putString(MSG, String.valueOf(msg.obj));
                        IntentUtils.gotoActivity(BaseActivity.this, TpmsActivity.class, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
        // Binding comes last, after handlerHolder and deviceIdMap exist, because
        // onServiceConnected and the scan it triggers use both.
        bindScanService();
    }

    /**
     * Starts a scan only when the id map has entries, AppUtils.noId reports false for it, the
     * service is bound and Bluetooth is on; otherwise it does nothing until the next
     * IS_REGISTER_MYSCANSERVICE. Before onResume first fills the map, the map is empty and no scan
     * starts.
     */
    private void beginScanDeviceInfo() {
        if (!deviceIdMap.isEmpty() && !AppUtils.noId(deviceIdMap)) {
            if (myScanService != null) {
                if (myScanService.isBLEEnabled()) {
                    myScanService.startScan(deviceIdMap);
                }
            }
        }
    }


    /**
     * 设置布局文件
     **/
    protected abstract void setContentView();

    /**
     * 查找view
     **/
    protected void initFindView() {
    }

    /**
     * 初始化数据
     **/
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 自定义换语言
        switchLanguage(PreferenceUtil.getString("tag_language_change", "zh_simple"));
        HUDApplication.setFirstUnSpeakTime(0);
        // EventBus注册
        EventBusUtils.registerEventBus(this);
        //设置蓝牙列表
        setDeviceIdMap();
        // Before the service connects myScanService is null, and onServiceConnected raises the
        // prompt instead. A user who declined it is not asked again on every return.
        if (myScanService != null && !myScanService.isBLEEnabled() && !isBLEDeclined) {
            showBLEDialog();
        }
    }

    /**
     * All four entries are always overwritten, so after the first resume the map is never empty;
     * missing preferences become empty strings.
     */
    private void setDeviceIdMap() {
        deviceIdMap.put(Config.DevicePosition.LEFT_FRONT, PreferenceUtil.getString(LEFT_FRONT, ""));// 列表1
        deviceIdMap.put(Config.DevicePosition.LEFT_REAR, PreferenceUtil.getString(LEFT_REAR, ""));// 列表2
        deviceIdMap.put(Config.DevicePosition.RIGHT_FRONT, PreferenceUtil.getString(RIGHT_FRONT, ""));// 列表3
        deviceIdMap.put(Config.DevicePosition.RIGHT_REAR, PreferenceUtil.getString(RIGHT_REAR, ""));// 列表4
    }

    /***
     * bindService and  register onGetTyreInfo
     *
     */
    private void bindScanService() {
        // start and bind service
        Intent intent = new Intent(this, MyScanService.class);
        // Starting the service as well as binding it keeps it running after onDestroy unbinds,
        // until something stops it.
        startService(intent);
        // Flags 0 omit BIND_AUTO_CREATE, so the binding does not create the service itself and
        // relies on the startService call above.
        bindService(intent, myServiceConnection, 0);
    }

    /**
     * Opens the system prompt to turn Bluetooth on; the user's answer comes back to
     * onActivityResult under REQUEST_ENABLE_BT.
     */
    private void showBLEDialog() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);// 设置同意或者不同意的回调
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a refusal sets the flag; accepting leaves it false. Nothing in this class clears it
        // once set.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            isBLEDeclined = true;
        }
    }

    private ServiceConnection myServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //this is myScanService unity scan service,it is convenience
            myScanService = (MyScanService) ((ScanService.LocalBinder) service).getScanService();
            // From here on, this activity receives the service's tyre readings and scan callbacks.
            myScanService.setListener(BaseActivity.this);
            // The scan start is posted through the handler rather than called directly;
            // beginScanDeviceInfo then checks the ids and Bluetooth state.
            handlerHolder.sendEmptyMessage(IS_REGISTER_MYSCANSERVICE);
            if (!myScanService.isBLEEnabled()) {
                showBLEDialog();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, onResume, beginScanDeviceInfo and onDestroy all skip the
            // service.
            myScanService = null;
        }
    };

    /**
     * Final, so no subclass can change the exit steps. The exit animation is set right after
     * finishing the activity.
     */
    @Override
    public final void finish() {
        super.finish();
        AppUtils.stopListnerAndVoiceSpeak();
        // When HUDService is still running at exit, HUDApplication is told so through
        // setIsStartService(true).
        if (AppUtils.isServiceRunning(this, HUDService.class.getName())) {
            HUDApplication.setIsStartService(true);
        }
        overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // EventBus解除注册
        EventBusUtils.unRegisterEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds on every destroy, matching the bindService call that onCreate always makes.
        unbindService(myServiceConnection);
        // mReceiver is registered in onCreate; once unregisterReceiver() was called it is not
        // unregistered again.
        if (isReceiverRegistered) {
            unregisterReceiver(mReceiver);
        }
        if (toastUtils != null) {
            toastUtils.cancel();
        }
        if (myScanService != null) {
            // Stops the scan this activity's service connection may have started.
            myScanService.stopScan();
        }
    }

    /**
     * Hook for subclasses: receives ACTION_DATA broadcasts and those of any action passed to
     * registerReceiver(String).
     */
    protected void onReceive(Context context, Intent intent) {

    }

    /**
     * 注册广播的接收者
     **/
    protected void registerReceiver(String action) {
        // Each call registers mReceiver for one action and sets the flag, so onDestroy knows to
        // unregister it.
        IntentFilter intentFilter = new IntentFilter(action);
        registerReceiver(mReceiver, intentFilter);
        isReceiverRegistered = true;
    }

    /**
     * After this, onDestroy leaves the receiver alone, because it is no longer registered.
     */
    protected void unregisterReceiver() {
        // unregisterReceiver throws IllegalArgumentException when mReceiver is not registered, so
        // call this only while it is.
        unregisterReceiver(mReceiver);
        isReceiverRegistered = false;
    }

    /**
     * 接收广播
     **/
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes every broadcast to the activity's overridable onReceive.
            BaseActivity.this.onReceive(context, intent);
        }
    };

    /**
     * EventBus消息处理
     **/
    @Subscribe
    public void onEventMainThread(EventBusType eventBusType) {

    }

    /**
     * Both onEventMainThread overloads are empty EventBus subscribers for subclasses to override;
     * they only get events while registered, between onResume and onPause.
     */
    @Subscribe
    public void onEventMainThread(String actionType) {

    }

    /**
     * 切换语言
     **/
    protected void switchLanguage(String language) {
        Resources resources = this.getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        // Only the exact value "en" selects English. updateConfiguration changes this context's
        // resources, so views already inflated keep their old text until reloaded.
        if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        }
        resources.updateConfiguration(config, dm);
        // The choice is saved back, so the next onResume applies the same language.
        PreferenceUtil.commitString("tag_language_change", language);
    }

    @Override
    public void onGetBindDevice(String deviceId) {

    }

    @Override
    public void onGetTyreInfo(Config.DevicePosition devicePosition, String deviceId, TyreInfo info) {
        // Every reading is logged, even those that queue no warning.
        LogUtils.e(TAG, info.toString());
        // No warning is scheduled while the sensor binding screen is in the foreground, nor while
        // the alarm switch is off (a missing value counts as on, as the settings screen shows it).
        if (!AppUtils.isForeground(this, BindNewEquipmentActivity.class.getName())
                && TextUtils.equals(String.valueOf(true), PreferenceUtil.getString(HUDApplication.TAG_TPMS_ALARM_SWITCH, String.valueOf(true)))) {
            // A warning is queued only when the reading's state text matches none of normal,
            // start, wake_up or unknown. For example, a state that maps to some other string
            // passes all four checks and queues a warning.
            if (!TextUtils.equals(getResources().getString(R.string.normal), AppUtils.getDeviceState(info.getDeviceState(), this)) &&
                    !TextUtils.equals(getResources().getString(R.string.start), AppUtils.getDeviceState(info.getDeviceState(), this)) &&
                    !TextUtils.equals(getResources().getString(R.string.wake_up), AppUtils.getDeviceState(info.getDeviceState(), this)) &&
                    !TextUtils.equals(getResources().getString(R.string.unknown), AppUtils.getDeviceState(info.getDeviceState(), this))) {
                // DELAYMILIS = 30 * 60 * 1000 = 1,800,000 ms, so the warning screen opens 30
                // minutes later. A wheel that already has a warning queued queues no other.
                if (!handlerHolder.hasMessages(IS_TPMS_WARN, devicePosition)) {
                    Message msg = Message.obtain();
                    msg.what = IS_TPMS_WARN;
                    // hasMessages(what, object) matches obj by identity; each wheel position is a
                    // single enum constant, so the check above finds this wheel's pending warning
                    // and no other wheel's.
                    msg.obj = devicePosition;
                    // The reading travels in the message's data bundle, and the handler copies it
                    // into the warning bundle under DATA.
                    msg.getData().putSerializable(DATA, info);
                    handlerHolder.sendMessageDelayed(msg, DELAYMILIS);
                }
            }
        }
    }


    @Override
    public void onStartScan(boolean isNullDeviceId) {
        LogUtils.e(TAG, "BaseActivity_onStartScan");
    }

    @Override
    public void onStopScan() {
        LogUtils.e(TAG, "BaseActivity_onStopScan");
        // When a scan stops, a new scan start is posted at once, so scanning resumes whenever
        // beginScanDeviceInfo's conditions hold.
        handlerHolder.sendEmptyMessage(IS_REGISTER_MYSCANSERVICE);
    }

    /**
     * The four Bluetooth state callbacks do nothing here; subclasses override the ones they need.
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
}
