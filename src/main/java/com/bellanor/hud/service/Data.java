/*
 * Trip counters shared between the UI and GpsServices. The constructor and setOnGpsServiceUpdate
 * make an instance current, and GpsServices reaches it through getCurrent. addFix updates the
 * counters and then calls the listener.
 */
package com.bellanor.hud.service;

/**
 * GPS 行程数据：当前速度、最高速度和累计路程。界面把它以 JSON（Gson）存入设置，GpsServices 把定位写入它。
 */
public class Data {

    /** 最近一次交给界面使用（新建或设置监听者）的 Data，GpsServices 写入的就是它 */
    private static Data current;

    private boolean isRunning;
    /** 米/秒 */
    private float curSpeed;
    private float maxSpeed;
    /** 米 */
    private double distance;
    /**
     * transient, so Gson leaves the listener out of the saved JSON; a restored instance has none
     * until one is set.
     */
    private transient onGpsServiceUpdate onGpsServiceUpdate;

    public interface onGpsServiceUpdate {
        void update();
    }

    public Data(onGpsServiceUpdate onGpsServiceUpdate) {
        setOnGpsServiceUpdate(onGpsServiceUpdate);
    }

    static Data getCurrent() {
        return current;
    }

    public void setOnGpsServiceUpdate(onGpsServiceUpdate onGpsServiceUpdate) {
        this.onGpsServiceUpdate = onGpsServiceUpdate;
        // Whichever instance most recently got a listener becomes current, even when that listener
        // is null.
        current = this;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    /**
     * 记入一次定位：速度（米/秒）和离上一次定位的距离（米）
     */
    void addFix(float speed, double meters) {
        curSpeed = speed;
        // Fixes at 10, 14 and 12 m/s leave curSpeed at 12 and maxSpeed at 14.
        maxSpeed = Math.max(maxSpeed, speed);
        distance += meters;
        // The listener is optional, and the counters update without it.
        if (onGpsServiceUpdate != null) {
            onGpsServiceUpdate.update();
        }
    }
}
