/*
 * A started service that asks the platform LocationManager for GPS fixes once per second. Each fix
 * goes to Data's current instance as a speed plus the distance from the previous recorded fix.
 * onDestroy stops the updates and marks the current Data as not running.
 */
package com.bellanor.hud.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

/**
 * 谷歌地图模式（mapType 2）的定位服务：运行期间把每次 GPS 定位写入界面共用的 Data
 */
public class GpsServices extends Service implements LocationListener {

    private LocationManager mLocationManager;
    private Location mLastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // 没有定位权限时不定位，与界面的处理相同
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // At most one fix per 1000 ms, with no minimum distance.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Data data = Data.getCurrent();
        // With no current Data the fix is dropped and mLastLocation does not move, so the next
        // distance is measured from the last recorded fix.
        if (data == null) {
            return;
        }
        data.setRunning(true);
        // The first fix adds 0 m, and Location.getSpeed gives 0 when a fix has no speed; two fixes
        // 30 m apart add 30 to the distance.
        data.addFix(location.getSpeed(), mLastLocation == null ? 0 : mLastLocation.distanceTo(location));
        mLastLocation = location;
    }

    @Override
    public void onDestroy() {
        mLocationManager.removeUpdates(this);
        if (Data.getCurrent() != null) {
            Data.getCurrent().setRunning(false);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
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
}
