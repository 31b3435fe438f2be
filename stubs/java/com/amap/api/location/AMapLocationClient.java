// Stand-in for the AMap location client: it hands on to Android's LocationManager (GPS, and the
// network provider too in high-accuracy mode) and asks Geocoder for each fix's city and address.
// Fixes are delivered on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient implements LocationListener {
    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** 没有定位权限时回调一个错误码为 ERROR_CODE_FAILURE_LOCATION_PERMISSION 的结果 */
    public void startLocation() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0, this,
                    Looper.getMainLooper());
            if (option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.getInterval(), 0,
                        this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            AMapLocation location = new AMapLocation(new Location(""));
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(this);
    }

    /**
     * Here this only stops updates, so the client can be started again. AMap's own onDestroy
     * releases the client, and a new one must be created to locate again.
     */
    public void onDestroy() {
        stopLocation();
    }

    @Override
    public void onLocationChanged(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                location.city = addresses.get(0).getLocality();
                location.address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // 逆地理编码失败时只给坐标
        }
        listener.onLocationChanged(location);
    }
}
