/*
 * Holds one immutable tyre sensor reading: voltage, pressure, temperature, device state and a time
 * string, with getters and a one-line toString.
 */
package cn.net.zalvotia.tmpsservice.entity;

import java.io.Serializable;

import cn.net.zalvotia.tmpsservice.utils.Config.DeviceState;

/**
 * 一个胎压传感器的读数
 */
public class TyreInfo implements Serializable {

    private final double voltage;
    private final double pressure;
    private final int temp;
    private final DeviceState deviceState;
    private final String time;

    /**
     * Every field is final and set only here, so a reading never changes after it is built.
     */
    public TyreInfo(double voltage, double pressure, int temp, DeviceState deviceState, String time) {
        this.voltage = voltage;
        this.pressure = pressure;
        this.temp = temp;
        this.deviceState = deviceState;
        this.time = time;
    }

    public double getVoltage() {
        return voltage;
    }

    public double getPressure() {
        return pressure;
    }

    public int getTemp() {
        return temp;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Prints all five fields on one line; deviceState appears through the enum's own toString.
        return "TyreInfo{voltage=" + voltage + ", pressure=" + pressure + ", temp=" + temp
                + ", deviceState=" + deviceState + ", time=" + time + "}";
    }
}
