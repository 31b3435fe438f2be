/*
 * Holds process-wide navigation, voice and display state in public static fields and prepares the
 * app when its process starts. onCreate puts a set of runtime flags into a known state and samples
 * network availability once. It then stores itself in instance, initialises PreferenceUtil and the
 * crash-reporting, AMap navigation, iFlytek speech and Mapbox SDKs. Last, it applies the stored
 * language; if none is stored, setSystemSettingDefaultParams derives one from the system locale
 * and seeds default settings. Other code shares state through the static getters and setters or
 * the public fields directly, and nothing here synchronises that access.
 */
package com.bellanor.hud.base;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.mapbox.mapboxsdk.Mapbox;
import com.bellanor.hud.R;
import com.bellanor.hud.until.CacheHelper;
import com.bellanor.hud.until.LogUtils;
import com.bellanor.hud.until.OkNetUtils;
import com.bellanor.hud.until.PreferenceUtil;
import com.bellanor.hud.until.UnCeHandler;
import com.tencent.bugly.Bugly;

import java.util.List;
import java.util.Locale;

public class HUDApplication extends Application {

    /**
     * Null until onCreate assigns it, so reads made before the application object is created see
     * null.
     */
    public static HUDApplication instance;

    public static String getStartName() {
        return startName;
    }

    public static void setStartName(String startName) {
        HUDApplication.startName = startName;
    }

    public static String getEndName() {
        return endName;
    }

    public static void setEndName(String endName) {
        HUDApplication.endName = endName;
    }

    /**
     * Unlike the flags reset in onCreate, these names start as null in each process and change
     * only through their setters or direct writes.
     */
    public static String startName;
    public static String endName;

    public static boolean isNavigation = false;
    public static boolean speekVoice;
    /**
     * Holds the literal "Province" until setProvince replaces it.
     */
    public static String Province = "Province";
    public static int confidence;
    public static boolean isNetAvailable;
    public static boolean isOpenVoiceBackNavigation;
    public static boolean isNavigaionVoiceSpeak;
    public static boolean isOpenVoice = false;
    public static boolean mapbox;

    /**
     * Keys for PreferenceUtil. Every value stored under them is a string, even booleans and
     * numbers, such as "false", "3.0" or "65", so readers must parse them.
     */
    public static final String TAG_LANGUAGE_CHANGE = "tag_language_change";       //语言
    public static final String TAG_MAP_CHANGE = "tag_map_amap";                   //amap地图
    public static final String TAG_TPMS_BOTTOM_MAXIMUM = "tag_tpms_bottom_maximum";   //胎压报警值底部
    public static final String TAG_TPMS_TOP_MAXIMUM = "tag_tpms_top_maximum";       //胎压报警值顶部
    public static final String TAG_TEM_BOTTOM_MAXIMUM = "tag_tem_bottom_maximum";    //温度报警值
    public static final String TAG_TPMS_UNIT = "tag_tpms_unit";                   //TPMS胎压单位
    public static final String TAG_TEM_UNIT = "tag_tem_unit";                    //TPMS温度单位
    public static final String TAG_TPMS_ALARM_SWITCH = "tag_tpms_alarm_switch";     //TPMS报警开关
    public static final String TAG_UPLOAD_USER_WORD = "tag_upload_user_word";
    public static final String TAG_UPLOAD_USER_CONTACT = "tag_upload_user_contact"; //联系人
    public static final String TAG_UPLOAD_USER_CONTACT2 = "tag_upload_user_contact2"; //联系人2
    public static final String TAG_IS_OPEN_VOICE = "tag_is_open_voice";             //语音开关
    public static final String TAG_GOOGLE = "tag_google";
    public static final String TAG_HAVE_PRODUCT_ID = "tag_have_product_id";
    public static final String TAG_SENSITIVITY = "tag_sensitivity";             //灵敏度

    /**
     * Route coordinates and lists are never reset in onCreate, so they start each process at Java
     * defaults: 0.0 for doubles and null for the point and the list.
     */
    public static LatLonPoint latEndLonPoint;
    public static double startLatitude;
    public static double startLongitude;
    public static double secondLatitude;
    public static double secondLongitude;
    public static double nowTime; //导航时间
    public static double nowlat; //导航纬度
    public static double nowLon; //导航经度
    public static List<NaviLatLng> latLngList;
    public static boolean mirrorView;
    public static long firstUnSpeakTime;
    public static boolean isEmptyAndLast;
    public static boolean isVoiceCloseAgain;
    public static boolean isFirstVoiceTip;  //开启语音时提示
    public static boolean isStartService;
    public static boolean isSayGoodBye;
    public static final String ACTION_IS_SAY_GOODBYE = "com.android.hrnet.action.ACTION_IS_SAY_GOODBYE";
    public static boolean isFirstCreateSpView;
    public static final int TIME_OF_TOAST = 100;

