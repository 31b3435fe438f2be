/*
 * Pairs the view and presenter interfaces of the map screen. The presenter's methods take route
 * models and latitude/longitude positions. The view's methods accept text to speak, distance and
 * time values, a list of LatLng points for a line, a location with a direction, and a mode string.
 * The View extends BaseView typed to this Presenter, so each side can reach the other.
 */
package com.bellanor.hud.googlemap;

import android.location.Location;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.bellanor.hud.model.GoogleRouteListModel;

import java.util.List;

/**
 * View/Presenter接口封装
 */

public interface GoogleMapContract {
    interface View extends BaseView<Presenter>{
        void speak(String str);
        void updateRightUI(String distance, String unit);
        void updateleftUI(int distance, int time);
        void upDrawLine(List<LatLng> latLngList);
        void upLoction(Location location, int direction);
        void upMod(String mode);
    }

    interface Presenter extends BasePresenter{
        //加载数据
        void loadData();
        //Presenter解析google传递过来的数据
        void calculateData(List<GoogleRouteListModel> routeDetailList);
        //计算当前位置在第几段
        void updateRoute(double lat, double lng);
        //更新新的一段路程计数
        boolean updateRouteDetail(double lat, double lng, int endIndex);
    }
}
