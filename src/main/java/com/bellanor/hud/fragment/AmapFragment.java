/*
 * A fragment whose only view is an empty FrameLayout. It runs an AMap location client from
 * onCreate to onDestroy. Each successful fix is stored as the start coordinates in HUDApplication,
 * and the fix's city and address go to the hosting AMapActivity.
 */
package com.bellanor.hud.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bellanor.hud.base.BaseFragment;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.AMapActivity;

/**
 * 高德地图模式（mapType 1）：定位车辆，把所在城市和位置交给 AMapActivity
 */
public class AmapFragment extends BaseFragment implements AMapLocationListener {
    private AMapLocationClient mLocationClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewParent = new FrameLayout(getActivity());
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode, with one result every 2000 ms.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // 定位成功：记下起点，城市和地址交给界面
        if (location.getErrorCode() == 0) {
            // Failed fixes, which have a non-zero error code, leave the last saved start point in
            // place.
            HUDApplication.setStartLatitude(location.getLatitude());
            HUDApplication.setStartLongitude(location.getLongitude());
            ((AMapActivity) getActivity()).UpdateUI(location.getCity(), location.getAddress());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping and then destroying the client ends the 2 s updates, so no callbacks reach a
        // destroyed fragment.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }
}
