package com.bellanor.hud.amap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.bellanor.hud.Host;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.until.AppUtils;
import com.bellanor.hud.until.CacheHelper;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * What the tests of map mode 1 (AMap, the Chinese locale) share: a phone that allows location, with
 * the voice service running, and nothing left from earlier tests in the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = ShadowPlaceGeocoder.class)
public abstract class AmapScreens {
    protected Host host;

    @Before
    public void phone() {
        host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapNavi.getInstance(host.app).destroy();
        AppUtils.stopListnerAndVoiceSpeak();
        HUDApplication.setStartLatitude(0);
        HUDApplication.setStartLongitude(0);
        HUDApplication.setLatEndLonPoint(null);
        ShadowPlaceGeocoder.address = null;
        host.app.startService(new Intent(host.app, HUDService.class));
        host.settle();
        // what AMapActivity writes in the Chinese locale, for the screens started without it
        CacheHelper.writeObject(host.app, "mapType", 1);
        SpeechSynthesizer.spoken().clear();
    }

    /** Closed screens leave no EventBus subscriber or navigation engine to the next test. */
    @After
    public void closeScreens() throws InterruptedException {
        drain();
        for (Activity top; (top = host.top()) != null; ) {
            top.finish();
            host.settle();
        }
    }

    /** The GPS gives a fix (speed in m/s). */
    protected void fix(double latitude, double longitude, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.settle();
    }

    /** The car at Tiananmen, where the geocoder names 北京市 and the street. */
    protected void carAtTiananmen() {
        Address place = new Address(Locale.CHINA);
        place.setLocality("北京市");
        place.setAddressLine(0, "东城区东长安街");
        ShadowPlaceGeocoder.address = place;
        fix(39.9087, 116.3975, 0);
    }

    /** The microphone hears the words; the app takes them when it next listens. */
    protected void say(String words) {
        SpeechRecognizer.hear(words);
        host.advance(2000);
    }

    /** Waits for what the app's own threads post to the screen. */
    protected void await(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            host.settle();
            if (shown.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("not shown in time: " + host.screen());
    }

    /** Lets the navigation's threads post what they have before the next step. */
    protected void drain() throws InterruptedException {
        Thread.sleep(50);
        host.settle();
    }

    protected String text(String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    protected Activity open(Class<? extends Activity> screen, Intent extras) {
        return host.start(extras.setClass(host.app, screen));
    }
}
