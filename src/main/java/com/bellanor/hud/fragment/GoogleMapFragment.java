/*
 * A fragment for the Google map mode that listens to the platform GPS provider while it exists.
 * Each fix is stored as the start coordinates in HUDApplication. The fix is then reverse-geocoded
 * to a locality and a first address line, which go to the hosting AMapActivity. Updates start in
 * onCreate only if fine location is already granted, and end in onDestroy.
 */
package com.bellanor.hud.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.bellanor.hud.base.BaseFragment;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.AMapActivity;
import com.bellanor.hud.until.LogUtils;

import java.io.IOException;
import java.util.List;

/**
 * 谷歌地图模式（mapType 2）：用 GPS 定位车辆，由 Geocoder 得到所在城市和位置交给 AMapActivity
 */
public class GoogleMapFragment extends BaseFragment implements LocationListener {
    private LocationManager mLocationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewParent = new FrameLayout(getActivity());
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // No permission request is made here; without fine location granted, no fixes arrive and
        // the UI is never filled.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // At most one fix every 2000 ms, with no minimum distance; callbacks come on the
            // calling thread's looper.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        HUDApplication.setStartLatitude(location.getLatitude());
        HUDApplication.setStartLongitude(location.getLongitude());
        try {
            // Asks for a single address; the lookup can throw IOException when the geocoder
            // backend cannot be reached.
            List<Address> addresses = new Geocoder(getActivity()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // With no address, the coordinates are still saved and only the city and address text
            // stay as they were.
            if (addresses != null && !addresses.isEmpty()) {
                ((AMapActivity) getActivity()).UpdateUI(addresses.get(0).getLocality(), addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            // A failed lookup is logged and dropped, and the next fix tries again.
            LogUtils.e("TAG", e.toString());
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the GPS updates started in onCreate.
        mLocationManager.removeUpdates(this);
    }
}
