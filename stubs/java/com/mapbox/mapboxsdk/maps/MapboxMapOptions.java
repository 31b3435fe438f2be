// Stand-in for the Mapbox SDK's MapboxMapOptions: the starting camera and decorations of a map view.
// The plain view draws no tiles, so the style, texture mode and compass fading have no effect.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Color;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public class MapboxMapOptions {
    CameraPosition camera;
    boolean logoEnabled = true;
    boolean compassEnabled = true;
    boolean attributionEnabled = true;
    int attributionTintColor = Color.DKGRAY;

    public MapboxMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public MapboxMapOptions logoEnabled(boolean enabled) {
        logoEnabled = enabled;
        return this;
    }

    public MapboxMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public MapboxMapOptions attributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
        return this;
    }

    public MapboxMapOptions attributionTintColor(int color) {
        attributionTintColor = color;
        return this;
    }

    public MapboxMapOptions textureMode(boolean textureMode) {
        return this;
    }

    public MapboxMapOptions compassFadesWhenFacingNorth(boolean fades) {
        return this;
    }

    public MapboxMapOptions styleUrl(String styleUrl) {
        return this;
    }
}
