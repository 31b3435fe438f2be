/*
 * Runs AMap driving navigation inside a fragment and feeds its results to the HUD screens. The
 * route preference comes from the arguments. Once the inherited navigator reports that it is
 * ready, onInitNaviSuccess turns that preference into a strategy and asks for a drive route, and a
 * successful route starts navigation. Each navigation info update splits in two. A worker thread
 * saves the current coordinate in HUDApplication and pushes the route line, the position and the
 * remaining distance and time to NavigationActivity. The UI thread fills the step-distance texts
 * and, while updataRightUI has enabled it, the turn icon.
 */
package com.bellanor.hud.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseNaviFragment;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.NavigationActivity;
import com.bellanor.hud.ui.TelephoneActivity;
import com.bellanor.hud.ui.TpmsActivity;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.IntentUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图
 */
public class AmapNavigationFragment extends BaseNaviFragment implements View.OnClickListener{
    /**
     * Keys written only by newInstance. onCreate reads the "data" key instead, so a fragment built
     * by newInstance gets index 0.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Route preference read from the "data" argument; 0 when there are no arguments. 1 to 4 and 6
     * set flags in onInitNaviSuccess; 5 (the fastest route) and any other value leave every flag
     * false, which is the engine's default speed-first strategy.
     */
    private int index;

    //导航时右 UI切换
    private LinearLayout llNavigationRightOne;
    /**
     * This panel and llNavigationRightOne are swapped by updataRightUI. Exactly one of the two is
     * visible at a time.
     */
    private LinearLayout llNavigationRightTwo;
    /**
     * Its text is rewritten by onEventMainThread when voice opens or closes.
     */
    private TextView mTvVoiceTip;

    //高德地图Sdk
    private NextTurnTipView mNextTurnTipView;




    private String mParam1;
    private String mParam2;
    /**
     * Captured in onAttach and used only to read string resources in onEventMainThread.
     */
    private Context context;

