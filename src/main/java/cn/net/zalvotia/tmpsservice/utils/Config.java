package cn.net.zalvotia.tmpsservice.utils;

/**
 *
 * 配置文件
 */
public class Config {

    /**
     * These are the keys of the map passed to startScan.
     */
    public enum DevicePosition {//胎压方位对应
        LEFT_FRONT,//左前轮
        LEFT_REAR,//左后轮
        RIGHT_FRONT,//右前轮
        RIGHT_REAR //右后轮
    }

    /**
     * Discovery binds only on the POWER_ON, LEAK and INFLATE states.
     */
    public enum DeviceState {
        NORMAL, //正常
        LEAK, //漏气报警
        INFLATE,//充气报警（快速漏气）
        START,//启动报警
        POWER_ON, //开机状态
        WEAK_UP,//弱唤醒
        TEMP_ERROR,//温度超过范围
        BATTERY_ERROR, //电池电压不足
        UNKNOWN
    }
}
