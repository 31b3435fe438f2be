/*
 * Base for the AMap navigation screens. In onCreate it builds a speech synthesizer and registers
 * itself with the AMapNavi engine. When the engine reports it is ready, it copies the start and
 * end points into one-element route lists. Most navigation callbacks are empty here, while every
 * navigation text the engine sends is spoken.
 */
package com.bellanor.hud.base;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.iflytek.cloud.SpeechSynthesizer;
import com.bellanor.hud.service.HUDService;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德导航fragment基类：监听导航引擎和导航视图，播报引擎给出的导航文字
 */
public abstract class BaseNaviFragment extends BaseFragment implements AMapNaviListener, AMapNaviViewListener {
    protected AMapNavi mAMapNavi;
    protected AMapNaviView mAMapNaviView;
    protected SpeechSynthesizer mTtsManager;
    // 起点、终点和途经点，子类在 onCreateView 里填入起终点坐标
    protected final List<NaviLatLng> sList = new ArrayList<>();
    protected final List<NaviLatLng> eList = new ArrayList<>();
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();
    protected NaviLatLng mStartLatlng = new NaviLatLng();
    protected NaviLatLng mEndLatlng = new NaviLatLng();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTtsManager = SpeechSynthesizer.createSynthesizer(getActivity(), null);
        // The engine gets the application context, so it does not hold on to the activity.
        mAMapNavi = AMapNavi.getInstance(getActivity().getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    /**
     * 引擎就绪：子类随后用 sList、eList 算路
     */
    @Override
    public void onInitNaviSuccess() {
        // The lists are cleared first, so a repeated init still leaves exactly one start and one
        // end. The points go in by reference, so later changes to mStartLatlng or mEndLatlng show
        // up in the lists.
        sList.clear();
        sList.add(mStartLatlng);
        eList.clear();
        eList.add(mEndLatlng);
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Each text is spoken whatever its type, through HUDService's shared synthesizer listener.
        mTtsManager.startSpeaking(text, HUDService.mSynListener);
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onNaviSetting() {
    }
}
