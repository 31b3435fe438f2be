// Stand-in for the AMap location SDK's AMapLocation: a fix from Android's LocationManager with the
// city and address Geocoder gave for it, or an error code when there is no fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** 没有定位权限 */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    String city;
    String address;
    int errorCode;

    AMapLocation(Location location) {
        super(location);
    }

    /** 0 为定位成功 */
    public int getErrorCode() {
        return errorCode;
    }

    /** 城市名，逆地理编码失败时为 null */
    public String getCity() {
        return city;
    }

    /** 地址，逆地理编码失败时为 null */
    public String getAddress() {
        return address;
    }
}
