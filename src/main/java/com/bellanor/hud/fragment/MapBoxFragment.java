/*
 * Shows a Mapbox map built in code and keeps it updated from outside. Callers push locations,
 * which move the camera and replace a single position marker, and route point lists, which are
 * drawn as three stacked polylines. The map object arrives later through onMapReady and is kept in
 * a field; each of the three update paths checks it and does nothing while it is null. Location
 * work is posted to the UI thread, and route lists pass through an AsyncTask whose result is drawn
 * on the UI thread. The lifecycle callbacks forward to the MapView so that it follows the
 * fragment.
 */
package com.bellanor.hud.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.navi.model.NaviLatLng;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.services.commons.models.Position;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MapBoxFragment extends BaseFragment {
    private MapView mapView;
    /**
     * Set only in onMapReady, so it stays null until the map has loaded; every camera and drawing
     * call goes through it.
     */
    private MapboxMap map;
    private LinearLayout llLeft;
    /**
     * The position marker that each location update removes and adds again at the new position.
     */
    private Marker featureMarker;
    /**
     * Route last handed to upGoogleDrawLine; DrawGoogleGeoJson reads it when it runs, not when it
     * is created.
     */
    private List<LatLng> coordGoogleList;
    private List<Position> routeCoordinates;
    /**
     * Route last handed to upDrawLine; DrawGeoJson reads and converts it in the background.
     */
    private List<NaviLatLng> coordList;
    /**
     * Last location applied to the map, written on the UI thread.
     */
    private Location mLocation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The access token must be configured before the MapView is created.
        Mapbox.getInstance(getActivity(), getString(R.string.access_token));
        // Attribution, logo and compass are turned off and texture mode is on. The camera starts
        // at a fixed point at zoom 15 and tilt 90, and location updates replace that position.
        MapboxMapOptions options = new MapboxMapOptions().attributionTintColor(Color
                .WHITE).textureMode(true)
                .logoEnabled(false)
                .compassEnabled(false)
                .attributionEnabled(false)
                .compassFadesWhenFacingNorth(false)
                .styleUrl("mapbox://styles/map-owner/style-id-placeholder")
                .camera(new CameraPosition.Builder()
                        .target(new LatLng(45.520486, -122.673541))
                        .zoom(15)
                        .tilt(90)
                        .build());
        // A view rebuilt from the back stack replaces the earlier MapView, which is released first.
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The MapView is created in code with these options rather than inflated, and is given the
        // R.id.mapView id.
        mapView = new MapView(getActivity(), options);
        mapView.setId(R.id.mapView);
        // The saved bundle goes to the map here, so it restores what onSaveInstanceState wrote;
        // this is the first lifecycle call the new MapView gets.
        mapView.onCreate(savedInstanceState);

        // The map is delivered later through this callback, and the map field stays null until
        // then.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map = mapboxMap;
                map.getUiSettings().setLogoEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setAttributionEnabled(false);
                // A negative bottom padding of 500 shifts where the camera target sits on screen
                // relative to the view's centre.
                map.setPadding(0, 0, 0, -500);

            }
        });
        // The MapView is the fragment's whole view.
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView so that its rendering starts, pauses
        // and stops with the fragment. The null check covers a call made before onCreateView has
        // run.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map keeps its state in the bundle that onCreateView hands back to it.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }

    /**
     * Moves the camera to the location, using direction as the bearing, and replaces the position
     * marker. Any thread can call it, because the work is posted to the UI thread.
     */
    public void upLoction(final Location location, final int direction) {
        // Positions come on threads of their own and can arrive once the fragment has left its
        // screen, with no activity; such a position is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null location, or a map that has not yet loaded, makes the call do nothing.
                if (map != null && location != null) {
                    mLocation = location;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(location)).zoom(16)
                            .bearing(direction)
                            .tilt(90).build();
                    // The camera moves over 2000 ms to zoom 16 and tilt 90, turned to the given
                    // bearing in degrees.
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000);
                    //插入起始点的图标，所使用的图片
                    Icon mIcon = IconFactory.getInstance(activity).fromResource(R.drawable.ic_start);
                    // A failed removal is only printed, so the new marker is still added.
                    try {
                        if (featureMarker != null) {
                            map.removeMarker(featureMarker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The marker is flat, anchored at its centre and half transparent. Its
                    // rotation stays 0, so heading is shown only by the camera bearing.
                    featureMarker = map.addMarker(
                            new MarkerViewOptions()
                                    .position(new LatLng(location))
                                    .icon(mIcon)
                                    .rotation(0)
                                    .anchor(0.5f, 0.5f)
                                    .alpha(0.5f)
                                    .infoWindowAnchor(0f, 0.5f)
                                    .flat(true)
                    );
                }
            }

        });
    }

    /**
     * Replaces the position marker the same way as the two-argument form, but leaves the camera
     * where it is.
     */
    public void upLoction(final Location location) {
        // Positions come on threads of their own and can arrive once the fragment has left its
        // screen, with no activity; such a position is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (map != null && location != null) {
                    mLocation = location;
                    //插入起始点的图标，所使用的图片
                    Icon mIcon = IconFactory.getInstance(activity).fromResource(R.drawable.ic_start);
                    try {
                        if (featureMarker != null) {
                            map.removeMarker(featureMarker);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    featureMarker = map.addMarker(
                            new MarkerViewOptions()
                                    .position(new LatLng(location))
                                    .icon(mIcon)
                                    .rotation(0)
                                    .anchor(0.5f, 0.5f)
                                    .alpha(0.5f)
                                    .infoWindowAnchor(0f, 0.5f)
                                    .flat(true)
                    );
                }
            }

        });
    }

    /**
     * The task reads coordList once when it runs, so a second call before then replaces the list
     * it converts, and a task converts one list only.
     */
    public void upDrawLine(List<NaviLatLng> latLngList) {
        coordList = latLngList;

        //绘制线路
        new DrawGeoJson().execute();
    }

    /**
     * Works like upDrawLine, except that the points are already Mapbox LatLng, so the task needs
     * no conversion.
     */
    public void upGoogleDrawLine(List<LatLng> latLngList) {
        coordGoogleList = latLngList;

        //绘制线路
        new DrawGoogleGeoJson().execute();
    }

    private class DrawGoogleGeoJson extends AsyncTask<Void, Void, List<LatLng>> {
        @Override
        protected List<LatLng> doInBackground(Void... voids) {
            // The stored list is returned unchanged; the work that matters happens in
            // onPostExecute on the UI thread.
            return coordGoogleList;
        }

        @Override
        protected void onPostExecute(List<LatLng> latLngList) {
            super.onPostExecute(latLngList);
            // An empty list leaves the current drawing in place. Otherwise map.clear removes
            // earlier lines and the marker, and the route is drawn from widest to narrowest so
            // each later line lies on top. White 50, red 42 and black 36 give a black core with a
            // red band 3 wide on each side and a white band 4 wide beyond it.
            if (latLngList.size() > 0 && map != null) {
                map.clear();
                map.addPolyline(new PolylineOptions().addAll(latLngList).color(Color
                        .WHITE).width(50));
                map.addPolyline(new PolylineOptions().addAll(latLngList).color(Color
                        .RED).width(42));
                map.addPolyline(new PolylineOptions().addAll(latLngList).color(Color
                        .BLACK).width(36));
            }
        }
    }

    /**
     * Copies NaviLatLng points into Mapbox LatLng off the UI thread, then draws them the same way
     * as DrawGoogleGeoJson.
     */
    private class DrawGeoJson extends AsyncTask<Void, Void, List<LatLng>> {
        @Override
        protected List<LatLng> doInBackground(Void... voids) {
            //将高德收到的数据，转换为LatLng形式，然后存入到数组中
            List<LatLng> latLngList = new ArrayList<>();
            List<NaviLatLng> points = coordList;
            for (int i = 0; i < points.size(); i++) {
                if (i < points.size()) {
                    // Only latitude and longitude are copied, and the point order is kept, so the
                    // line follows the route in the order given.
                    LatLng latLng = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
                    latLngList.add(latLng);
                }
            }
            return latLngList;
        }

        @Override
        protected void onPostExecute(List<LatLng> latLngList) {
            super.onPostExecute(latLngList);
            // Draws the same way as DrawGoogleGeoJson: an empty result changes nothing, and any
            // other result clears the map and draws the three stacked lines.
            if (latLngList.size() > 0 && map != null) {
                map.clear();
                map.addPolyline(new PolylineOptions().addAll(latLngList).color(Color
                        .WHITE).width(50));
                map.addPolyline(new PolylineOptions().addAll(latLngList).color(Color
                        .RED).width(42));
                map.addPolyline(new PolylineOptions().addAll(latLngList).color(Color
                        .BLACK).width(36));
            }
        }
    }
}
