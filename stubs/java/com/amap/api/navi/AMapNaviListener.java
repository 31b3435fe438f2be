// Stand-in for the AMap navigation SDK's AMapNaviListener: the callbacks the stand-in engine
// (AMapNavi) makes, all on the main thread.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    /** 引擎就绪，注册监听后调用 */
    void onInitNaviSuccess();

    /** calculateDriveRoute 算好了路线 */
    void onCalculateRouteSuccess();

    /** 导航中每秒一次的位置 */
    void onLocationChange(AMapNaviLocation location);

    /** 导航中每秒一次的引导信息 */
    void onNaviInfoUpdate(NaviInfo naviInfo);

    /** 播报文字，每段路开始时和到达时各一次 */
    void onGetNavigationText(int type, String text);

    /** 到达终点，导航随即停止 */
    void onArriveDestination();
}
