// Stand-in for the AMap navigation SDK's NaviInfo: the guidance for one point of the route, as the
// engine (AMapNavi) computes it from the route and the car's place on it.
package com.amap.api.navi.model;

public class NaviInfo {
    private final NaviLatLng coord;
    private final int direction;
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final int curStepRetainDistance;
    private final int iconType;

    public NaviInfo(NaviLatLng coord, int direction, int pathRetainDistance, int pathRetainTime,
                    int curStepRetainDistance, int iconType) {
        this.coord = coord;
        this.direction = direction;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStepRetainDistance = curStepRetainDistance;
        this.iconType = iconType;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    /** 行驶方向（度），正北为 0，顺时针 */
    public int getDirection() {
        return direction;
    }

    /** 到终点的剩余距离（米） */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    /** 到终点的剩余时间（秒） */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    /** 到下一个路口的剩余距离（米） */
    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    /** 下一个路口的转向图标类型：2 左转，3 右转，4/5 左前/右前，6/7 左后/右后，8 掉头，9 直行，15 到达终点 */
    public int getIconType() {
        return iconType;
    }
}
