/*
 * Decodes the UUID-marker sensor format. isByteContain locates the marker in manufacturer data,
 * getDataByte copies the four bytes after it, and getDeviceId and getTyreInfo read those four
 * bytes. Bytes 0 and 1 plus the first bit of byte 2 form the ID, byte 2 without that bit gives the
 * temperature or a fault state, and byte 3 gives the pressure.
 */
package cn.net.zalvotia.tmpsservice.utils;

import cn.net.zalvotia.tmpsservice.entity.TyreInfo;

import java.util.Arrays;

/**
 * 胎压其他文件配置
 *
 */
public class TpmsOtherConfig {

    public static final byte[] UUID= {-75,74,-36,0,103,-7,17,-39,-106,105,8,0,32,12,-102,102};

    public static final byte TEMP_ERROR = 0x7E;
    public static  final byte BATTERY_ERROR = 0x7F;

    public static final byte[] UUID1={-75,74,-36,0,103,-7,17,-39,-106,105,8,0,32,12,-102,103};

    /**
     * Walks data, advancing through uuid each time the next marker byte is seen, and returns the
     * index where the marker's last byte matched; returns -1 when that point is never reached or
     * when data is not longer than the marker.
     */
    public static int isByteContain(byte[] data, byte[] uuid){
        int index=-1;
        if (data.length>uuid.length){
            int positon=0;
            for (int i=0;i<data.length;i++){
                if (data[i]==uuid[positon]){
                    if (positon == uuid.length-1){
                        index=i;
                        break;
                    }
                    positon++;
                }
            }
        }
        return index;
    }

    public static byte[] getDataByte(byte[] data,int index,int length){
        // Arrays.copyOfRange pads with zeros when index + 1 + length runs past the end, so a
        // marker near the end of the data still yields four bytes.
        return Arrays.copyOfRange(data, index + 1, index + 1 + length);
    }

    public static String getDeviceId(byte[] dataByte) {
        StringBuffer stringBuilder =new StringBuffer();
        String s = ParseData.byteToBit(dataByte[2]);
        s=s.substring(0,1);
        stringBuilder.append(s);
        stringBuilder.append(ParseData.addZero(ParseData.binaryToHex(dataByte[0])));
        stringBuilder.append(ParseData.addZero(ParseData.binaryToHex(dataByte[1])));
        return stringBuilder.toString();
    }

    /**
     * The first bit of byte 2 belongs to the ID, so it is replaced with 0 before the rest of the
     * bits are read back as one value.
     */
    private static byte getTempAndState(byte[] datas){
        String s = ParseData.byteToBit(datas[2]);
        String firstBit=s.substring(0,1);
        if (firstBit.equals("1")){
            StringBuffer stringBuffer=new StringBuffer();
            stringBuffer.append("0");
            stringBuffer.append(s.substring(1,s.length()));
            s = stringBuffer.toString();
        }
        return ParseData.bitToByte(s);
    }

    /**
     * Only the two exact fault codes map to fault states; every other value becomes NORMAL.
     */
    private static Config.DeviceState getState(byte bytes) {
        Config.DeviceState state = null;
        switch (bytes){
            case BATTERY_ERROR:
                state=Config.DeviceState.BATTERY_ERROR;
                break;
            case TEMP_ERROR:
                state=Config.DeviceState.TEMP_ERROR;
                break;
            default:
                state=Config.DeviceState.NORMAL;
                break;
        }
        return state;
    }

    /**
     * Values below TEMP_ERROR are offset by 40, so 65 gives 25; the two fault values give -1.
     */
    private static int getTemp(byte bytes) {
        int temp=-1;
        if (bytes<TEMP_ERROR){
            temp = bytes - 40 ;
        }
        return temp;
    }

    /**
     * A byte 3 value of 100 gives 100 times 2.5, that is 250.0.
     */
    private static double getPressure(byte[] datas) {
        return ParseData.binaryToDecimal(datas[3])*(2.5);
    }

    public static TyreInfo getTyreInfo(byte[] data) {
        double pressure=getPressure(data);
        byte tempAndState = getTempAndState(data);
        int temp=getTemp(tempAndState);
        Config.DeviceState state=getState(tempAndState);
        String time = ParseData.getTime();
        // The first argument is 0; this decoder reads nothing into the slot that
        // TpmsZalvotiaConfig fills with elec.
        return new TyreInfo(0,pressure,temp,state,time);
    }
}
