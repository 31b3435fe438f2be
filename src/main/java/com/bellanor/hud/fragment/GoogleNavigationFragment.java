/*
 * Drives a head-up navigation screen from turn data. A presenter reached through GoogleMapContract
 * pushes distance text, maneuver names, spoken instructions, route points and positions into this
 * fragment. The fragment shows the first three itself and forwards the rest to its host, which the
 * casts require to be a NavigationActivity. A speed broadcast, and an AMap location listener set
 * up by location(), both compare the shared HUDApplication start and current coordinates and the
 * elapsed time to choose between asking the presenter to reload and pushing a route update. Views,
 * the speech engine, the receiver and the event bus are set up in onCreateView and released in
 * onDestroy.
 */
package com.bellanor.hud.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseFragment;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.googlemap.GoogleMapContract;
import com.bellanor.hud.googlemap.GoogleMapPresenter;
import com.bellanor.hud.ui.NavigationActivity;
import com.bellanor.hud.ui.TelephoneActivity;
import com.bellanor.hud.ui.TpmsActivity;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.EventBusUtils;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the View side of GoogleMapContract, and is also its own TextToSpeech init listener and
 * the click handler for the two shortcut panels.
 */
public class GoogleNavigationFragment extends BaseFragment implements TextToSpeech.OnInitListener, View.OnClickListener, GoogleMapContract.View {
    private Context mContext;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Passed as the first argument when the presenter is built in onCreateView.
     */
    public static final String TASK_ID = "TASK_ID";
    private String mParam1;
    private String mParam2;
    private ImageView ivNavigation, ivNavigation1;
    private TextToSpeech tts;
    private TextView tvContent, tvContent1, tvContent2, tvContent3, tvKm, mTvVoiceTip;
    private GoogleMapContract.Presenter mPresenter;

    /**
     * Created and started only inside location(); null until that runs.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private LinearLayout llPhone, llPressure, llNavigationRightOne, llNavigationRightTwo;
    /**
     * Last maneuver string accepted by upMod. It starts null, so the first maneuver always passes
     * the change check.
     */
    private String message = null;

    public GoogleNavigationFragment() {

    }

