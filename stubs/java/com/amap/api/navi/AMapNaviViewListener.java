// Stand-in for the AMap navigation SDK's AMapNaviViewListener: what the navigation view reports.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    /** 点了导航视图自带界面上的设置按钮 */
    void onNaviSetting();
}
