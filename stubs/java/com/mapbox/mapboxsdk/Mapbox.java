// Stand-in for the Mapbox SDK's entry point. The plain map view (maps.MapView) loads no tiles, so the
// access token is not used.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox();
        }
        return instance;
    }
}
