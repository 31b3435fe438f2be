/*
 * Turns raw bytes into bit strings, hex text and unsigned numbers, and also rounds decimals and
 * formats the current time. arr2Str chains binaryToHex and addZero to print a byte array as
 * two-digit hex values separated by spaces.
 */
package cn.net.zalvotia.tmpsservice.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字节数据解析
 */
public class ParseData {

    /**
     * 一个字节的8位二进制字符串，高位在前
     */
    public static String byteToBit(byte b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            // Masking after the shift drops the sign extension; 0x85 gives "10000101".
            sb.append((b >> i) & 0x1);
        }
        return sb.toString();
    }

    /**
     * 8位二进制字符串转字节
     */
    public static byte bitToByte(String bit) {
        // The parsed int is cut to its low 8 bits, so "11111111" gives 255 and then byte -1.
        return (byte) Integer.parseInt(bit, 2);
    }

    /**
     * 无符号字节的十六进制（大写）
     */
    public static String binaryToHex(byte b) {
        // No leading zero is added: 0x0A gives "A", which addZero pads to "0A".
        return Integer.toHexString(b & 0xFF).toUpperCase(Locale.US);
    }

    /**
     * 无符号字节的十进制值
     */
    public static int binaryToDecimal(byte b) {
        return b & 0xFF;
    }

    /**
     * 一位的字符串前补0
     */
    public static String addZero(String s) {
        return s.length() < 2 ? "0" + s : s;
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * 四舍五入保留scale位小数
     */
    public static double keepDecimal(double value, int scale) {
        // Going through String.valueOf rounds the printed decimal rather than the binary value, so
        // 2.675 with scale 2 gives 2.68.
        return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String arr2Str(byte[] arr) {
        StringBuilder sb = new StringBuilder();
        for (byte b : arr) {
            // For {0x0A, (byte) 0xFF} the result is "0A FF"; trim drops the last space.
            sb.append(addZero(binaryToHex(b))).append(' ');
        }
        return sb.toString().trim();
    }

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
