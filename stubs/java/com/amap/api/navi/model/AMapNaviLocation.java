// Stand-in for the AMap navigation SDK's AMapNaviLocation: the car's place and heading on the route.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float bearing;

    public AMapNaviLocation(NaviLatLng coord, float bearing) {
        this.coord = coord;
        this.bearing = bearing;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    /** 行驶方向，正北为 0 度，顺时针 */
    public float getBearing() {
        return bearing;
    }
}