    /**
     * Both values go into the arguments bundle, so onCreate can read them back, also when the
     * system recreates the fragment from saved state.
     */
    public static GoogleNavigationFragment newInstance(String param1, String param2) {
        GoogleNavigationFragment fragment = new GoogleNavigationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_google_navigation, container, false);
        tvContent = view.findViewById(R.id.tv_content);
        ivNavigation = view.findViewById(R.id.iv_navigation);
        ivNavigation1 = view.findViewById(R.id.iv_navigation1);
        tvContent = view.findViewById(R.id.tv_content);
        tvContent1 = view.findViewById(R.id.tv_content1);
        tvContent2 = view.findViewById(R.id.tv_content2);
        tvContent3 = view.findViewById(R.id.tv_content3);
        mTvVoiceTip = view.findViewById(R.id.ignrb_tv_voice_tip);
        // Paired with the unregister call in onDestroy; onEventMainThread receives the voice
        // on/off notices while registered.
        EventBusUtils.registerEventBus(this);
        tvKm = view.findViewById(R.id.tv_km);
        llPressure = view.findViewById(R.id.ll_pressure);
        llPhone = view.findViewById(R.id.ll_phone);
        llNavigationRightOne = view.findViewById(R.id.ll_navigation_right_one);
        llNavigationRightTwo = view.findViewById(R.id.ll_navigation_right_two);
        llPhone.setOnClickListener(this);
        llPressure.setOnClickListener(this);
        // The engine initialises asynchronously and reports to onInit, which is the only place the
        // language is set.
        tts = new TextToSpeech(getActivity(), this);
        // Setting the arrivals flag here lets the reload branch in onReceive fire once its time,
        // speed and distance conditions also hold.
        HUDApplication.setArrivals(true);
        // The presenter is stored only through setPresenter; until that is called, every presenter
        // branch below is skipped by its null check.
        new GoogleMapPresenter(TASK_ID, this);
        // Speed broadcasts with this action reach onReceive; onDestroy unregisters them when
        // mReceiver is set.
        registerReceiver("com.android.hrnet.action.ACTION_SPEED1");
        return view;
    }

    @Override
    protected void onReceive(Context context, final Intent intent) {
        super.onReceive(context, intent);
        if ("com.android.hrnet.action.ACTION_SPEED1".equals(intent.getAction())) {
            // The text change is posted to the UI thread because views must be touched there; a
            // broadcast without a data extra shows 0.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvKm.setText(String.valueOf(intent.getIntExtra("data", 0)));
                }
            });
            // Great-circle distance in metres between the stored start point and the stored
            // current point.
            double distance = SphericalUtil.computeDistanceBetween(new LatLng(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude()), new LatLng(HUDApplication.getNowlat(), HUDApplication.getNowLon()));
            // Milliseconds since the stored current-point time.
            double time = System.currentTimeMillis() - HUDApplication.getNowTime();
            // Reload needs all of: more than 8 s elapsed, moving, arrivals flag set, and more than
            // 100 m apart. Example: 300 m and 9 s reloads; 300 m and 5 s falls to the next branch
            // and updates the route; 1000 m and 5 s does neither.
            if (mPresenter != null && time > 8000 && HUDApplication.getSpeed() > 0 && HUDApplication.isArrivals() && distance > 100) {
                mPresenter.loadData();
            } else if (mPresenter != null && HUDApplication.getSpeed() > 0 && distance < 800) {
                mPresenter.updateRoute(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude());
                // The position handed to the host is the start point, the same one the route
                // update uses.
                Location location = new Location("qwe");
                location.setLatitude(HUDApplication.getStartLatitude());
                location.setLongitude(HUDApplication.getStartLongitude());
                ((NavigationActivity) getActivity()).upLoction(location);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stopping before shutdown drops any queued instruction before the engine's resources are
        // released.
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (mReceiver != null) {
            unregisterReceiver();
        }
        EventBusUtils.unRegisterEventBus(this);
    }

    @Override
    public void onInit(int status) {
        // On any status other than SUCCESS nothing is set, and the engine keeps its default
        // language.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.ENGLISH);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                Log.e("TTS", "开启讯飞语音（英文版）");
            }
        }
    }

    /**
     * Queues an instruction after pausing voice listening. Listening resumes when the utterance
     * finishes or fails, or at once when the engine does not take it.
     */
    @TargetApi(21)
    private void speakOut(String actions) {
        AppUtils.stopListnerAndVoiceSpeak();
        HashMap<String, String> map = new HashMap<String, String>();
        // Every call uses the same utterance id, so the callbacks cannot tell one instruction from
        // another.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
        // QUEUE_ADD plays the instruction after whatever is already speaking instead of cutting it
        // off.
        int queued = tts.speak(actions, TextToSpeech.QUEUE_ADD, map);
        // The listener is replaced on every call. Its callbacks only toggle listening, so the
        // newest instance serves every utterance still queued.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                LogUtils.e("TAG", "Google开始语音");
                // Each queued utterance pauses listening again as it starts, because the previous
                // one's onDone may already have resumed it.
                AppUtils.stopListnerAndVoiceSpeak();
            }

            @Override
            public void onDone(String utteranceId) {
                LogUtils.e("TAG", "Google结束语音");
                AppUtils.voiceListenerMethod();
            }

            @Override
            public void onError(String utteranceId) {
                LogUtils.e("TAG", "Google语音出错" + utteranceId);
                AppUtils.voiceListenerMethod();
            }
        });
        // An utterance the engine refused gets no callback, so listening resumes here.
        if (queued == TextToSpeech.ERROR) {
            AppUtils.voiceListenerMethod();
        }
    }

    @Override
    public void onClick(View v) {
        // Both panels set the same HUDApplication flag before opening their activity; clicks from
        // any other view are ignored.
        switch (v.getId()) {
            case R.id.ll_pressure:
                HUDApplication.setIsOpenVoiceBackNavigation(true);
                IntentUtils.gotoActivity(getActivity(), TpmsActivity.class);
                break;
            case R.id.ll_phone:
                HUDApplication.setIsOpenVoiceBackNavigation(true);
                IntentUtils.gotoActivity(getActivity(), TelephoneActivity.class);
                break;
        }
    }

    /**
     * Exactly one of the two right-hand containers is visible after each call: the second while
     * navigating, the first otherwise.
     */
    public void updataRightUI(boolean isNavigation) {
        if (isNavigation) {
            llNavigationRightOne.setVisibility(View.GONE);
            llNavigationRightTwo.setVisibility(View.VISIBLE);
        } else {
            llNavigationRightOne.setVisibility(View.VISIBLE);
            llNavigationRightTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a maneuver name to the background of ivNavigation. Null or empty input, keep-left,
     * keep-right and unknown names leave the current icon unchanged. Several names share an icon:
     * turn-slight-right, merge, ramp-right and fork-right all use sou5.
     */
    private void updateIcon(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            switch (msg.toString()) {
                case "turn-sharp-left":
                    ivNavigation.setBackgroundResource(R.mipmap.sou6);
                    break;
                case "uturn-right":
                    ivNavigation.setBackgroundResource(R.mipmap.sou7);
                    break;
                case "turn-slight-right":
                    ivNavigation.setBackgroundResource(R.mipmap.sou5);
                    break;
                case "merge":
                    ivNavigation.setBackgroundResource(R.mipmap.sou5);
                    break;
                case "roundabout-left":
                    ivNavigation.setBackgroundResource(R.mipmap.sou17);
                    break;
                case "roundabout-right":
                    ivNavigation.setBackgroundResource(R.mipmap.sou18);
                    break;
                case "uturn-left":
                    ivNavigation.setBackgroundResource(R.mipmap.sou8);
                    break;
                case "turn-slight-left":
                    ivNavigation.setBackgroundResource(R.mipmap.sou4);
                    break;
                case "turn-left":
                    ivNavigation.setBackgroundResource(R.mipmap.sou2);
                    break;
                case "ramp-right":
                    ivNavigation.setBackgroundResource(R.mipmap.sou5);
                    break;
                case "turn-right":
                    ivNavigation.setBackgroundResource(R.mipmap.sou3);
                    break;
                // Both keep cases match deliberately but set nothing, so the previous arrow stays
                // on screen.
                case "keep-right":
                    break;
                case "keep-left":
                    break;
                case "fork-right":
                    ivNavigation.setBackgroundResource(R.mipmap.sou5);
                    break;
                case "straight":
                    ivNavigation.setBackgroundResource(R.mipmap.sou9);
                    break;
                case "fork-left":
                    ivNavigation.setBackgroundResource(R.mipmap.sou4);
                    break;
                case "ferry-train":
                    ivNavigation.setBackgroundResource(R.mipmap.sou10);
                    break;
                case "turn-sharp-right":
                    ivNavigation.setBackgroundResource(R.mipmap.sou7);
                    break;
                case "ramp-left":
                    ivNavigation.setBackgroundResource(R.mipmap.sou4);
                    break;
                case "ferry":
                    ivNavigation.setBackgroundResource(R.mipmap.sou10);
                    break;
                case "destination":
                    ivNavigation.setBackgroundResource(R.mipmap.sou15);
                    break;
            }
        }
    }

    /**
     * Same name set as updateIcon, applied to ivNavigation1 with its own drawable set; upMod calls
     * the two together so both arrows always show the same maneuver.
     */
    private void updateIcon1(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            switch (msg.toString()) {
                case "turn-sharp-left":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou66);
                    break;
                case "uturn-right":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou77);
                    break;
                case "turn-slight-right":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou55);
                    break;
                case "merge":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou55);
                    break;
                case "roundabout-left":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou177);
                    break;
                case "roundabout-right":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou188);
                    break;
                case "uturn-left":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou88);
                    break;
                case "turn-slight-left":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou44);
                    break;
                case "turn-left":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou22);
                    break;
                case "ramp-right":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou55);
                    break;
                case "turn-right":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou33);
                    break;
                case "keep-right":
                    break;
                case "keep-left":
                    break;
                case "fork-right":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou55);
                    break;
                case "straight":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou99);
                    break;
                case "fork-left":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou44);
                    break;
                case "ferry-train":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou100);
                    break;
                case "turn-sharp-right":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou77);
                    break;
                case "ramp-left":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou44);
                    break;
                case "ferry":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou100);
                    break;
                case "destination":
                    ivNavigation1.setBackgroundResource(R.mipmap.sou155);
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(String msg) {
        super.onEventMainThread(msg);
        // Only the two voice notices change the tip text; every other event string is left to the
        // superclass.
        if (TextUtils.equals(msg, NavigationActivity.AMAP_OPEN_VOICE)) {
            mTvVoiceTip.setText(mContext.getResources().getString(R.string.you_can_say));
        } else if (TextUtils.equals(msg, NavigationActivity.AMAP_CLOSE_VOICE)) {
            mTvVoiceTip.setText(mContext.getResources().getString(R.string.navigaton_say_aijia));
        }
    }

    /**
     * Starts AMap fixes that overwrite the shared start coordinates; onReceive reads the same
     * coordinates for its own decisions.
     */
    private void location() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // A null location or a non-zero error code leaves the shared coordinates
                    // untouched and triggers nothing.
                    if (amapLocation.getErrorCode() == 0) {
                        HUDApplication.setStartLongitude(amapLocation.getLongitude());
                        HUDApplication.setStartLatitude(amapLocation.getLatitude());
                        // Distance in metres from this fix to the stored current point.
                        double distance = SphericalUtil.computeDistanceBetween(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), new LatLng(HUDApplication.getNowlat(), HUDApplication.getNowLon()));
                        double time = System.currentTimeMillis() - HUDApplication.getNowTime();
                        // A route update needs: moving, within 100 m, and under 20 s elapsed. A
                        // reload needs over 20 s elapsed and speed above 5. Example: 60 m at 12 s
                        // updates; any distance at 25 s and speed 10 reloads; 25 s at speed 3 does
                        // nothing; exactly 20 000 ms matches neither branch.
                        if (mPresenter != null && HUDApplication.getSpeed() > 0 && distance < 100 && time < 20000) {
                            mPresenter.updateRoute(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude());
                            Location location = new Location("qwe");
                            location.setLatitude(amapLocation.getLatitude());
                            location.setLongitude(amapLocation.getLongitude());
                            ((NavigationActivity) getActivity()).upLoction(location);
                        } else if (mPresenter != null && time > 20000 && HUDApplication.getSpeed() > 5) {
                            mPresenter.loadData();
                        }
                    }
                }
            }
        });
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per 1000 ms, so this listener re-evaluates about once a second.
        mLocationOption.setInterval(1000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void setPresenter(GoogleMapContract.Presenter presenter) {
        // The only assignment of mPresenter, which every presenter call in this class checks for
        // null.
        mPresenter = presenter;
    }

    @Override
    public void speak(String msg) {
        speakOut(msg);
    }

    /**
     * Forwards the position and direction to the host; the cast throws ClassCastException if the
     * host is not a NavigationActivity.
     */
    @Override
    public void upLoction(Location location, int direction) {
        ((NavigationActivity) getActivity()).upLoction(location, direction);
    }

    /**
     * Both text pairs get the same distance and unit, and the change is posted so the presenter
     * may call this from any thread.
     */
    @Override
    public void updateRightUI(final String dis, final String unit) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvContent.setText(dis);
                tvContent1.setText(unit);
                tvContent2.setText(dis);
                tvContent3.setText(unit);
            }
        });
    }

    /**
     * Remaining distance and time go to the host activity rather than to views owned by this
     * fragment.
     */
    @Override
    public void updateleftUI(int dis, int time) {
        ((NavigationActivity) getActivity()).UpdateUI(dis, time);
    }

    /**
     * Route points arrive as Mapbox LatLng, unlike the Google LatLng used for distances here, and
     * are passed to the host unchanged.
     */
    @Override
    public void upDrawLine(List<com.mapbox.mapboxsdk.geometry.LatLng> latLngs) {
        ((NavigationActivity) getActivity()).upGoogleDrawLine(latLngs);
    }

    /**
     * Icons are redrawn only when the maneuver differs from the last accepted one. For example,
     * "turn-left" twice in a row posts once, and "straight" after that posts again. message is
     * updated on the calling thread before the post, so a repeat arriving before the redraw is
     * already filtered.
     */
    @Override
    public void upMod(final String msg) {
        if (TextUtils.isEmpty(message) || !message.equals(msg)) {
            message = msg;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateIcon(msg);
                    updateIcon1(msg);
                }
            });
        }
    }
}
