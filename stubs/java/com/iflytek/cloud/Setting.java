// Stand-in for the iFlytek speech SDK's settings: the stand-in writes no log to switch off.
package com.iflytek.cloud;

public class Setting {
    public static void setShowLog(boolean show) {
    }
}
