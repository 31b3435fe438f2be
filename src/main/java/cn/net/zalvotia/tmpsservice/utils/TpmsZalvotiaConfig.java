/*
 * Decodes the ZALVOTIA_UUID sensor format from manufacturer data. The first eight bytes form a
 * frame that is checked by header and checksum, and getTyreInfo reads elec, air, temp and state
 * from it. getVersion reads bytes 8 to 10, and getAddress reads the last six bytes as the sensor
 * address. getAddressStr strips colons from a radio address so that ScanService can compare it
 * with getAddress's string.
 */
package cn.net.zalvotia.tmpsservice.utils;

import android.os.ParcelUuid;

import cn.net.zalvotia.tmpsservice.entity.TyreInfo;

/**
 * 类说明：老胎压配置文件
 *
 */
public class TpmsZalvotiaConfig {

    /**
     *0xFB 0xB0
     */
    public static final ParcelUuid ZALVOTIA_UUID=ParcelUuid.fromString("0000fbb0-0000-1000-8000-00805f9b34fb");
    /**
     * FLAG and DEVICE_TYPE are the required values of bytes 0 and 1.
     */
    private static final byte FLAG =(byte)0xAC;
    private static final byte MAX_BYTE =-1;
    /**
     * 设备型号0x00
     */
    private static final byte DEVICE_TYPE= 0x00;
    /**
     * 校验和计算范围
     */
    private static final int SUM_START=2;
    /**
     * Bytes 2 to 6 are summed, with SUM_END exclusive, and byte 7 holds the expected sum.
     */
    private static final int SUM_END=7;
    /**
     * 校验和
     *
     * @param arr
     * @return
     */
    private static byte getByteSum(byte[] arr,int start,int end) {
        byte result=MAX_BYTE;
        if (arr[0]==FLAG && arr[1]==DEVICE_TYPE) {
            int sum=0;
            for (int i = start; i < end; i++) {
                // Bytes are added as signed values, but masking the total with 0xFF gives the same
                // low byte as unsigned addition: 0x64, 0x50 and 0x41 sum to 245, stored as
                // (byte)0xF5.
                sum+=arr[i];
            }
            sum = sum & 0xFF;
            result=(byte)sum;
        }
        return result;
    }

    /**
     * 检测byte is right
     *
     * @param arr
     * @return
     */
    private static boolean checkData(byte[] arr) {
        boolean result = false;
        // Any length other than exactly eight fails, which is why getTyreInfo passes only the
        // first eight bytes.
        if (arr.length == 8) {
            byte sum = getByteSum(arr, SUM_START, SUM_END);
            // MAX_BYTE results from either a header mismatch or a sum of 0xFF, so the header is
            // tested here too; a packet with the right header passes when its sum equals byte 7.
            if (arr[0]==FLAG && arr[1]==DEVICE_TYPE && sum == arr[7]) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 最后6个byte为实际地址，翻转显示
     */

    public static String getAddress(byte[] arr) {
        String address=null;
        // Needs at least seven bytes, and shorter data gives null, which ScanService treats as a
        // mismatch. Bytes are read back to front, so trailing bytes 01 02 03 04 05 06 produce a
        // string that starts with the hex of 06 and ends with that of 01.
        if (arr.length>6) {
            byte[] addressBytes = ParseData.subBytes(arr, arr.length - 6, 6);
            StringBuffer sBuffer=new StringBuffer();
            for (int i = addressBytes.length-1; i >=0; i--) {
                 sBuffer.append(ParseData.addZero(ParseData.binaryToHex(addressBytes[i])));
            }
            address=sBuffer.toString();
        }
        return address;
    }

    /**
     * 胎压和电量信息取得
     *
     * @param arr
     * @return
     */
    public static TyreInfo getTyreInfo(byte[] arr) {
        TyreInfo info = null;
        if (arr.length >= 8) {
            byte[] data=ParseData.subBytes(arr, 0, 8);
            if (checkData(data)) {
                // Worked values: byte 2 of 100 gives elec 2.22, byte 3 of 80 gives air 251.52 kept
                // as 251.5, and byte 4 of 80 gives temp 25.
                double elec = ParseData.keepDecimal(ParseData.binaryToDecimal(arr[2]) * 0.01 + 1.22,2);
                double air = ParseData.keepDecimal(ParseData.binaryToDecimal(arr[3]) * 1.572 * 2.0,1);
                int temp = ParseData.binaryToDecimal(arr[4]) - 55;

                Config.DeviceState deviceState=null;
                // State codes 0 to 5 map to states; any other code leaves deviceState null in the
                // returned TyreInfo.
                switch (arr[5]) {
                    case 0:
                        deviceState= Config.DeviceState.NORMAL;
                        break;
                    case 1:
                        deviceState= Config.DeviceState.LEAK;
                        break;
                    case 2:
                        deviceState= Config.DeviceState.INFLATE;
                        break;
                    case 3:
                        deviceState= Config.DeviceState.START;
                        break;
                    case 4:
                        deviceState= Config.DeviceState.POWER_ON;
                        break;
                    case 5:
                        deviceState= Config.DeviceState.WEAK_UP;
                        break;
                    default:
                        break;
                }
                info=new TyreInfo(elec,air,temp,deviceState, ParseData.getTime());
            }
        }
        return info;
    }

    /**
     * 取得版本信息
     *
     * @param arr
     * @return
     */
    public static String getVersion(byte[] arr) {
        String result=null;
        // Needs at least twelve bytes, although only bytes 8 to 10 are read. Byte 8's first hex
        // digit is added to 2016 and its remaining digit is the month, so 0x2A gives month 10;
        // byte 9 is the day in decimal, and byte 10's hex is appended as the version.
        if (arr.length >11) {
            StringBuffer sBuffer=new StringBuffer();
            byte[] version=ParseData.subBytes(arr,8,3);
            String year0 = ParseData.addZero(ParseData.binaryToHex(version[0]));
            String year=String.valueOf(Integer.parseInt(year0.substring(0,1),16)+2016);
            sBuffer.append(year);
            sBuffer.append("-");
            String month=String.valueOf(Integer.parseInt(year0.substring(1,year0.length()),16));
            sBuffer.append(ParseData.addZero(month));
            sBuffer.append("-");
            String day=String.valueOf(ParseData.binaryToDecimal(version[1]));
            sBuffer.append(ParseData.addZero(day));
            sBuffer.append("-");
            String ver=ParseData.binaryToHex(version[2]);
            sBuffer.append(ver);
            result=sBuffer.toString();
        }
        return result;
    }

    /**
     * 去除mac中间的":"
     * @param address
     * @return
     */
    public static String getAddressStr(String address){
        // Null input gives null; otherwise the colon-separated groups are joined, so six
        // two-character groups become one twelve-character string.
        String addressStr=null;
        if (address!=null){
            String[] strings=address.split(":");
            StringBuffer stringBuffer=new StringBuffer();
            for (int i=0;i<strings.length;i++){
                stringBuffer.append(strings[i]);
            }
            addressStr=stringBuffer.toString();
        }
        return addressStr;
    }

}