    public static int speed;
    /**
     * Not reset in onCreate, so it starts false in each new process.
     */
    public static boolean arrivals; //是否到达目的地

    @Override
    public void onCreate() {
        super.onCreate();
        // Confidence is zeroed on every process start, so no earlier value carries over.
        setConfidence(0);//置0
        // Network state is read once here. The flag keeps that startup value until
        // setIsNetAvailable is called again.
        if (OkNetUtils.isNetworkAvailable(this)) {
            setIsNetAvailable(true);
        } else {
            setIsNetAvailable(false);
        }
        // Static fields live only as long as the process, so each launch sets these explicitly.
        // isFirstVoiceTip and isFirstCreateSpView start true and the rest start false.
        setIsOpenVoiceBackNavigation(false);
        setIsNavigaionVoiceSpeak(false);
        setIsVoiceCloseAgain(false);
        setIsFirstVoiceTip(true);
        setIsEmptyAndLast(false);
        setIsStartService(false);
        setIsSayGoodBye(false);
        setIsFirstCreateSpView(true);

        instance = this;
        // Must run before any PreferenceUtil read. The language check below and switchLanguage both
        // depend on it.
        PreferenceUtil.init(this);
        // The in-memory voice switch is forced off whatever TAG_IS_OPEN_VOICE holds. This file
        // never copies the stored value into the field.
        setIsOpenVoice(false);

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // Zero means no time has been recorded yet for the current process.
        setFirstUnSpeakTime(0);

        AMapNavi.setApiKey(this, "YOUR_AMAP_API_KEY");
        // The app id is read from resources before the stored language is applied further down, so
        // it is resolved under the startup configuration.
        SpeechUtility.createUtility(HUDApplication.this, "appid=" + getResources().getString(R.string.app_id));
        // 关闭语音云SDK日志打印
        Setting.setShowLog(false);
        Mapbox.getInstance(this, getString(R.string.access_token));
        // Any stored value takes this branch, not only "en" or "zh_simple". Defaults are seeded
        // only when no language has been stored yet.
        if (PreferenceUtil.getString(TAG_LANGUAGE_CHANGE, null) != null) {
            switchLanguage(PreferenceUtil.getString(TAG_LANGUAGE_CHANGE, null));
        } else {
            //如果是第一次安装，获取系统语言设置默认语言
            setSystemSettingDefaultParams();
        }
    }

    private void initCacheError() {
        UnCeHandler catchExcep = new UnCeHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(catchExcep);
    }

