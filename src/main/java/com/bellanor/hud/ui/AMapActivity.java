/*
 * Hosts a map fragment chosen by device country, shows a point and city pushed in through
 * UpdateUI, and drives the screen by voice. Recognition events arrive on onEventMainThread as
 * parsed results. A spaces-stripped, lowercased form of the result goes to doListenerResult. While
 * voice control is open, that method changes brightness, closes voice, finishes the activity, or
 * opens InputtipsActivity with the city and spoken text. While voice is closed, only a greeting
 * reopens it. Plain action strings on the other onEventMainThread overload react to voice-state
 * changes. Most branches end in AppUtils.voiceListenerMethod.
 */
package com.bellanor.hud.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.fragment.AmapFragment;
import com.bellanor.hud.fragment.GoogleMapFragment;
import com.bellanor.hud.model.EventBusType;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.BrightnessSettings;
import com.bellanor.hud.until.CacheHelper;
import com.bellanor.hud.until.IntentUtils;
import com.bellanor.hud.until.JsonParser;
import com.bellanor.hud.until.PinYinUtils;

import java.util.Locale;

public class AMapActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvDestination;
    private TextView tvPoint;
    /**
     * Null until UpdateUI runs; while it is empty, neither a tap on the destination view nor an
     * unmatched voice phrase opens InputtipsActivity.
     */
    private String mCity;
    private FrameLayout activityAmap;
    /**
     * Holds the value read back from the cache; 1 adds AmapFragment, 2 adds GoogleMapFragment, and
     * any other value adds nothing.
     */
    private int mMapType;

    /**
     * Only one of these two fragment fields is assigned in onCreate; the other stays null.
     */
    private AmapFragment amapFragment;
    private GoogleMapFragment googleMapFragment;
    private StringBuilder multiBuilder;
    /**
     * One instance is reused for every launch of InputtipsActivity, so a key set on one launch is
     * still present on the next unless it is removed.
     */
    private Bundle bundle;
    private ImageView mIvBack;

    @Override
    protected void setContentView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        bundle = new Bundle();
        // Reset to 0 on creation, the same reset the ACTION_NO_SPEAK branch performs when it
        // closes voice control.
        HUDApplication.setFirstUnSpeakTime(0);
        multiBuilder = new StringBuilder();
        mIvBack = findViewById(R.id.ial_iv_back);
        activityAmap = findViewById(R.id.activity_amap);
        tvDestination = findViewById(R.id.tv_destination);
        tvPoint = findViewById(R.id.tv_point);

        tvDestination.setOnClickListener(this);
        activityAmap.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        String language = Locale.getDefault().getLanguage();
        String country = getResources().getConfiguration().locale.getCountry();

        // The country comes from the resource configuration; "CN" stores 1, and any other country,
        // including an empty one, stores 2.
        if (!TextUtils.isEmpty(country) && country.equals("CN")) {
            CacheHelper.writeObject(this, "mapType", 1); // 高德地图
        } else {
            CacheHelper.writeObject(this, "mapType", 2); // google地图
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        mMapType = CacheHelper.readObject(this, "mapType", Integer.class);
        if (mMapType == 1) {
            amapFragment = new AmapFragment();
            transaction.add(R.id.fragment_container, amapFragment);
        } else if (mMapType == 2) {
            googleMapFragment = new GoogleMapFragment();
            transaction.add(R.id.fragment_container, googleMapFragment);
        }
        // commit is asynchronous, so the added fragment is not attached yet when onCreate returns.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The root layout passed here is the same view whose taps go to AppUtils.onClickMirrorView
        // in onClick.
        AppUtils.onResumeMirrorView(activityAmap);
        // In both outer branches, the spoken prompt depends only on whether voice control is open:
        // the destination hint when open, voice_control2 otherwise.
        if (HUDApplication.getIsStartService()) {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(this.getResources().getString(R.string.map_destination_hint));
            } else {
                AppUtils.voiceSpeakMethod(this.getResources().getString(R.string.voice_control2));
            }
        } else {
            if (HUDApplication.getIsOpenVoice()) {
                AppUtils.voiceSpeakMethod(this.getResources().getString(R.string.map_destination_hint));
            } else {
                AppUtils.voiceSpeakMethod(this.getResources().getString(R.string.voice_control2));
            }
        }
    }

    @Override
    public void onEventMainThread(EventBusType eventBusType) {
        super.onEventMainThread(eventBusType);
        if (eventBusType instanceof EventBusType) {
            // Both builders are cleared first so they hold only this event's text. The simple
            // result is toasted. The multiple result has its spaces removed and is lowercased, so
            // "Increase Brightness" reaches doListenerResult as "increasebrightness".
            AppUtils.clearStringBuilder(stringBuilder);
            AppUtils.clearStringBuilder(singleBuilder);
            stringBuilder.append(JsonParser.parseIatMultipleResult(eventBusType.getResults().getResultString()));
            singleBuilder.append(JsonParser.parseIatSimpleResult(eventBusType.getResults().getResultString()));
            toastUtils.show(singleBuilder.toString(), HUDApplication.TIME_OF_TOAST);
            doListenerResult(stringBuilder.toString().replace(" ", "").toLowerCase());
        }
    }

    @Override
    public void onEventMainThread(String action) {
        super.onEventMainThread(action);
        // With voice open, this closes it, marks the close-again state and announces it. With
        // voice already closed, it only resumes listening.
        if (TextUtils.equals("com.android.hrnet.action.ACTION_NO_SPEAK", action)) {
            if (HUDApplication.getIsOpenVoice()) {
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setFirstUnSpeakTime(0);
                HUDApplication.setIsVoiceCloseAgain(true);
                AppUtils.voiceSpeakMethod(AMapActivity.this.getResources().getString(R.string.yet_not_listener));
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_AGAIN", action)) {
            HUDApplication.setIsVoiceCloseAgain(false);
            if (AppUtils.isForeground(this, AMapActivity.class.getName())) {
                HUDApplication.setIsFirstCreateSpView(false);
                IntentUtils.gotoActivity(AMapActivity.this, SpeedViewActivity.class);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_CLOSE_UNOPNE", action)) {
            // The not-listening tip is spoken once, and the flag is cleared. Later events of this
            // kind only resume listening.
            if (HUDApplication.isFirstVoiceTip()) {
                AppUtils.voiceSpeakMethod(AMapActivity.this.getResources().getString(R.string.not_listener));
                HUDApplication.setIsFirstVoiceTip(false);
            } else {
                AppUtils.voiceListenerMethod();
            }
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_IS_SAY_GOODBYE", action)) {
            // Unlike the close-again branch, this one goes to SpeedViewActivity without checking
            // whether this activity is in the foreground.
            HUDApplication.setIsSayGoodBye(false);
            HUDApplication.setIsFirstCreateSpView(false);
            IntentUtils.gotoActivity(AMapActivity.this, SpeedViewActivity.class);
        } else if (TextUtils.equals("com.android.hrnet.action.ACTION_VOICE_ERROR", action)) {
            toastUtils.show(R.string.net_error, Toast.LENGTH_SHORT);
            // After the network-error toast, listening resumes.
            AppUtils.voiceListenerMethod();
        }
    }

    /**
     * Each command is tested four ways against its string resource: exact match, containment,
     * pinyin match and pinyin containment. The resource is lowercased and its spaces are removed
     * to match the normalized result. The branches are checked in order, so a phrase containing
     * the brighten command is handled as brightening before any later command is tried.
     */
    private void doListenerResult(String result) {
        if (HUDApplication.getIsOpenVoice()) {
            // Read once before branching; both brightness branches step it by 10.
            int value = brightnessSettings.getSysScreenBrightness2(this);
            //亮度加
            if (result.equalsIgnoreCase(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || result.contains(getResources().getString(R.string.increase_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.increase_brightness)).toLowerCase().replace(" ", ""))) {
                // The step is clamped to the maximum. If value + 10 reaches or passes
                // BrightnessSettings.MAX_BRIGHTNESS, the maximum is applied instead. The window
                // brightness and the system setting are both written.
                int nowProgress = value + 10;
                if (nowProgress >= BrightnessSettings.MAX_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MAX_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MAX_BRIGHTNESS, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || result.contains(getResources().getString(R.string.reduce_brightness).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.reduce_brightness)).toLowerCase().replace(" ", ""))) {
                // Mirrors the increase branch. A drop of 10 that falls below
                // BrightnessSettings.MIN_BRIGHTNESS is clamped to the minimum.
                int nowProgress = value - 10;
                if (nowProgress >= BrightnessSettings.MIN_BRIGHTNESS) {
                    brightnessSettings.setActScreenBrightness(this, nowProgress);
                    brightnessSettings.setSysScreenBrightness2(nowProgress, this);
                } else {
                    brightnessSettings.setActScreenBrightness(this, BrightnessSettings.MIN_BRIGHTNESS);
                    brightnessSettings.setSysScreenBrightness2(BrightnessSettings.MIN_BRIGHTNESS, this);
                }
                AppUtils.voiceListenerMethod();
            } else if (singleBuilder.toString().equalsIgnoreCase(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(singleBuilder.toString()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.goodbye)).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye2).toLowerCase().replace(" ", ""))
                    || singleBuilder.toString().contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))
                    || result.contains(getResources().getString(R.string.goodbye3).toLowerCase().replace(" ", ""))) {
                // The goodbye checks mostly test singleBuilder, which is not lowercased or
                // stripped of spaces. This branch closes voice and does not call
                // voiceListenerMethod.
                HUDApplication.setIsOpenVoice(false);
                HUDApplication.setIsSayGoodBye(true);
                AppUtils.voiceSpeakMethod(AMapActivity.this.getResources().getString(R.string.close_voice_control));
            } else if (result.equalsIgnoreCase(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || result.contains(getResources().getString(R.string.back).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back2)).toLowerCase().replace(" ", ""))
                    || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.back3)).toLowerCase().replace(" ", ""))) {
                // The back command finishes the activity and still restarts listening.
                AMapActivity.this.finish();
                AppUtils.voiceListenerMethod();
            } else {
                // Any other phrase is treated as a destination. With no city yet, it is dropped
                // without restarting listening.
                if (!TextUtils.isEmpty(mCity)) {
                    // The bundle is shared with the tap path, which sets "data" and drops the "msg"
                    // stored here, so a later tap opens an empty search.
                    bundle.putString("data", mCity);
                    bundle.putString("msg", singleBuilder.toString());
                    IntentUtils.gotoActivity(AMapActivity.this, InputtipsActivity.class, bundle);
                }
            }
        } else if (result.equalsIgnoreCase(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                || result.contains(getResources().getString(R.string.hello).toLowerCase().replace(" ", ""))
                || PinYinUtils.getPinYin(result).equalsIgnoreCase(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                || PinYinUtils.getPinYin(result).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello)).toLowerCase().replace(" ", ""))
                || PinYinUtils.getPinYin(singleBuilder.toString().toLowerCase().trim()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)).toLowerCase())
                || PinYinUtils.getPinYin(result.toLowerCase()).contains(PinYinUtils.getPinYin(getResources().getString(R.string.hello2)))) {
            // With voice closed, only the hello variants reach this point. The hello2 checks skip
            // the space removal used for the other commands. Voice is reopened, the close-again
            // flag is cleared, and the greeting is spoken together with the destination hint.
            HUDApplication.setIsOpenVoice(true);
            HUDApplication.setIsVoiceCloseAgain(false);
            AppUtils.voiceSpeakMethod(AMapActivity.this.getResources().getString(R.string.open_voice_control) + "、、"
                    + AMapActivity.this.getResources().getString(R.string.map_destination_hint));
        } else {
            // Any other phrase while voice is closed just resumes listening.
            AppUtils.voiceListenerMethod();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_amap:
                AppUtils.onClickMirrorView(activityAmap);
                break;
            case R.id.tv_destination:
                if (!TextUtils.isEmpty(mCity)) {
                    bundle.putString("data", mCity);
                    // Removing "msg" makes a tap launch send only the city, even after a voice
                    // launch has stored spoken text in the shared bundle.
                    bundle.remove("msg");
                    IntentUtils.gotoActivity(AMapActivity.this, InputtipsActivity.class, bundle);
                }
                break;
            case R.id.ial_iv_back:
                AMapActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Callable from any thread. The Runnable applies the city and point on the UI thread, the same
     * thread where onClick and the event handlers read mCity.
     */
    public void UpdateUI(final String city, final String point) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCity = city;
                tvPoint.setText(point);
            }
        });
    }
}
