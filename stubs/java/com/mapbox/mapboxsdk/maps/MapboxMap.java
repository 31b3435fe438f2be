// Stand-in for the Mapbox SDK's MapboxMap: it keeps the camera, markers and lines of a plain map
// view (MapView) so they can be read back, and draws them in Web Mercator, the camera target at the
// centre of the area left by the padding, turned by the camera's bearing (tilt is not drawn).
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    /** 缩放级别 0 时整个世界的宽度（像素） */
    private static final double TILE_SIZE = 512;

    private final MapView mapView;
    private final UiSettings uiSettings;
    private final int attributionColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition cameraPosition;
    /** 左、上、右、下内边距（像素） */
    private final int[] padding = new int[4];
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();

    MapboxMap(MapView mapView, MapboxMapOptions options) {
        this.mapView = mapView;
        uiSettings = new UiSettings(mapView);
        cameraPosition = options.camera;
        uiSettings.logoEnabled = options.logoEnabled;
        uiSettings.compassEnabled = options.compassEnabled;
        uiSettings.attributionEnabled = options.attributionEnabled;
        attributionColor = options.attributionTintColor;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        mapView.invalidate();
    }

    /** 平面图不做动画，直接换到新的相机位置 */
    public void animateCamera(CameraUpdate update, int durationMs) {
        cameraPosition = update.getCameraPosition(this);
        mapView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerViewOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        mapView.invalidate();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Returns nothing and keeps this options object itself, whereas Mapbox's addPolyline returns a
     * Polyline annotation.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        mapView.invalidate();
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    /** 去掉所有标记和线 */
    public void clear() {
        markers.clear();
        polylines.clear();
        mapView.invalidate();
    }

    /**
     * Draws only a flat background with the lines, marker bitmaps and text over it, whereas Mapbox
     * renders styled map tiles natively and has no such method.
     */
    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(240, 237, 229));
        float cx = (padding[0] + width - padding[2]) / 2f;
        float cy = (padding[1] + height - padding[3]) / 2f;
        canvas.save();
        canvas.rotate((float) -cameraPosition.bearing, cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (PolylineOptions line : polylines) {
            Path path = new Path();
            for (int i = 0; i < line.getPoints().size(); i++) {
                PointF p = toScreen(line.getPoints().get(i), cx, cy);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : markers) {
            Bitmap bitmap = marker.getIcon().getBitmap();
            PointF p = toScreen(marker.getPosition(), cx, cy);
            paint.setAlpha((int) (marker.getAlpha() * 255));
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * marker.getAnchorU(),
                    p.y - bitmap.getHeight() * marker.getAnchorV(), paint);
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        // Plain text is drawn where Mapbox shows a logo image and an attribution button.
        if (uiSettings.logoEnabled) {
            paint.setColor(Color.BLACK);
            canvas.drawText("mapbox", 16, height - 16, paint);
        }
        if (uiSettings.attributionEnabled) {
            paint.setColor(attributionColor);
            canvas.drawText("© Mapbox © OpenStreetMap", width / 2f, height - 16, paint);
        }
        if (uiSettings.compassEnabled) {
            // 指北针：红针指向北方
            canvas.save();
            canvas.rotate((float) -cameraPosition.bearing, width - 40, 48);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(4);
            canvas.drawLine(width - 40, 48, width - 40, 20, paint);
            canvas.restore();
        }
    }

    /** 按 Web 墨卡托投影把经纬度换成屏幕坐标（转向之前） */
    private PointF toScreen(LatLng point, float cx, float cy) {
        double scale = TILE_SIZE * Math.pow(2, cameraPosition.zoom);
        return new PointF((float) (cx + (mercatorX(point) - mercatorX(cameraPosition.target)) * scale),
                (float) (cy + (mercatorY(point) - mercatorY(cameraPosition.target)) * scale));
    }

    private static double mercatorX(LatLng point) {
        return (point.getLongitude() + 180) / 360;
    }

    private static double mercatorY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.getLatitude()));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
