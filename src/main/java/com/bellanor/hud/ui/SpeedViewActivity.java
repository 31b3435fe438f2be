/*
 * Shows a full-screen speedometer dial with a clock and a battery gauge, fed either by speed
 * broadcasts or by GPS fixes, and listens for a spoken wake phrase that opens MainActivity.
 * onCreate binds HUDService and, based on the cached "mapType", starts HudSpeedService (type 1) or
 * sets up Data, LocationManager and GpsServices (type 2); onDestroy stops the matching service and
 * unbinds. onResume and onPause work as a pair: they register and unregister the battery receiver,
 * start and cancel the 30-second clock tick, and for type 2 attach or detach the GPS listeners
 * while restoring or saving the static Data as JSON in shared preferences. Speech results arrive
 * through the two onEventMainThread handlers, which either restart listening or pass the text to
 * doListenerResult.
 */
package com.bellanor.hud.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anastr.speedviewlib.base.Speedometer;
import com.google.gson.Gson;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.service.Data;
import com.bellanor.hud.service.GpsServices;
import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.service.HudSpeedService;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.CacheHelper;
import com.bellanor.hud.until.HandlerUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.widget.BatteryLoading;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

public class SpeedViewActivity extends BaseActivity implements View.OnClickListener,
        LocationListener, GpsStatus.Listener, HandlerUtils.OnReceiveMessageListener {
    /**
     * Dial that receives every speed value, always in km/h, whether it comes from the speed
     * broadcast or from a GPS fix.
     */
    Speedometer speedometer;

    /**
     * Request code for the write-settings screen; onActivityResult matches it before setting
     * maximum brightness.
     */
    public static int REQUEST_CODE_WRITE_SETTINGS = 202;
    private ImageView mIvBack;
    private RelativeLayout mRlParent;
    private TextView mTvTime;
    private AVLoadingIndicatorView avi;
    /**
     * Clock refresh period in milliseconds (30 s), so the shown HH:mm time is at most half a
     * minute behind.
     */
    private static final long TAG_TIME = 30000l;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mBackKyeTime = 0l;
    private TextView mTvTitle;

    private HandlerUtils.HandlerHolder handlerHolder = null;
    private SharedPreferences sharedPreferences;
    /**
     * Static so that getData can hand the current trip data to other classes; in type 2 it is
     * replaced on resume by the copy saved at pause.
     */
    private static Data data;
    private LocationManager mLocationManager;
    /**
     * Speed source read from the cache in onCreate: 1 uses HudSpeedService broadcasts, 2 uses the
     * on-device GPS, and any other value starts neither source.
     */
    private int mMapType;

    /**
     * Left empty because onCreate sets the layout itself with
     * setContentView(R.layout.activity_speed_view).
     */
    @Override
    protected void setContentView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_view);
        // Keeps the display on while this screen is in front, since nobody touches the screen
        // while the dial is in use.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handlerHolder = new HandlerUtils.HandlerHolder(this);
        speedometer = findViewById(R.id.speedometer);
        mIvBack = findViewById(R.id.asv_iv_back);
        mRlParent = findViewById(R.id.activity_speed_view);
        mTvTime = findViewById(R.id.asv_tv_time);
        avi = findViewById(R.id.avi);
        mTvTitle = findViewById(R.id.am_tv_voice_control);
        mBatteryLoading = findViewById(R.id.asv_batteryloading);
        // The service is both started and bound, so it keeps running after unbind;
        // onServiceConnected plays the first voice prompt.
        Intent bindIntent = new Intent(this, HUDService.class);
        startService(bindIntent);
        bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        mRlParent.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        speedometer.setWithTremble(true);
        // The dial's range tops out at 360 km/h; speedTo calls receive km/h values.
        speedometer.setMaxSpeed(360);
        speedometer.setUnitUnderSpeedText(true);
        // Only types 1 and 2 start a source; types 2 and 1 also decide which service onDestroy
        // stops and whether onResume and onPause touch GPS.
        mMapType = CacheHelper.readObject(this, "mapType", Integer.class);
        if (mMapType == 1) {
            Intent hudSpeedService = new Intent(this, HudSpeedService.class);
            startService(hudSpeedService);
        } else if (mMapType == 2) {
            // Type 2 only: sharedPreferences and mLocationManager are set only here, so every GPS
            // or preference access elsewhere is guarded by mMapType == 2.
            data = new Data(onGpsServiceUpdate);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            startService(new Intent(getBaseContext(), GpsServices.class));
        }
        // Starts the needle at zero until the first speed arrives.
        speedometer.speedTo(0);
        // Subscribes to the speed action that onReceive converts and shows on the dial.
        registerReceiver("com.android.hrnet.action.ACTION_SPEED");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Speaks the wake reminder only when the activity is brought back with a new intent after
        // its first creation has been handled.
        if (!HUDApplication.getIsFirstCreateSpView()) {
            AppUtils.voiceSpeakMethod(getResources().getString(R.string.remember_wake));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        register();
        // On Android M and later, changing system brightness needs the write-settings grant, so
        // the user is sent to that screen first; onActivityResult sets the brightness once it is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
            } else {
                brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
            }
        }
        switchLanguage(PreferenceUtil.getString("tag_language_change", "zh_simple"));
        mTvTime.setText(AppUtils.getNowTimeString("HH:mm"));
        // Starts the clock chain: each message 101 redraws the time and posts the next one after
        // TAG_TIME; onPause removes the pending message so the chain stops.
        handlerHolder.sendEmptyMessageDelayed(101, TAG_TIME);
        AppUtils.onResumeMirrorView(mRlParent);
        HUDApplication.setIsOpenVoice(false);
        // Voice handling starts only after onServiceConnected has set the started flag; before
        // that the connection callback plays the prompt.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceListenerMethod();
            } else {
                // After a goodbye the reminder from onNewIntent listens when done; later resumes
                // listen here.
                if (HUDApplication.getIsFirstCreateSpView()) {
                    AppUtils.voiceListenerMethod();
                }
                // Marks the first creation as handled, so later onNewIntent calls speak the
                // reminder and later resumes listen here.
                HUDApplication.setIsFirstCreateSpView(true);
            }
        }
        if (mMapType == 2) {
            // A running Data instance is kept as is; otherwise the copy saved by onPause is loaded
            // from the "data" preference.
            if (!data.isRunning()) {
                Gson gson = new Gson();
                String json = sharedPreferences.getString("data", "");
                data = gson.fromJson(json, Data.class);
            }
            // Gson returns null for the empty default string, such as on the first run, so a fresh
            // Data is created in that case; a restored one gets its update callback set again
            // because it is not part of the saved JSON state.
            if (data == null)
                data = new Data(onGpsServiceUpdate);
            else
                data.setOnGpsServiceUpdate(onGpsServiceUpdate);
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                // Without either location permission the method returns here, so neither location
                // updates nor the GPS status listener are registered.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Asks for a fix at most every 1000 ms with no minimum distance, so speed updates
                // continue even while the vehicle stands still.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            } else {
                Log.w("MainActivity", "No GPS location provider found. GPS data display will not be available.");
            }
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                showGpsDisabledDialog();
            mLocationManager.addGpsStatusListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregister();
        // Stops the clock chain; onResume posts a new first message.
        handlerHolder.removeMessages(101);
        if (mMapType == 2) {
            // Without either location permission, pausing skips removing the listeners and saving
            // data.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLocationManager.removeUpdates(this);
            mLocationManager.removeGpsStatusListener(this);
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            Gson gson = new Gson();
            // Saves the whole Data object as JSON so onResume can restore it if it is no longer
            // running.
            String json = gson.toJson(data);
            prefsEditor.putString("data", json);
            prefsEditor.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any map type other than 2 takes the HudSpeedService branch, matching the service type 1
        // started in onCreate.
        if (mMapType == 2)
            stopService(new Intent(getBaseContext(), GpsServices.class));
        else
            stopService(new Intent(getBaseContext(), HudSpeedService.class));
        // Releases the binding made in onCreate; HUDService itself was also started, so unbinding
        // alone does not stop it.
        unbindService(connection);
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("com.android.hrnet.action.ACTION_SPEED".equals(intent.getAction())) {
            // The "data" float is multiplied by 3.6, the factor onLocationChanged uses to turn m/s
            // into km/h; for example 20 becomes 72 on the dial, and a missing extra shows 0.
            speedometer.speedTo(intent.getFloatExtra("data", 0) * 3.6f);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs once per process flag: the first connection marks the service as started and
            // either resumes listening or speaks the voice-control prompt.
            if (!HUDApplication.getIsStartService()) {
                HUDApplication.setIsStartService(true);
                if (HUDApplication.getIsOpenVoice()) {
                    AppUtils.voiceListenerMethod();
                } else {
                    AppUtils.voiceSpeakMethod(getResources().getString(R.string.di_to_voice_control));
                }
            }
        }
    };

    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            // Both builders are emptied first so each speech result is judged on its own; the
            // multiple-result text has its spaces removed before matching.
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            doListenerResult(stringBuilder.toString().replace(" ", ""));
        }
    }

    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        // Each listed action ends with a new listening round; ACTION_NO_SPEAK also closes an open
        // voice session, clears the first silent time and marks the close so
        // ACTION_VOICE_CLOSE_AGAIN can clear it later. Any other string is ignored.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", actionType)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceListenerMethod();
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", actionType)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", actionType)) {
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", actionType)) {
            AppUtils.voiceListenerMethod();
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", actionType)) {
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * While voice control is already open any result simply restarts listening; otherwise the text
     * is checked for the wake phrase.
     */
    private void doListenerResult(String resultString) {
        if (HUDApplication.getIsOpenVoice()) {
            AppUtils.voiceListenerMethod();
        } else {
            // The wake phrase matches in six ways: the spaceless text equals or contains
            // R.string.hello lowercased without spaces, the pinyin of the text equals or contains
            // the pinyin of hello, or the pinyin of the single result or of the text contains the
            // pinyin of hello2. Pinyin matching lets a Chinese phrase be recognised despite
            // different characters with the same sound.
            if (resultString.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || resultString.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(resultString).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                    || PinYinUtils.getPinYin(resultString.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
                // On a match voice control is opened and the user goes to MainActivity; any other
                // text starts another listening round.
                HUDApplication.setIsOpenVoice(true);
                HUDApplication.setIsVoiceCloseAgain(false);
                IntentUtils.gotoActivity(this, MainActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_speed_view:
                // Tapping the background switches the mirrored layout used for windshield display.
                AppUtils.onClickMirrorView(mRlParent);
                break;
            case R.id.asv_iv_back:
                IntentUtils.gotoActivityToMain(this, MainActivity.class);
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location.hasAccuracy()) {
            // Accuracy is built as a whole number of metres, for example 4.6 becoming "5m", with
            // the trailing "m" at three-quarter size.
            SpannableString s = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
            s.setSpan(new RelativeSizeSpan(0.75f), s.length() - 1, s.length(), 0);
        }
        if (location.hasSpeed()) {
            // The speed comes from m/s: 10 m/s gives "36km/h", or with "miles_per_hour" set 36 ×
            // 0.62137119 ≈ 22.37 gives "22mi/h". Both units are four characters, which the span
            // over the last four characters relies on.
            String speed = String.format(Locale.ENGLISH, "%.0f", (location.getSpeed() * 3.6)) + "km/h";
            if (sharedPreferences.getBoolean("miles_per_hour", false))
                speed = String.format(Locale.ENGLISH, "%.0f", (location.getSpeed() * 3.6 * 0.62137119)) + "mi/h";
            SpannableString s = new SpannableString(speed);
            s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4, s.length(), 0);
            // The dial always gets km/h whatever unit the text uses.
            speedometer.speedTo(location.getSpeed() * 3.6f);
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
                // A stopped GPS engine only leads to the disabled dialog when the provider itself
                // is switched off.
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    showGpsDisabledDialog();
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // Satellite details need fine location; with only coarse permission the status
                // event is ignored.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                    int satsInView = 0;
                    int satsUsed = 0;
                    Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
                    // Counts satellites in view and those used in the current fix; only the used
                    // count drives the service below.
                    for (GpsSatellite sat : sats) {
                        satsInView++;
                        if (sat.usedInFix()) {
                            satsUsed++;
                        }
                    }
                    // No satellite in the fix: stop the GPS service; start it again once one is back
                    if (satsUsed == 0) {
                        data.setRunning(false);
                        stopService(new Intent(getBaseContext(), GpsServices.class));
                    } else if (!data.isRunning()) {
                        startService(new Intent(getBaseContext(), GpsServices.class));
                    }
                }
                break;
        }
    }

    public void showGpsDisabledDialog() {
    }

    public void resetData() {
        // Replaces the shared static data with an empty instance, which getData then returns.
        data = new Data(onGpsServiceUpdate);
    }

    /**
     * Callback passed to every Data instance made or restored here.
     */
    private Data.onGpsServiceUpdate onGpsServiceUpdate;

    /**
     * Static access to the shared trip data; it may be null before the first onCreate with map
     * type 2.
     */
    public static Data getData() {
        return data;
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // Redraws the clock and posts the next tick, keeping the 30-second chain alive until
            // onPause removes it.
            case 101:
                mTvTime.setText(AppUtils.getNowTimeString("HH:mm"));
                handlerHolder.sendEmptyMessageDelayed(101, TAG_TIME);
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Brightness is set only if the user actually granted write-settings permission on the
        // screen opened in onResume.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Settings.System.canWrite(this)) {
                brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms leave the app: a press at t=0 shows the toast, a
            // second at t=1500 exits, but one at t=2500 only shows the toast again and resets the
            // timer.
            if (System.currentTimeMillis() - mBackKyeTime > 2000) {
                mBackKyeTime = System.currentTimeMillis();
                toastUtils.show(R.string.app_exit, Toast.LENGTH_SHORT);
            } else {
                // Moves the task to the back, finishes the activity and ends the whole process
                // with System.exit.
                moveTaskToBack(false);
                finish();
                System.exit(0);
            }
            result = true;
        } else {
            // Other keys keep their default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Battery gauge refreshed by batteryChangedReceiver while the activity is resumed.
     */
    private BatteryLoading mBatteryLoading;

    private void unregister() {
        unregisterReceiver(batteryChangedReceiver);
    }

    private void register() {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the gauge gets the current level as
        // soon as the receiver is registered; unregister in onPause must follow each register.
        registerReceiver(batteryChangedReceiver, batteryFilter);
    }

    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Level defaults to 0 and status to unknown when the extras are missing; an
                // unknown status leaves the animation and logo as they were.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                mBatteryLoading.setShowNum(false);
                mBatteryLoading.setBatteryOrientation(BatteryLoading.BatteryOrientation.HORIZONTAL);
                switch (status) {
                    // Only charging animates the gauge and shows the charging logo; discharging,
                    // full and not-charging all stop the animation and hide it.
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        mBatteryLoading.setShowLogo(true);
                        mBatteryLoading.startAnim();
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        mBatteryLoading.stopAnim();
                        mBatteryLoading.setShowLogo(false);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        mBatteryLoading.stopAnim();
                        mBatteryLoading.setShowLogo(false);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        mBatteryLoading.stopAnim();
                        mBatteryLoading.setShowLogo(false);
                        break;
                }
                // The level is applied for every status, including unknown ones.
                mBatteryLoading.setValue(level);
            }
        }
    };
}
