// Stand-in for the AMap location SDK's AMapLocationClientOption: which providers to use and how often.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** 只用 GPS */
        Device_Sensors,
        /** GPS 和网络定位 */
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** 定位间隔（毫秒） */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }
}
