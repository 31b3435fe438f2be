package com.bellanor.hud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.bellanor.hud.Host;
import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.service.HUDService;
import com.bellanor.hud.until.CacheHelper;
import com.googleapis.maps.GoogleMapsServer;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Map mode 2 (English): the map screen's place from GPS, the destination search with Google Places
 * text search, and navigation along the Google Directions route, both answered by the stand-in
 * server. The car starts at Trafalgar Square.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GoogleModeTest.PhoneGeocoder.class, GoogleModeTest.PhoneLocationManager.class})
public class GoogleModeTest {
    private static final double START_LAT = 51.508039;
    private static final double START_LNG = -0.128069;
    private static final String PLANNED = "Navigation route planning is successful , Route length 1.3 km ,"
            + "It takes about 2 minute,Remember say hi honey to wake me";

    /** The phone's geocoder: the car is at Trafalgar Square. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setLocality("London");
            address.setAddressLine(0, "Trafalgar Sq, London WC2N 5DN, UK");
            return Collections.singletonList(address);
        }
    }

    /** As on a phone, an app that targets SDK 30 may still add a GpsStatus listener. */
    @Implements(LocationManager.class)
    public static class PhoneLocationManager extends ShadowLocationManager {
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return true;
        }

        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    private Host host;

    @Before
    public void setUp() throws Exception {
        System.setProperty("google.maps.url", GoogleMapsServer.start());
        host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CacheHelper.writeObject(host.app, "mapType", 2);
        HUDApplication.setIsOpenVoice(true);
        HUDApplication.setIsStartService(false);
        HUDApplication.setStartLatitude(START_LAT);
        HUDApplication.setStartLongitude(START_LNG);
        host.app.startService(new Intent(host.app, HUDService.class));
        host.settle();
        SpeechSynthesizer.spoken().clear();
    }

    /** The map screen shows where the car is, and a spoken place opens the search for it there. */
    @Test
    public void mapScreenShowsThePlaceAndSearchesASpokenPlace() throws Exception {
        HUDApplication.setStartLatitude(0);
        host.start(new Intent(host.app, AMapActivity.class));
        // no fix yet, so no city: the search does not open
        host.tap("tv_destination");
        assertTrue(host.top() instanceof AMapActivity);

        drive(START_LAT, START_LNG);
        assertEquals("Trafalgar Sq, London WC2N 5DN, UK", text("tv_point"));
        assertEquals(START_LAT, HUDApplication.getStartLatitude(), 1e-9);
        say("Big Ben");
        assertTrue(host.top() instanceof InputtipsActivity);
        assertEquals("London", text("tv_city"));
        assertEquals("Big Ben", text("ed_search"));
        until(() -> rows().equals(Arrays.asList("Big Ben")));
        until(() -> spoken().contains(host.app.getString(R.string.clear_or_choose_navigation)));
    }

    /**
     * Spoken places are searched; an unknown one is said not found; results come most like
     * the words first, three a page, and one is chosen by its spoken number.
     */
    @Test
    public void searchPagesTheResultsAndChoosesBySpokenNumber() throws Exception {
        host.start(new Intent(host.app, InputtipsActivity.class).putExtra("data", "London"));
        say("Atlantis");
        until(() -> spoken().contains(host.app.getString(R.string.unfind_say_destination)));

        say("museum london");
        until(() -> rows().size() == 3);
        assertEquals(Arrays.asList("Science Museum", "Natural History Museum", "Victoria and Albert Museum"), rows());
        host.tap("tv_next");
        assertEquals(Arrays.asList("British Museum"), rows());
        host.tap("tv_next");
        assertEquals(Arrays.asList("British Museum"), rows());
        assertEquals(host.app.getString(R.string.no_choice_what_need), spoken().get(spoken().size() - 1));

        // past the list: not taken, and the next number is heard
        say("number five");
        say("number four");
        assertTrue(host.top() instanceof DriverActivity);
        assertEquals("British Museum", HUDApplication.getEndName());
        assertEquals(51.519413, HUDApplication.getLatEndLonPoint().getLatitude(), 1e-6);
        assertEquals(-0.126957, HUDApplication.getLatEndLonPoint().getLongitude(), 1e-6);

        // a new search counts from its first page
        host.back();
        enter("new york");
        until(() -> rows().size() == 3);
        say("number one");
        assertTrue(host.top() instanceof DriverActivity);
        assertEquals("Central Park", HUDApplication.getEndName());
    }

    /** A search the network cannot reach is said, and the next spoken place is searched. */
    @Test
    public void aSearchTheNetworkFailsIsSaid() throws Exception {
        host.start(new Intent(host.app, InputtipsActivity.class).putExtra("data", "London"));
        String server = System.getProperty("google.maps.url");
        // nothing listens there
        System.setProperty("google.maps.url", "http://127.0.0.1:1");
        say("museum london");
        until(() -> spoken().contains(host.app.getString(R.string.net_error)));
        System.setProperty("google.maps.url", server);
        say("museum london");
        until(() -> rows().size() == 3);
    }

    /** A search that finds nothing, or an emptied box, leaves no rows to choose. */
    @Test
    public void nothingFoundOrAnEmptyBoxLeavesNoRows() throws Exception {
        host.start(new Intent(host.app, InputtipsActivity.class).putExtra("data", "London"));
        enter("museum london");
        until(() -> rows().size() == 3);
        enter("Atlantis");
        until(() -> rows().isEmpty());
        enter("museum london");
        until(() -> rows().size() == 3);
        enter("");
        assertEquals(Arrays.asList(), rows());
    }

