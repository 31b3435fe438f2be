/*
 * Subclasses the TPMS library's ScanService and forwards its scan, tyre-data and Bluetooth-state
 * hooks to a single OnGetTyreInfoListener. startScan, stopScan and the four Bluetooth overrides
 * call the superclass first and the listener after, so the library's own handling finishes before
 * the client is told. getBindDevice and startScan call the listener without a null check, so
 * setListener must come before scanning starts. The other hooks skip the call when no listener is
 * set.
 */
package com.bellanor.hud.service;

import cn.net.zalvotia.tmpsservice.entity.TyreInfo;
import cn.net.zalvotia.tmpsservice.service.ScanService;
import cn.net.zalvotia.tmpsservice.utils.Config;

import java.util.EnumMap;

/**
 * TPMS 扫描服务，把扫描和蓝牙状态回调转发给 OnGetTyreInfoListener
 */

public class MyScanService extends ScanService {

    /**
     * Callback contract for the client. The Bluetooth methods report turning on, on, turning off
     * and off as separate steps.
     */
    public interface OnGetTyreInfoListener {
        /**
         * 获取绑定的蓝牙设备地址
         * @param address
         */
        void onGetBindDevice(String address);

        /**
         * 开始扫描回调
         * @param isNullDeviceId 绑定的mac是否为空
         */
        void onStartScan(boolean isNullDeviceId);

        /**
         * 停止扫描回调
         */
        void onStopScan();

        /**
         * 获取发送过来的数据请求
         * @param devicePosition 表示方位
         * @param address 表示服务设备蓝牙address
         * @param tyreInfo 表示主题数据对象
         */
        void onGetTyreInfo(Config.DevicePosition devicePosition , String address, TyreInfo tyreInfo);

        /**
         * 蓝牙开启了
         */
        void onBluetoothStateOn();

        /**
         * 蓝牙正在开启
         */
        void onBluetoothTurningOn();

        void onBluetoothTurningOff();

        void onBluetoothStateOff();

    }

    /**
     * Holds one listener only; a later setListener replaces the earlier one.
     */
    private OnGetTyreInfoListener listener;

    /**
     * 通知用户
     * @param listener
     */
    public void setListener(OnGetTyreInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void getBindDevice(String deviceId) {
        listener.onGetBindDevice(deviceId);
    }

    @Override
    public void startScan(EnumMap<Config.DevicePosition, String> deviceIdMap) {
        super.startScan(deviceIdMap);
        // A null id map is reported as onStartScan(true) and any non-null map as false, after the
        // superclass has started the scan.
        if (deviceIdMap == null) {
            listener.onStartScan(true);
        } else {
            listener.onStartScan(false);
        }
    }

    @Override
    public void stopScan() {
        super.stopScan();
        if (listener != null) {
            listener.onStopScan();
        }
    }

    @Override
    protected void getTyreInfoMap(Config.DevicePosition devicePosition, String deviceId, TyreInfo tyreInfo) {
        // Position, device id and tyre data are passed through unchanged. Updates that arrive
        // while no listener is set are dropped.
        if (listener != null) {
            listener.onGetTyreInfo(devicePosition, deviceId, tyreInfo);
        }
    }

    @Override
    protected void bluetoothStateOn() {
        super.bluetoothStateOn();
        if (listener != null) {
            listener.onBluetoothStateOn();
        }
    }

    @Override
    protected void bluetoothStateOff() {
        super.bluetoothStateOff();
        if (listener != null) {
            listener.onBluetoothStateOff();
        }
    }

    @Override
    protected void bluetoothTurningOff() {
        super.bluetoothTurningOff();
        if (listener != null) {
            listener.onBluetoothTurningOff();
        }
    }

    @Override
    protected void bluetoothTurningOn() {
        super.bluetoothTurningOn();
        if (listener != null) {
            listener.onBluetoothTurningOn();
        }
    }
}
