/*
 * Runs the in-car heads-up navigation screen. It hosts a map fragment beside one of two navigation
 * fragments, picked by the cached map type, where 1 uses the Amap fragment and 2 uses the Google
 * fragment. It shows the clock, speed, remaining distance and remaining time, and handles voice
 * commands. Speed arrives through broadcasts and, for map type 2, through GPS location updates,
 * which also move the map marker. For map type 2 the static Data object is saved to shared
 * preferences as JSON in onPause and read back in onResume. The voice-enabled flag is saved when
 * the screen opens and restored when it closes.
 */
package com.bellanor.hud.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.github.anastr.speedviewlib.base.Speedometer;
import com.google.gson.Gson;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.fragment.AmapNavigationFragment;
import com.bellanor.hud.fragment.GoogleNavigationFragment;
import com.bellanor.hud.fragment.MapBoxFragment;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.service.Data;
import com.bellanor.hud.service.GpsServices;
import com.bellanor.hud.service.HudSpeedService;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.CacheHelper;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.GPSUtil;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.until.SystemUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click handler, GPS location listener and GPS status listener, so the
 * registrations made in onResume and removed in onPause all point back to this instance.
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener, LocationListener, GpsStatus.Listener  {

    // =============================  Member attributes ================================

    private LinearLayout activityNavigation;
    /**
     * Right-side toggle button; its background image shows which of the two display modes is
     * active.
     */
    private ImageView ivNavigation;
    /**
     * True means the left panel is hidden and the title shows map_a2; false means the left panel
     * is visible and the title shows map_a1. Both the right button and voice commands change it,
     * and the active navigation fragment is told each time.
     */
    private boolean isNavigation;
    private MapBoxFragment mapBoxFragment;
    /**
     * Integer passed in under the intent extra "data" (0 if absent) and forwarded unchanged to the
     * navigation fragment in its arguments bundle.
     */
    private int index;
    /**
     * Bound to the same view id as mTvNavigationTitle, so both fields refer to one TextView.
     */
    private TextView tvOnClick;
    /**
     * Left-hand panel, brought to the front in onCreate so it stays above the fragment containers.
     */
    private LinearLayout llLeft;
    private TextView tvTime,tvHour,tvKm,tvHour1,tvKm1;    //HUD顶部标题(时间、小时、分钟、公里)
    /**
     * Needle dial for speed in km/h, limited to 0–360.
     */
    Speedometer speedometer;      //HUD右侧速度表
    
    /**
     * EventBus message telling the navigation fragment and the home screen to turn voice control
     * on.
     */
    public static final String AMAP_OPEN_VOICE = "Amap_open_voice";
    /**
     * EventBus message telling the navigation fragment and the home screen to turn voice control
     * off. It is sent on resume, on a long silence and on "goodbye".
     */
    public static final String AMAP_CLOSE_VOICE = "Amap_Close_voice";

    private GoogleNavigationFragment googleNavigationFragment;  // Google界面片段
    private AmapNavigationFragment amapNavigationFragment;      // 高德界面片段
    private LocationManager mLocationManager;                   // 定位管理
    private ImageView mIvBack;                            // 返回视图
    /**
     * Remaining distance last received by UpdateUI. UpdateUI divides it by 1000 to show the km
     * figure; upDrawLine and upGoogleDrawLine reset it to 0.
     */
    private int mDistance;                              // 距离
    /**
     * Remaining time in seconds last received by UpdateUI; it is reset to 0 when a new route line
     * is drawn.
     */
    private int mTime;                                  // 时间
    private TextView mTvNavigationTitle;                          // 标题
    /**
     * Map provider read from the cache in onCreate. 1 means Amap with HudSpeedService and 2 means
     * Google with GpsServices and GPS listeners; most lifecycle methods branch on it.
     */
    private int mMapType;                               // 地图类型
    /**
     * Static, so the GPS data object outlives a single instance of this activity and other classes
     * can read it through getData.
     */
    private static Data data;                           // 数据对象
    private Data.onGpsServiceUpdate onGpsServiceUpdate;
    /**
     * Default shared preferences. They hold the serialized Data under key "data" and the
     * "miles_per_hour" unit switch; they are only obtained when the map type is 2.
     */
    private SharedPreferences sharedPreferences;        // 共享首选项
    private String name;                                // 名称

    // =============================  Activity lifecycle ================================

    @Override
    protected void setContentView() {
    }

    /**
     * Builds the screen in a fixed order. It binds the views and sets up the dial, adds the map
     * fragment, then adds the provider-specific navigation fragment and starts its service, then
     * wires the click listeners and registers for the time and speed broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        /** 保持屏幕常亮 */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /** 如果当前语音是开启的，则打开语音 */
        AppUtils.voiceListenerMethod();

        // The title view is looked up before any clicks or voice commands can change its text.
        mTvNavigationTitle = findViewById(R.id.tv_onclick);
        llLeft = findViewById(R.id.ll_left);
        mIvBack = findViewById(R.id.an_iv_back);
        mIvBack.setOnClickListener(this);
        llLeft.bringToFront();
        /** 获取上一个Activity传过来的数据 */
        index = getIntent().getIntExtra("data", 0);
        tvTime = findViewById(R.id.tv_time);
        tvKm = findViewById(R.id.tv_km);
        tvHour = findViewById(R.id.tv_hour);
        tvKm1 = findViewById(R.id.tv_km1);
        tvHour1 = findViewById(R.id.tv_hour1);
        speedometer = findViewById(R.id.speedometer);
        // Tremble makes the needle jitter slightly around the value; a maximum of 360 sets the
        // dial's upper bound in km/h.
        speedometer.setWithTremble(true);
        speedometer.setMaxSpeed(360);
        speedometer.setUnitUnderSpeedText(true);
        /** 显示地图界面的片段 */
        FragmentTransaction mapTransaction = getSupportFragmentManager().beginTransaction();
        // The map fragment is always added, in its own transaction, whatever the map type; later
        // location and route updates are all sent to this instance.
        mapBoxFragment = new MapBoxFragment();
        mapTransaction.add(R.id.fragment_map, mapBoxFragment);
        mapTransaction.commit();
        /** 加载地图或立即导航 */
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The cached map type is unboxed into an int. Any value other than 1 or 2 adds no
        // navigation fragment and starts no service in this method.
        mMapType = CacheHelper.readObject(this, "mapType", Integer.class);
        Bundle bundle=new Bundle();
        // The caller's index travels to the navigation fragment through its arguments under the
        // same "data" key.
        bundle.putInt("data",index);
        if (mMapType == 1) {
            amapNavigationFragment = new AmapNavigationFragment();
            amapNavigationFragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, amapNavigationFragment);
            // Amap mode takes its speed from HudSpeedService rather than from this activity's
            // location listener; onDestroy stops that service.
            startService(new Intent(this, HudSpeedService.class));
        } else if (mMapType == 2){
            googleNavigationFragment = new GoogleNavigationFragment();
            googleNavigationFragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, googleNavigationFragment);
            // Google mode creates a fresh Data object and prepares the preferences and
            // LocationManager that onResume and onPause rely on. onResume calls methods on these
            // fields, so they must be set here first.
            data = new Data(onGpsServiceUpdate);
            /** 获取共享首选项 */
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            /** 获取位置管理 */
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            /** 启动位置服务 */
            startService( new Intent(getBaseContext(),GpsServices.class) );
        }
        // Committing here attaches the navigation fragment, or commits an empty transaction if the
        // map type is neither 1 nor 2.
        transaction.commit();
        activityNavigation = findViewById(R.id.activity_navigation);
        tvOnClick = findViewById(R.id.tv_onclick);
        tvOnClick.setOnClickListener(this);
        activityNavigation.setOnClickListener(this);

        ivNavigation = findViewById(R.id.iv_navigation_right);
        ivNavigation.setOnClickListener(this);
        // Tells the application that the arrival state is true when this screen opens.
        HUDApplication.setArrivals(true);

        // Starts the dial at 0 before any speed broadcast arrives.
        UpdateSpeed(0);
        // Each registered action is dispatched to onReceive, which chooses its work by comparing
        // the intent action.
        registerReceiver("com.android.hrnet.action.ACTION_TIME");
        registerReceiver("com.android.hrnet.action.ACTION_SPEED");
    }

    /**
     * A time tick rewrites the clock with the current device time as HH:mm. A speed broadcast
     * carries a float in metres per second, which is multiplied by 3.6 to give km/h; for example,
     * 10 m/s moves the needle to 36.
     */
    @Override
    protected void onReceive(Context mContext, Intent mIntent) {
        super.onReceive(mContext, mIntent);
        if ("com.android.hrnet.action.ACTION_TIME".equals(mIntent.getAction())){
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date(System.currentTimeMillis());  //获取当前时间
            tvTime.setText(formatter.format(curDate));
        }else if ("com.android.hrnet.action.ACTION_SPEED".equals(mIntent.getAction())){
            float speed = mIntent.getFloatExtra("data",0);
            UpdateSpeed(speed * 3.6f);
        }

    }

    /**
     * Animates the needle to a value in km/h; both broadcasts and GPS fixes call it.
     */
    public void UpdateSpeed(float value){
        speedometer.speedTo(value);
    }
    /**
     * Stores the latest remaining distance and time and then redraws the top bar on the UI thread.
     * Every branch assigns the new arguments, so the shown values always follow the latest call.
     * It can be called from a background thread because the view changes run through
     * runOnUiThread.
     */
    public void UpdateUI(int leftDistance,int time) {
        /** 更新显示里程 */
        if( mDistance > 0 ){
            if ( mDistance > 500 && mDistance > leftDistance) {
                mDistance = leftDistance;
            }
            else
                mDistance = leftDistance;
        }
        else {
            mDistance = leftDistance;
        }
        /** 更新显示时间(单位是秒) */
        if( mTime > 0 ){
            if ( mTime > 60 && mTime > time) {
                mTime = time;
            }
            else
                mTime = time;
        }else{
            mTime = time;
        }
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // From 1000 up, the distance is shown with one decimal beside the map_km label.
                // For example, 1500 becomes "1.5" and 1000 becomes "1.0". Below 1000 the raw
                // integer is shown beside the map_mi label, so 800 shows "800".
                if(mDistance>=1000){
                    DecimalFormat df = new DecimalFormat("#.0");
                    tvKm.setText(String.valueOf(df.format(Double.valueOf(mDistance) / 1000)));
                    tvKm1.setText(getString(R.string.map_km));
                }else{
                    tvKm.setText(String.valueOf(mDistance));
                    tvKm1.setText(getString(R.string.map_mi));
                }
                // From one hour up, tvHour gets whole hours and tvHour1 gets the remaining
                // minutes, e.g. 3725 s → 1 and 2. Below one hour tvHour is emptied and tvHour1
                // gets the minutes, e.g. 125 s → 2.
                if(mTime>=3600){
                    tvHour.setText(String.valueOf((mTime/60)/60));
                    tvHour1.setText(String.valueOf((mTime/60)%60));
                }else{
                    tvHour.setText("");
                    tvHour1.setText(String.valueOf(mTime/60));
                }
            }
        });

    }
    /**
     * Passes a fix to the map fragment on a new background thread, so every call creates a thread
     * and calls may reach the fragment in any order.
     */
    public void upLoction(final android.location.Location location){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mapBoxFragment.upLoction(location);
            }
        }).start();
    }

    /**
     * Same as the one-argument form, but it also passes a direction value to the map fragment.
     */
    public void upLoction(final android.location.Location location, int direction) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mapBoxFragment.upLoction(location,direction);
            }
        }).start();
    }

    /**
     * Route from the Amap side. The stored distance and time are cleared first so the next
     * UpdateUI starts from zero for the new route; the fragment then draws the line on a
     * background thread.
     */
    public void upDrawLine(final List<NaviLatLng> coordList){
        //每次调用，都把距离和时间置成零
        mDistance = 0;
        mTime = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mapBoxFragment.upDrawLine(coordList);
            }
        }).start();
    }

    /**
     * Google counterpart of upDrawLine, which takes LatLng points instead of NaviLatLng.
     */
    public void upGoogleDrawLine(final List<LatLng> coordList){
        //每次调用，都把距离和时间置成零
        mDistance = 0;
        mTime = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mapBoxFragment.upGoogleDrawLine(coordList);
            }
        }).start();
    }

    /**
     * On every resume it announces a return from another screen if one was flagged. It then saves
     * the current voice switch as a string, turns voice off and tells the navigation fragment to
     * stop listening. For map type 2 it also restores the GPS data and registers for location and
     * satellite updates.
     */
    @Override
    public void onResume( ) {
        super.onResume( );
        if (HUDApplication.getIsOpenVoiceBackNavigation()) {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.other_service));
        }
        AppUtils.onResumeMirrorView(activityNavigation);
        // This saved value is what the back button, onBackPressed and onDestroy parse to restore
        // the voice switch, with "true" as the default.
        PreferenceUtil.commitString("tag_is_open_voice", String.valueOf(HUDApplication.getIsOpenVoice()));    // 声音开关临时存储
        HUDApplication.setIsOpenVoice(false);
        EventBusUtils.sendEvent(AMAP_CLOSE_VOICE);
        if( mMapType == 1 ){
        }
        else if( mMapType == 2 ){
            // While the GPS service is not running, the Data object is rebuilt from the JSON that
            // onPause stored under "data". While it is running, the existing static instance is
            // kept.
            if( !data.isRunning() ){
                Gson gson = new Gson();
                String json = sharedPreferences.getString("data", "");
                data = gson.fromJson(json, Data.class);
            }
            // Deserialization can give null, so a fresh object is created; otherwise the update
            // callback is attached to the existing object.
            if ( data == null){
                data = new Data(onGpsServiceUpdate);
            }
            else
                data.setOnGpsServiceUpdate(onGpsServiceUpdate);
            // Only registers when the device lists a GPS provider at all; otherwise a warning is
            // logged and no location updates arrive.
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // If neither location permission is granted, the method returns here and also
                    // skips adding the GPS status listener below.
                    return;
                }
                /** 请求位置更新 */
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, this);
            } else {
                Log.w("MainActivity", "No GPS location provider found. GPS data display will not be available.");
            }
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            }
            // Satellite status events then reach onGpsStatusChanged, which starts or stops
            // GpsServices.
            mLocationManager.addGpsStatusListener(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the value that onSaveInstanceState put under "name".
        name = savedInstanceState.getString("name");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("name","demo_user");
        super.onSaveInstanceState(outState);
    }

    // =============================  Click Method ================================

    @Override
    public void onClick(View v) {
        // Tapping the root layout or the title both call the mirror-view toggle on the root
        // layout.
        switch (v.getId()) {
            case R.id.activity_navigation:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.onClickMirrorView(activityNavigation);
                    }
                });
                break;
            case R.id.tv_onclick:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.onClickMirrorView(activityNavigation);
                    }
                });
                break;
            /** 右侧点击 */
            case R.id.iv_navigation_right:
                // Flips the display mode. The button image, the left panel and the title always
                // change together, and then the fragment matching the map type is updated.
                if (isNavigation) {
                    isNavigation = false;
                    ivNavigation.setBackgroundResource(R.mipmap.ic_navigation_right_one);
                    llLeft.setVisibility(View.VISIBLE);
                    mTvNavigationTitle.setText(getResources().getString(R.string.map_a1));
                } else {
                    isNavigation = true;
                    ivNavigation.setBackgroundResource(R.mipmap.ic_navigation_right_two);
                    llLeft.setVisibility(View.GONE);
                    mTvNavigationTitle.setText(getResources().getString(R.string.map_a2));
                }
                if( mMapType == 1 )
                {
                    amapNavigationFragment.updataRightUI(isNavigation);
                }
                else if( mMapType == 2 )
                {
                    googleNavigationFragment.updataRightUI(isNavigation);
                }
                break;
            case R.id.an_iv_back:
                // Closes the screen and then restores the voice switch that onResume saved.
                finish();
                HUDApplication.setIsOpenVoice(Boolean.parseBoolean(PreferenceUtil.getString("tag_is_open_voice", "true")));
                break;
        }
    }


    // =============================  EventBus callback ================================
    @Override
    public void onEventMainThread(EventBusType mainEB) {
        super.onEventMainThread(mainEB);
        // Each recognition result replaces the builders' previous contents: the multi-candidate
        // text goes into stringBuilder and the single best text into singleBuilder. The
        // multi-candidate text, with spaces removed and lower-cased, is then matched against
        // commands.
        if (mainEB instanceof EventBusType) {
            //更新UI时候,将StringBuilder的指针移动到第一位,防止进行字符串拼接不断追加内容
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            stringBuilder.append(JsonParser.parseIatMultipleResult(mainEB.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(mainEB.getResults().getResultString()));
            doListenerResult(stringBuilder.toString().replace(" ","").toLowerCase());
        }

    }

    @Override
    public void onEventMainThread(String action) {
        super.onEventMainThread(action);
        // After long silence with voice control on, voice is turned off, the first-silence time is
        // reset to 0 and the close-again flag is set. The navigation fragment is told to close
        // voice. In both branches listening restarts, so wake words can still be heard.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", action)) {            //如果长时间无响应,那么关闭语音功能
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0);
                HUDApplication.setIsVoiceCloseAgain(true);
                /** 通知高德和首页关闭语音 */
                EventBusUtils.sendEvent(AMAP_CLOSE_VOICE);
                AppUtils.voiceListenerMethod();
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", action)) {
            /** 监听到再见,那么再等待唤醒 */
            HUDApplication.setIsSayGoodBye(false);
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", action)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", action)) {
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_DONE_NAVIGATION", action)) {
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", action)) {
            // A recognition error shows a short network-error toast and then restarts listening.
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            AppUtils.voiceListenerMethod();
        }
    }

    // =============================  Voice operation methods ================================


    private void doListenerResult( String str ) {
        // With voice on, the text is checked against commands in a fixed order: telephone, tire
        // pressure, map_a1, map_a2, back, goodbye. The first match wins, so text containing two
        // command words runs only the earlier one. Each test accepts an exact or contained match
        // of either the raw text or its pinyin.
        if (HUDApplication.getIsOpenVoice()) {
            if (str.equalsIgnoreCase(getResources().getString(R.string.telephone).toLowerCase().replace(" ", "")) ||
                    str.contains(getResources().getString(R.string.telephone).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.telephone)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.telephone)).toLowerCase().replace(" ", "")) ) {
                /** 拨打电话 */
                AppUtils.voiceListenerMethod();
                // The flag makes onResume speak the return message when the user comes back from
                // the telephone screen.
                HUDApplication.setIsOpenVoiceBackNavigation(true);
                IntentUtils.gotoActivity(this, TelephoneActivity.class);
            } else if (str.equalsIgnoreCase(getResources().getString(R.string.tire_pressure).toLowerCase().replace(" ", "")) ||
                    str.contains(getResources().getString(R.string.tire_pressure).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.tire_pressure)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.tire_pressure)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(singleBuilder.toString().trim()).toLowerCase().contains(PinYinUtils.getPinYin(getResources().getString(R.string.tire_pressure2)).toLowerCase())) {
                /** 胎压检测 */
                HUDApplication.setIsOpenVoiceBackNavigation(true);
                AppUtils.voiceListenerMethod();
                IntentUtils.gotoActivity(this, TpmsActivity.class);
            } else if (str.equalsIgnoreCase(getResources().getString(R.string.map_a1).toLowerCase().replace(" ", "")) ||
                    str.contains(getResources().getString(R.string.map_a1).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.map_a1)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_a1)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_a11)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_a111)).toLowerCase().replace(" ", ""))) {
                /** 恢复界面 */
                isNavigation = true;
                ivNavigation.setBackgroundResource(R.mipmap.ic_navigation_right_two);
                mTvNavigationTitle.setText(getResources().getString(R.string.map_a2));
                llLeft.setVisibility(View.GONE);
                if( mMapType == 1 ){
                    amapNavigationFragment.updataRightUI(isNavigation);
                }
                else if( mMapType == 2 ){
                    googleNavigationFragment.updataRightUI(isNavigation);
                }
                AppUtils.voiceListenerMethod();
            } else if (str.equalsIgnoreCase(getResources().getString(R.string.map_a2).toLowerCase().replace(" ", "")) ||
                    str.contains(getResources().getString(R.string.map_a2).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.map_a2)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_a2)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_a22)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.map_a222)).toLowerCase().replace(" ", ""))) {
                /** 地图界面 */
                isNavigation = false;
                ivNavigation.setBackgroundResource(R.mipmap.ic_navigation_right_one);
                mTvNavigationTitle.setText(getResources().getString(R.string.map_a1));
                llLeft.setVisibility(View.VISIBLE);
                if( mMapType == 1 ){
                    amapNavigationFragment.updataRightUI(isNavigation);
                }
                else if( mMapType == 2 ){
                    googleNavigationFragment.updataRightUI(isNavigation);
                }
                AppUtils.voiceListenerMethod();
            } else if (str.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", "")) ||
                    str.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", "")) ) {
                /** 返回 */
                finish();
                AppUtils.voiceListenerMethod();
            } else if (stringBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", "")) ||
                    stringBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(stringBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(stringBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", "")) ||
                    stringBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", "")) ||
                    stringBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", "")) ||
                    str.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                /** 再见 */
                HUDApplication.setIsOpenVoice(false);
                // Voice is turned off and the navigation fragment is told. Only a spoken reminder
                // about the wake word follows, with no call to restart the listener.
                HUDApplication.setIsSayGoodBye(true);
                /** 通知高德和首页关闭语音 */
                EventBusUtils.sendEvent(AMAP_CLOSE_VOICE);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.remember_wake));
            } else {
                /** 开始运行 */
                AppUtils.voiceListenerMethod();
            }
        } else {
            // With voice off only the wake phrase is acted on, including a pinyin check of hello2
            // on the single best result. Any other text just restarts listening.
            if (str.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", "")) ||
                    str.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(str).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", "")) ||
                    PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase()) ||
                    PinYinUtils.getPinYin(str.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))){
                /** 打开语音 */
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                AppUtils.voiceSpeakMethod(getResources().getString(R.string.open_voice_control));
                EventBusUtils.sendEvent(AMAP_OPEN_VOICE);
            } else {
                /** 开始运行 */
                AppUtils.voiceListenerMethod();
            }
        }
    }

    // =============================  Activity operation methods ================================

    @Override
    protected void onPause() {
        super.onPause();
        // Only Google mode registered listeners. If either permission is granted, they are removed
        // and Data is serialized under "data" with a synchronous commit, so the next onResume can
        // read it back.
        if( mMapType == 2 ){
            if( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ){
                mLocationManager.removeUpdates(this);
                mLocationManager.removeGpsStatusListener(this);
                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                Gson gson = new Gson();
                String json = gson.toJson(data);
                prefsEditor.putString("data", json);
                prefsEditor.commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the voice switch saved by onResume, treating a missing value as on.
        HUDApplication.setIsOpenVoice(Boolean.parseBoolean(PreferenceUtil.getString("tag_is_open_voice", "true")));
        // Stops the service that onCreate started for this map type. Any type other than 2 stops
        // HudSpeedService.
        if( mMapType == 2 ){
            stopService(new Intent(getBaseContext(), GpsServices.class));
        }
        else
        {
            stopService(new Intent(getBaseContext(), HudSpeedService.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HUDApplication.setIsOpenVoice(Boolean.parseBoolean(PreferenceUtil.getString("tag_is_open_voice", "true")));
    }

    /**
     * Runs only for Google mode, where onResume registered it. Each fix with speed drives the
     * dial, updates the shared start position and speed, sends the speed as a broadcast and moves
     * the map marker.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location.hasAccuracy()) {
            SpannableString s = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
            s.setSpan(new RelativeSizeSpan(0.75f), s.length() - 1, s.length(), 0);
        }

        if (location.hasSpeed()) {
            // Metres per second times 3.6 gives km/h with no decimals. For example, 10 m/s gives
            // "36km/h", or with the miles setting 36 × 0.62137119 ≈ 22.4, which gives "22mi/h".
            String speedString = String.format(Locale.ENGLISH, "%.0f", location.getSpeed() * 3.6) + "km/h";

            if (sharedPreferences.getBoolean("miles_per_hour", false))
                speedString = String.format(Locale.ENGLISH, "%.0f", location.getSpeed() * 3.6 * 0.62137119) + "mi/h";

            SpannableString s = new SpannableString(speedString);
            // Both unit suffixes are four characters, so the last four characters, "km/h" or
            // "mi/h", are shrunk to a quarter size.
            s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4, s.length(), 0);

            speedometer.speedTo(location.getSpeed() * 3.6f);

            getResources().getConfiguration().locale.getCountry();
            // 中国境内将WGS84坐标转换为GCJ02坐标
            if (!TextUtils.isEmpty(SystemUtil.getCountryZipCode(this))
                    && SystemUtil.getCountryZipCode(this).equals("86")) {
                GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                HUDApplication.setStartLatitude(GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude())[0]);
                HUDApplication.setStartLongitude(GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude())[1]);
            } else {
                HUDApplication.setStartLatitude(location.getLatitude());
                HUDApplication.setStartLongitude(location.getLongitude());
            }
            // The speed is truncated to whole km/h. For example, 10.3 m/s is 37.08, stored and
            // broadcast as 37.
            HUDApplication.setSpeed((int) (location.getSpeed() * 3.6f));
            Intent mIntent = new Intent();
            mIntent.putExtra("data", (int) (location.getSpeed() * 3.6f));
            mIntent.setAction("com.android.hrnet.action.ACTION_SPEED1");
            sendBroadcast(mIntent);

            // The marker position comes from the possibly converted application coordinates, not
            // from the raw fix, and is handed to the map fragment off the UI thread.
            Location location1 = new Location("qwe");
            location1.setLatitude(HUDApplication.getStartLatitude());
            location1.setLongitude(HUDApplication.getStartLongitude());
            upLoction(location1);

        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onGpsStatusChanged(int event) {

        switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                }
                break;
            // Counts the satellites in view and those used in the fix. With 8 in view and 0 used,
            // the data is marked not running and GpsServices stops. Once any satellite is used
            // again while data is not running, the service restarts.
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                if( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                    int inFixCount = 0, inViewCount = 0;
                    Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
                    for (GpsSatellite sat : sats) {
                        inViewCount++;
                        if (sat.usedInFix()) {
                            inFixCount++;
                        }
                    }
                    // 没有参与定位的卫星时停止位置服务，重新有卫星参与定位时再启动
                    if (inFixCount == 0){
                        data.setRunning(false);
                        stopService(new Intent(getBaseContext(),GpsServices.class));
                    } else if (!data.isRunning()) {
                        startService(new Intent(getBaseContext(),GpsServices.class));
                    }
                }
                break;
        }
    }

    /**
     * Replaces the shared static Data with a new empty instance bound to the current update
     * callback.
     */
    public void resetData(){
        data = new Data(onGpsServiceUpdate);
    }

    /**
     * Returns the static instance, which may be one rebuilt from JSON in onResume rather than the
     * one created in onCreate.
     */
    public static Data getData(){
        return data;
    }
}
