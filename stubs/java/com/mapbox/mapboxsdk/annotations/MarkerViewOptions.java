// Stand-in for the Mapbox SDK's MarkerViewOptions: how to place a marker. The plain map view is seen
// from straight above with north up before the camera's bearing, so it keeps every icon upright
// and flat and shows no info window: rotation, flat and the info-window anchor have no effect.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerViewOptions {
    private LatLng position;
    private Icon icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float alpha = 1f;

    public MarkerViewOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerViewOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerViewOptions rotation(float rotation) {
        return this;
    }

    public MarkerViewOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerViewOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerViewOptions infoWindowAnchor(float u, float v) {
        return this;
    }

    public MarkerViewOptions flat(boolean flat) {
        return this;
    }

    public Marker getMarker() {
        return new Marker(position, icon, anchorU, anchorV, alpha);
    }
}