    /**
     * With retain set to false, the fragment is rebuilt along with its activity instead of being
     * kept across configuration changes.
     */
    public AmapNavigationFragment() {
        // Required empty public constructor
        setRetainInstance(false);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AmapNavigationFragment.
     */
    public static AmapNavigationFragment newInstance(String param1, String param2) {
        AmapNavigationFragment fragment = new AmapNavigationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, index keeps its default of 0, so onInitNaviSuccess sets no flag.
        if (getArguments() != null) {
            index = getArguments().getInt("data", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_amap_navigation, container, false);
        // The navi view's own lifecycle is forwarded by hand. It gets onCreate here and onDestroy
        // in onDestroy.
        mAMapNaviView = view.findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        llNavigationRightOne = view.findViewById(R.id.ll_navigation_right_one);
        llNavigationRightTwo = view.findViewById(R.id.ll_navigation_right_two);
        mTvVoiceTip     = view.findViewById(R.id.ianrb_tv_voice_tip);
        llNavigationRightOne.setVisibility(View.VISIBLE);
        mNextTurnTipView = view.findViewById(R.id.myDirectionView);
        // Custom icons are set before the view is attached to the navi view.
        mNextTurnTipView.setCustomIconTypes(getResources(), customIconTypes);
        mAMapNaviView.setLazyNextTurnTipView(mNextTurnTipView);
        myDirectionView1 = view.findViewById(R.id.myDirectionView1);
        tvContent = view.findViewById(R.id.tv_content);
        tvContent1 = view.findViewById(R.id.tv_content1);
        tvContent2 = view.findViewById(R.id.tv_content2);
        tvContent3 = view.findViewById(R.id.tv_content3);
        tvKm = view.findViewById(R.id.tv_km);
        llPressure = view.findViewById(R.id.ll_pressure);
        llPhone = view.findViewById(R.id.ll_phone);
        // Paired with the unregister call in onDestroy. Until then, onEventMainThread receives the
        // activity's voice events.
        EventBusUtils.registerEventBus(this);
        llPhone.setOnClickListener(this);
        llPressure.setOnClickListener(this);
        // The end point is copied only when the application holds one. Start latitude and
        // longitude are each copied only when greater than 0. A zero or negative value leaves
        // whatever mStartLatlng already held.
        if (HUDApplication.getLatEndLonPoint() != null) {
            mEndLatlng.setLatitude(HUDApplication.getLatEndLonPoint().getLatitude());
            mEndLatlng.setLongitude(HUDApplication.getLatEndLonPoint().getLongitude());
        }
        if (HUDApplication.getStartLatitude() > 0) {
            mStartLatlng.setLatitude(HUDApplication.getStartLatitude());
        }
        if (HUDApplication.getStartLongitude() > 0) {
            mStartLatlng.setLongitude(HUDApplication.getStartLongitude());
        }

        // Hides the SDK's built-in navigation layout, so only this fragment's panels and texts
        // show over the map.
        AMapNaviViewOptions viewOptions = mAMapNaviView.getViewOptions();
        viewOptions.setLayoutVisible(false);
        mAMapNaviView.setViewOptions(viewOptions);
        // Speed broadcasts with this action reach onReceive below.
        registerReceiver("com.android.hrnet.action.ACTION_SPEED");
        return view;
    }

    @Override
    protected void onReceive(Context context, final Intent intent) {
        super.onReceive(context, intent);
        // Speed comes in as m/s and the int cast truncates. For example, 13.9 × 3.6 = 50.04, which
        // shows "50". A missing extra shows "0".
        if ("com.android.hrnet.action.ACTION_SPEED".equals(intent.getAction())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // speed arrives in m/s, shown in km/h
                    tvKm.setText(String.valueOf((int) (intent.getFloatExtra("data",0) * 3.6f)));
                }
            });
        }
    }


    private boolean isFirstVoice = true;
    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // If strategyConvert throws, strategy stays 0 and the route is still requested with it.
        int strategy = 0;
        boolean congestion = false, avoidhightspeed = false, cost = false,
                hightspeed = false, multipleroute = false;
        // Each index picks its flags, for example 6 sets congestion and cost together. A value
        // outside 1 to 6 leaves every flag false.
        if (index == 1) {
            congestion = true;
        } else if (index == 2) {
            hightspeed = true;
        } else if (index == 3) {
            avoidhightspeed = true;
        } else if (index == 4) {
            cost = true;
        } else if (index == 5) {
            // The fastest route is the default strategy: one route, no flag.
            multipleroute = false;
        } else if (index == 6) {
            congestion = true;
            cost = true;
        }
        try {
            strategy = mAMapNavi.strategyConvert(congestion, avoidhightspeed,
                    cost, hightspeed, multipleroute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the inherited start, end and waypoint lists. A successful calculation comes back
        // through onCalculateRouteSuccess.
        mAMapNavi.calculateDriveRoute(sList, eList, mWayPointList, strategy);
    }

    @Override
    public void onCalculateRouteSuccess() {
        super.onCalculateRouteSuccess();
        // Navigation starts only after a route exists, so every later onNaviInfoUpdate has a path
        // to read.
        mAMapNavi.startNavi(1);
    }


    @Override
    public void onNaviSetting() {
        super.onNaviSetting();

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        super.onLocationChange(location);
    }


    /**
     * Last route points sent to the activity. The line is redrawn only when the path's list
     * differs; the update threads take turns with it, and the activity gets a copy of its own.
     */
    List<NaviLatLng> coordList = new ArrayList<>();
    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
        super.onNaviInfoUpdate(naviinfo);
        // The path and its coordinate list are checked before any thread is started. The worker
        // reads them again without this outer check.
        if (mAMapNavi != null && mAMapNavi.getNaviPath() != null && mAMapNavi.getNaviPath().getCoordList() != null){
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Saving the current coordinate as the application start point lets a
                        // later onCreateView start from the last known position.
                        HUDApplication.setStartLongitude(naviinfo.getCoord().getLongitude());
                        HUDApplication.setStartLatitude(naviinfo.getCoord().getLatitude());
                        // The list is compared by its elements, so the activity redraws the line
                        // only when the route changes. Clearing and refilling in place keeps the
                        // same object as the lock for every worker thread.
                        synchronized (coordList) {
                            if(coordList == null || !coordList.equals(mAMapNavi.getNaviPath().getCoordList())){
                                if(coordList != null) {
                                    coordList.clear();
                                }
                                if (mAMapNavi != null && mAMapNavi.getNaviPath() != null && mAMapNavi.getNaviPath().getCoordList() != null && mAMapNavi.getNaviPath().getCoordList().size() > 0) {
                                    coordList.addAll(mAMapNavi.getNaviPath().getCoordList());
                                    ((NavigationActivity)getActivity()).upDrawLine(new ArrayList<>(coordList));
                                }
                            }
                        }
                        // Carries only latitude and longitude. The heading goes to upLoction as a
                        // separate argument.
                        Location location =new Location("qwe");
                        location.setLatitude(naviinfo.getCoord().getLatitude());
                        location.setLongitude(naviinfo.getCoord().getLongitude());
                        ((NavigationActivity)getActivity()).upLoction(location,naviinfo.getDirection());
                        // The full route coordinates are stored in the application on every
                        // update, even when the line was not redrawn.
                        HUDApplication.setLatLngList(mAMapNavi.getNaviPath().getCoordList());

                        ((NavigationActivity)getActivity()).UpdateUI(naviinfo.getPathRetainDistance(),naviinfo.getPathRetainTime());
                    }
                }).start();
                // Under 1000 metres, the step distance shows as whole metres. From 1000 up, it
                // shows as km with one decimal, for example 2340 → "2.3" and 1000 → "1.0". Both
                // text pairs always get the same value.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (naviinfo.getCurStepRetainDistance() < 1000) {
                            tvContent.setText(String.valueOf(naviinfo.getCurStepRetainDistance()));
                            tvContent1.setText(R.string.map_m);
                            tvContent2.setText(String.valueOf(naviinfo.getCurStepRetainDistance()));
                            tvContent3.setText(R.string.map_m);
                        } else {
                            DecimalFormat df = new DecimalFormat("#.0");
                            tvContent.setText(String.valueOf(df.format(Double.valueOf(naviinfo.getCurStepRetainDistance()) / 1000)));
                            tvContent1.setText(R.string.map_km);
                            tvContent2.setText(String.valueOf(df.format(Double.valueOf(naviinfo.getCurStepRetainDistance()) / 1000)));
                            tvContent3.setText(R.string.map_km);
                        }
                        // Only while updataRightUI(true) has shown the second panel.
                        if (isDirection) {
                            showIcon(naviinfo.getIconType());
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        super.onGetNavigationText(type, text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pressure:
                // The flag is set in HUDApplication before leaving for the tyre-pressure or phone
                // screen.
                HUDApplication.setIsOpenVoiceBackNavigation(true);
                IntentUtils.gotoActivity(getActivity(), TpmsActivity.class);
                break;
            case R.id.ll_phone:
                HUDApplication.setIsOpenVoiceBackNavigation(true);
                IntentUtils.gotoActivity(getActivity(), TelephoneActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Passing true shows panel two and turns on turn-icon updates in onNaviInfoUpdate. Passing
     * false shows panel one and turns them off.
     */
    public void updataRightUI(boolean isNavigation) {
        if (isNavigation) {
            llNavigationRightOne.setVisibility(View.GONE);
            llNavigationRightTwo.setVisibility(View.VISIBLE);
            isDirection = true;
        } else {
            llNavigationRightOne.setVisibility(View.VISIBLE);
            llNavigationRightTwo.setVisibility(View.GONE);
            isDirection = false;
        }
    }

    /**
     * Receives backgrounds from customIconTypes1 through showIcon.
     */
    private ImageView myDirectionView1;
    private boolean isDirection = false;
    private TextView tvContent;
    private TextView tvContent1;
    private TextView tvContent2;
    private TextView tvContent3;
    private TextView tvKm;
    private LinearLayout llPhone;
    private LinearLayout llPressure;

    /**
     * Types 0 and 1 both map to element 0. Any type n from 2 to 19 maps to element n−1, for
     * example 5 → customIconTypes1[4] and 19 → the last of its 19 entries. Any other type leaves
     * the current background as it is.
     */
    private void showIcon(int type) {
        switch (type) {
            case 0:
                myDirectionView1.setBackgroundResource(customIconTypes1[0]);
                break;
            case 1:
                myDirectionView1.setBackgroundResource(customIconTypes1[0]);
                break;
            case 2:
                myDirectionView1.setBackgroundResource(customIconTypes1[1]);
                break;
            case 3:
                myDirectionView1.setBackgroundResource(customIconTypes1[2]);
                break;
            case 4:
                myDirectionView1.setBackgroundResource(customIconTypes1[3]);
                break;
            case 5:
                myDirectionView1.setBackgroundResource(customIconTypes1[4]);
                break;
            case 6:
                myDirectionView1.setBackgroundResource(customIconTypes1[5]);
                break;
            case 7:
                myDirectionView1.setBackgroundResource(customIconTypes1[6]);
                break;
            case 8:
                myDirectionView1.setBackgroundResource(customIconTypes1[7]);
                break;
            case 9:
                myDirectionView1.setBackgroundResource(customIconTypes1[8]);
                break;
            case 10:
                myDirectionView1.setBackgroundResource(customIconTypes1[9]);
                break;
            case 11:
                myDirectionView1.setBackgroundResource(customIconTypes1[10]);
                break;
            case 12:
                myDirectionView1.setBackgroundResource(customIconTypes1[11]);
                break;
            case 13:
                myDirectionView1.setBackgroundResource(customIconTypes1[12]);
                break;
            case 14:
                myDirectionView1.setBackgroundResource(customIconTypes1[13]);
                break;
            case 15:
                myDirectionView1.setBackgroundResource(customIconTypes1[14]);
                break;
            case 16:
                myDirectionView1.setBackgroundResource(customIconTypes1[15]);
                break;
            case 17:
                myDirectionView1.setBackgroundResource(customIconTypes1[16]);
                break;
            case 18:
                myDirectionView1.setBackgroundResource(customIconTypes1[17]);
                break;
            case 19:
                myDirectionView1.setBackgroundResource(customIconTypes1[18]);
                break;
            default:
                break;
        }
    }


    /**
     * Has 20 entries, with the first two being the same drawable. It is handed to NextTurnTipView
     * as its custom icon set.
     */
    private int[] customIconTypes = new int[]{R.mipmap.sou0, R.mipmap.sou0,
            R.mipmap.sou2,
            R.mipmap.sou3, R.mipmap.sou4, R.mipmap.sou5, R.mipmap.sou6,
            R.mipmap.sou7, R.mipmap.sou8, R.mipmap.sou9, R.mipmap.sou10,
            R.mipmap.sou11, R.mipmap.sou12, R.mipmap.sou13,
            R.mipmap.sou14, R.mipmap.sou15, R.mipmap.sou16,
            R.mipmap.sou17, R.mipmap.sou18, R.mipmap.sou20};

    /**
     * Has 19 entries, read only by showIcon with indices 0 to 18.
     */
    private int[] customIconTypes1 = new int[]{R.mipmap.sou00, R.mipmap.sou22,
            R.mipmap.sou33,
            R.mipmap.sou44, R.mipmap.sou55, R.mipmap.sou66, R.mipmap.sou77,
            R.mipmap.sou88, R.mipmap.sou99, R.mipmap.sou100, R.mipmap.sou111,
            R.mipmap.sou122, R.mipmap.sou133, R.mipmap.sou144,
            R.mipmap.sou155, R.mipmap.sou166, R.mipmap.sou177,
            R.mipmap.sou188, R.mipmap.sou200};

    /**
     * Teardown is guarded per resource. The receiver is unregistered only if one was registered.
     * Speech is stopped before the TTS manager is destroyed. The navi view is destroyed before the
     * navigator is stopped and destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver();
        }
        EventBusUtils.unRegisterEventBus(this);
        if (mTtsManager != null) {
            mTtsManager.stopSpeaking();
            mTtsManager.destroy();
        }
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.stopNavi();
            mAMapNavi.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * TextUtils.equals also accepts null. Any string other than the two voice actions leaves the
     * tip text as it is.
     */
    @Override
    public void onEventMainThread(String actionType) {
        super.onEventMainThread(actionType);
        if (TextUtils.equals(actionType, NavigationActivity.AMAP_OPEN_VOICE)) {
            mTvVoiceTip.setText(context.getResources().getString(R.string.you_can_say));
        } else if (TextUtils.equals(actionType, NavigationActivity.AMAP_CLOSE_VOICE)) {
            mTvVoiceTip.setText(context.getResources().getString(R.string.navigaton_say_aijia));
        }
    }
}
