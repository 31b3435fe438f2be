// Stand-in for the Mapbox SDK's Marker: an icon placed on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Every field is fixed at creation here; Mapbox's Marker can be moved with setPosition.
 */
public class Marker {
    private final LatLng position;
    private final Icon icon;
    private final float anchorU;
    private final float anchorV;
    private final float alpha;

    Marker(LatLng position, Icon icon, float anchorU, float anchorV, float alpha) {
        this.position = position;
        this.icon = icon;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.alpha = alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public Icon getIcon() {
        return icon;
    }

    /** 图标上对准位置的点，按图标宽度的比例 */
    public float getAnchorU() {
        return anchorU;
    }

    /** 图标上对准位置的点，按图标高度的比例 */
    public float getAnchorV() {
        return anchorV;
    }

    public float getAlpha() {
        return alpha;
    }
}
