/*
 * Runs two independent loops between onCreate and onDestroy. One is an AMap location client whose
 * callbacks become speed broadcasts. The other is a self-rescheduling Runnable for the clock
 * broadcast. onDestroy cancels the Runnable and destroys the client, so neither keeps firing.
 */
package com.bellanor.hud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德模式（地图类型 1）的车速服务：用高德定位取 GPS 位置，把每个带速度的定位结果以 ACTION_SPEED
 * 广播出去（float 附加值 data，单位 m/s），并在启动时和每个整分钟发 ACTION_TIME 让界面刷新时钟。
 */
public class HudSpeedService extends Service implements AMapLocationListener {
    public static final String ACTION_SPEED = "com.android.hrnet.action.ACTION_SPEED";
    public static final String ACTION_TIME = "com.android.hrnet.action.ACTION_TIME";

    /**
     * Handler on the main looper, so the time ticks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClient mLocationClient;

    /** 发一次 ACTION_TIME，下一次排在下个整分钟 */
    private final Runnable mTimeTick = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(ACTION_TIME));
            // The delay reaches the next multiple of 60000 ms since the epoch: at 45,300 ms past a
            // minute it waits 14,700 ms.
            mHandler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 车速只来自 GPS，每秒一次
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setInterval(1000);
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
        // Posted at once, so the first ACTION_TIME goes out as soon as the service starts.
        mHandler.post(mTimeTick);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // 没有速度的定位不报，以免把车速显示成 0
        if (location.getErrorCode() == 0 && location.hasSpeed()) {
            Intent intent = new Intent(ACTION_SPEED);
            // Stored as a float extra, since getSpeed returns a float.
            intent.putExtra("data", location.getSpeed());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-rescheduling tick; without this, time broadcasts would go on after the
        // service ends.
        mHandler.removeCallbacks(mTimeTick);
        mLocationClient.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