    /**
     * Requires a non-null language, since equals is called on it. Only the exact string "en"
     * selects English and map type 2. Every other value, for example "zh_simple" or an unexpected
     * string, selects simplified Chinese and map type 1. The configuration object is changed in
     * place and pushed back into the app Resources. The language is then persisted, so later
     * launches take the switchLanguage branch in onCreate.
     */
    private void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
            // mapType goes through CacheHelper, a different store from the PreferenceUtil keys, so
            // the two must be kept in step by callers that change one of them.
            CacheHelper.writeObject(HUDApplication.this, "mapType", 2);
        } else {
            config.locale = Locale.SIMPLIFIED_CHINESE;
            CacheHelper.writeObject(HUDApplication.this, "mapType", 1);
        }
        resources.updateConfiguration(config, dm);
        PreferenceUtil.commitString(TAG_LANGUAGE_CHANGE, language);
    }

    /**
     * Writes each default only when its key returns null, so existing user values are kept and
     * repeated calls change nothing. Its only caller runs it when no language is stored. Because
     * of that, the remaining defaults are seeded only on that path, not on later launches.
     */
    private void setSystemSettingDefaultParams() {
        if (PreferenceUtil.getString(TAG_LANGUAGE_CHANGE, null) == null) {
            try {
                Locale curLocale = getResources().getConfiguration().locale;
                // getLanguage gives the ISO code, so a system locale such as zh_TW yields "zh" and
                // simplified Chinese. A code such as "fr" falls through to English.
                if (curLocale.getLanguage().endsWith("zh")) {
                    switchLanguage("zh_simple");
                } else {
                    switchLanguage("en");
                }
            } catch (Exception e) {
                LogUtils.e("TAG", e.toString());
            }
        }
        // Defaults: voice off, map "amap", tyre-pressure alarm on, pressure unit "Bar",
        // temperature unit "tem_c", pressure bounds "3.0" and "2.0", temperature limit "65" and
        // sensitivity "50". String.valueOf(3.0) gives "3.0" and String.valueOf(65) gives "65".
        if (PreferenceUtil.getString(TAG_IS_OPEN_VOICE, null) == null) {
            PreferenceUtil.commitString(TAG_IS_OPEN_VOICE, String.valueOf(false));
        }
        if (PreferenceUtil.getString(TAG_MAP_CHANGE, null) == null) {
            PreferenceUtil.commitString(TAG_MAP_CHANGE, "amap");
        }
        if (PreferenceUtil.getString(TAG_TPMS_ALARM_SWITCH, null) == null) {
            PreferenceUtil.commitString(TAG_TPMS_ALARM_SWITCH, String.valueOf(true));
        }
        if (PreferenceUtil.getString(TAG_TPMS_UNIT, null) == null) {
            PreferenceUtil.commitString(TAG_TPMS_UNIT, "Bar");
        }
        if (PreferenceUtil.getString(TAG_TEM_UNIT, null) == null) {
            PreferenceUtil.commitString(TAG_TEM_UNIT, "tem_c");
        }
        // Top and bottom pressure bounds are seeded independently, so a stored top value is kept
        // even if only the bottom one is missing.
        if (PreferenceUtil.getString(TAG_TPMS_TOP_MAXIMUM, null) == null) {
            PreferenceUtil.commitString(TAG_TPMS_TOP_MAXIMUM, String.valueOf(3.0));
        }
        if (PreferenceUtil.getString(TAG_TPMS_BOTTOM_MAXIMUM, null) == null) {
            PreferenceUtil.commitString(TAG_TPMS_BOTTOM_MAXIMUM, String.valueOf(2.0));
        }
        if (PreferenceUtil.getString(TAG_TEM_BOTTOM_MAXIMUM, null) == null) {
            PreferenceUtil.commitString(TAG_TEM_BOTTOM_MAXIMUM, String.valueOf(65));
        }
        if (PreferenceUtil.getString(TAG_SENSITIVITY, null) == null) {
            PreferenceUtil.commitString(TAG_SENSITIVITY, String.valueOf(50));
        }
    }

    /**
     * Plain static accessors follow. Values last only for the process and are read and written
     * without locking.
     */
    public static boolean getIsOpenVoice() {
        return isOpenVoice;
    }

    public static void setIsOpenVoice(boolean isOpenVoice) {
        HUDApplication.isOpenVoice = isOpenVoice;
    }

    public static LatLonPoint getLatEndLonPoint() {
        return latEndLonPoint;
    }

    public static void setLatEndLonPoint(LatLonPoint latEndLonPoint) {
        HUDApplication.latEndLonPoint = latEndLonPoint;
    }

    public static double getStartLatitude() {
        return startLatitude;
    }

    public static void setStartLatitude(double startLatitude) {
        HUDApplication.startLatitude = startLatitude;
    }

    public static double getStartLongitude() {
        return startLongitude;
    }

    public static void setStartLongitude(double startLongitude) {
        HUDApplication.startLongitude = startLongitude;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by every other
     * reader.
     */
    public static List<NaviLatLng> getLatLngList() {
        return latLngList;
    }

    /**
     * Stores the caller's list reference, not a copy, so the caller's later edits show through
     * getLatLngList.
     */
    public static void setLatLngList(List<NaviLatLng> latLngList) {
        HUDApplication.latLngList = latLngList;
    }

    public static double getSecondLatitude() {
        return secondLatitude;
    }

    public static void setSecondLatitude(double secondLatitude) {
        HUDApplication.secondLatitude = secondLatitude;
    }

    public static double getSecondLongitude() {
        return secondLongitude;
    }

    public static void setSecondLongitude(double secondLongitude) {
        HUDApplication.secondLongitude = secondLongitude;
    }

    public static boolean isMirrorView() {
        return mirrorView;
    }

    public static void setMirrorView(boolean mirrorView) {
        HUDApplication.mirrorView = mirrorView;
    }

    public static long getFirstUnSpeakTime() {
        return firstUnSpeakTime;
    }

    public static void setFirstUnSpeakTime(long firstUnSpeakTime) {
        HUDApplication.firstUnSpeakTime = firstUnSpeakTime;
    }

    public static boolean getIsEmptyAndLast() {
        return isEmptyAndLast;
    }

    public static void setIsEmptyAndLast(boolean isEmptyAndLast) {
        HUDApplication.isEmptyAndLast = isEmptyAndLast;
    }

    public static boolean getIsVoiceCloseAgain() {
        return isVoiceCloseAgain;
    }

    public static void setIsVoiceCloseAgain(boolean isVoiceCloseAgain) {
        HUDApplication.isVoiceCloseAgain = isVoiceCloseAgain;
    }

    public static boolean isFirstVoiceTip() {
        return isFirstVoiceTip;
    }

    public static void setIsFirstVoiceTip(boolean isFirstVoiceTip) {
        HUDApplication.isFirstVoiceTip = isFirstVoiceTip;
    }

    public static boolean getIsStartService() {
        return isStartService;
    }

    public static void setIsStartService(boolean isStartService) {
        HUDApplication.isStartService = isStartService;
    }

    public static boolean getIsSayGoodBye() {
        return isSayGoodBye;
    }

    public static void setIsSayGoodBye(boolean isSayGoodBye) {
        HUDApplication.isSayGoodBye = isSayGoodBye;
    }

    public static boolean isNavigation() {
        return isNavigation;
    }

    public static void setIsNavigation(boolean isNavigation) {
        HUDApplication.isNavigation = isNavigation;
    }

    /**
     * Reads the same field that onCreate leaves untouched, so it is false at start unless set
     * elsewhere in the process.
     */
    public static boolean isSpeekVoice() {
        return HUDApplication.speekVoice;
    }

    public static void setSpeekVoice(boolean speekVoice) {
        HUDApplication.speekVoice = speekVoice;
    }

    public static String getProvince() {
        return Province;
    }

    /**
     * Replaces the "Province" placeholder default. A null argument is stored as given.
     */
    public static void setProvince(String province) {
        Province = province;
    }

    public static int getConfidence() {
        return confidence;
    }

    public static void setConfidence(int confidence) {
        HUDApplication.confidence = confidence;
    }

    public static boolean getIsNetAvailable() {
        return isNetAvailable;
    }

    public static void setIsNetAvailable(boolean isNetAvailable) {
        HUDApplication.isNetAvailable = isNetAvailable;
    }

    public static boolean getIsOpenVoiceBackNavigation() {
        return isOpenVoiceBackNavigation;
    }

    public static void setIsOpenVoiceBackNavigation(boolean isOpenVoiceBackNavigation) {
        HUDApplication.isOpenVoiceBackNavigation = isOpenVoiceBackNavigation;
    }

    public static boolean getIsNavigaionVoiceSpeak() {
        return isNavigaionVoiceSpeak;
    }

    public static void setIsNavigaionVoiceSpeak(boolean isNavigaionVoiceSpeak) {
        HUDApplication.isNavigaionVoiceSpeak = isNavigaionVoiceSpeak;
    }

    public static boolean isMapbox() {
        return mapbox;
    }

    public static void setMapbox(boolean mapbox) {
        HUDApplication.mapbox = mapbox;
    }

    public static int getSpeed() {
        return speed;
    }

    public static void setSpeed(int speed) {
        HUDApplication.speed = speed;
    }

    /**
     * Navigation time and position are kept as doubles and are not reset in onCreate, so they read
     * 0.0 until first set.
     */
    public static double getNowTime() {
        return nowTime;
    }

    public static void setNowTime(double nowTime) {
        HUDApplication.nowTime = nowTime;
    }

    public static double getNowlat() {
        return nowlat;
    }

    public static void setNowlat(double nowlat) {
        HUDApplication.nowlat = nowlat;
    }

    public static double getNowLon() {
        return nowLon;
    }

    public static void setNowLon(double nowLon) {
        HUDApplication.nowLon = nowLon;
    }

    public static boolean isArrivals() {
        return arrivals;
    }

    public static void setArrivals(boolean arrivals) {
        HUDApplication.arrivals = arrivals;
    }

    /**
     * onCreate sets this to true on every process start, before any caller can read it.
     */
    public static boolean getIsFirstCreateSpView() {
        return isFirstCreateSpView;
    }

    public static void setIsFirstCreateSpView(boolean isFirstCreateSpView) {
        HUDApplication.isFirstCreateSpView = isFirstCreateSpView;
    }
}
