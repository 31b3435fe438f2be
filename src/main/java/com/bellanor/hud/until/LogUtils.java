/*
 * The empty d and e bodies discard tag and message entirely.
 */
package com.bellanor.hud.until;

// 日志输出已关闭，调用不产生任何输出
public class LogUtils {

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
