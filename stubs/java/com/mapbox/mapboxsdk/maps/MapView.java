// Stand-in for the Mapbox map view, whose real renderer is native. This plain view holds one
// MapboxMap and draws its lines and markers; it loads nothing, so the lifecycle calls have nothing
// to start or release.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapboxMap map;

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        setWillNotDraw(false);
        map = new MapboxMap(this, options);
    }

    /** 地图在主线程上交给回调 */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas, getWidth(), getHeight());
    }
}
