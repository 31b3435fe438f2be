// Stand-in for the Mapbox SDK's LatLng: a latitude and longitude in degrees.
package com.mapbox.mapboxsdk.geometry;

import android.location.Location;

public class LatLng {
    private double latitude;
    private double longitude;

    public LatLng() {
    }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Kept unchecked, while Mapbox throws IllegalArgumentException for NaN or a latitude beyond
     * ±90.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