    /**
     * Search a place, choose it and a route type, and drive GPS fixes along the route while the
     * screen follows: position, next turn, remaining distance, turn prompts.
     */
    @Test
    public void searchChooseAndDriveTheRoute() throws Exception {
        host.start(new Intent(host.app, AMapActivity.class));
        drive(START_LAT, START_LNG);
        host.tap("tv_destination");
        enter("British Museum");
        until(() -> rows().equals(Arrays.asList("British Museum")));
        ListView list = host.view("inputlist");
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle();
        host.tap("rl_driver_one");
        assertTrue(host.top() instanceof NavigationActivity);

        // the route: 632 m north, 77 m east (turn right), 632 m north (turn left)
        MapboxMap map = map();
        until(() -> !map.getPolylines().isEmpty());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertEquals(START_LAT, line.get(0).getLatitude(), 1e-5);
        assertEquals(-0.126957, line.get(line.size() - 1).getLongitude(), 1e-5);
        assertEquals(Arrays.asList(PLANNED), tts());
        assertEquals("1.3 km 2", remaining() + " " + text("tv_hour1"));
        assertEquals("632 m", text("tv_content") + " " + text("tv_content1"));
        assertEquals(R.mipmap.sou3, icon());

        int leftBefore = Integer.MAX_VALUE;
        for (LatLng point : line) {
            driveTo(map, point);
            int left = meters(remaining());
            assertTrue(left <= leftBefore);
            leftBefore = left;
        }
        List<String> said = tts();
        assertEquals(4, said.size());
        assertTrue(said.get(1), said.get(1).matches("Please turn-right at [0-9.]+ meters ahead"));
        assertTrue(said.get(2), said.get(2).matches("Please turn-left at [0-9.]+ meters ahead"));
        assertEquals("You have to the end of the destination", said.get(3));
        assertEquals(R.mipmap.sou15, icon());
        assertTrue(leftBefore < 100);
    }

    /** Once the car has been off the route for over 8 s, the route is fetched again from the car. */
    @Test
    public void offTheRouteTheRouteIsFetchedAgainFromTheCar() throws Exception {
        HUDApplication.setLatEndLonPoint(new LatLonPoint(51.519413, -0.126957));
        host.start(new Intent(host.app, NavigationActivity.class));
        MapboxMap map = map();
        until(() -> !map.getPolylines().isEmpty());
        double away = START_LNG - 0.005;
        host.advance(1000);
        drive(START_LAT, away);
        // off the route the car is still shown where it is
        until(() -> carAt(map, new LatLng(START_LAT, away)));
        Thread.sleep(300);
        host.settle();
        assertEquals(START_LNG, map.getPolylines().get(0).getPoints().get(0).getLongitude(), 1e-9);

        // the car's last fix on the route was 9 s ago (the app keeps that time from the wall clock)
        HUDApplication.setNowTime(System.currentTimeMillis() - 9000);
        host.advance(1000);
        drive(START_LAT, away);
        until(() -> Math.abs(map.getPolylines().get(0).getPoints().get(0).getLongitude() - away) < 1e-9);
        assertEquals(Arrays.asList(PLANNED), tts());
    }

    /** A GPS fix at 10 m/s. */
    private void drive(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(10);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.settle();
    }

    /**
     * Drives to the point and stays there, a fix each second as a phone's GPS sends them, until the
     * car marker stands on it: each position reaches the map on a thread of its own, in any order.
     */
    private void driveTo(MapboxMap map, LatLng point) throws InterruptedException {
        for (int second = 0; second < 10; second++) {
            host.advance(1000);
            drive(point.getLatitude(), point.getLongitude());
            for (int i = 0; i < 20; i++, Thread.sleep(50), host.settle()) {
                if (carAt(map, point)) {
                    return;
                }
            }
        }
        fail("the car is not shown at " + point);
    }

    private static boolean carAt(MapboxMap map, LatLng point) {
        LatLng car = map.getMarkers().isEmpty() ? null : map.getMarkers().get(0).getPosition();
        return car != null && car.getLatitude() == point.getLatitude() && car.getLongitude() == point.getLongitude();
    }

    private void say(String words) {
        SpeechRecognizer.hear(words);
        host.advance(1000);
    }

    /** Types the words in the search box and presses Enter. */
    private void enter(String words) {
        EditText box = host.view("ed_search");
        box.setText(words);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Waits for what the app's own threads post: the network's answers (okhttp's thread), the car on the map. */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            host.settle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private List<String> spoken() {
        return SpeechSynthesizer.spoken();
    }

    private List<String> tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @SuppressWarnings("unchecked")
    private List<String> rows() {
        ListView list = host.view("inputlist");
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((Map<String, String>) list.getAdapter().getItem(i)).get("name"));
        }
        return names;
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The remaining distance in the left panel, e.g. "1.3 km" or "632 m". */
    private String remaining() {
        View left = host.view("ll_left");
        return ((TextView) left.findViewById(R.id.tv_km)).getText() + " " + ((TextView) left.findViewById(R.id.tv_km1)).getText();
    }

    private static int meters(String distance) {
        String[] parts = distance.split(" ");
        return (int) (Double.parseDouble(parts[0]) * (parts[1].equals("km") ? 1000 : 1));
    }

    private int icon() {
        return shadowOf(((View) host.view("iv_navigation")).getBackground()).getCreatedFromResId();
    }

    private MapboxMap map() {
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) host.view("mapView")).getMapAsync(ready -> map[0] = ready);
        host.settle();
        return map[0];
    }
}
