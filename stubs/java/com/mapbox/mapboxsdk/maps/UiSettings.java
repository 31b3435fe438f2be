// Stand-in for the Mapbox SDK's UiSettings: which of the logo, compass and attribution the map shows.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private final MapView mapView;
    boolean logoEnabled;
    boolean compassEnabled;
    boolean attributionEnabled;

    UiSettings(MapView mapView) {
        this.mapView = mapView;
    }

    public void setLogoEnabled(boolean logoEnabled) {
        this.logoEnabled = logoEnabled;
        mapView.invalidate();
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        mapView.invalidate();
    }

    public void setAttributionEnabled(boolean attributionEnabled) {
        this.attributionEnabled = attributionEnabled;
        mapView.invalidate();
    }
}
