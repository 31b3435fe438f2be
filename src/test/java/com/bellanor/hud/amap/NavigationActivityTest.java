/*
 * Tests navigation. navigate stores the start and end in HUDApplication, opens NavigationActivity
 * with "data" 1, and captures the MapboxMap through getMapAsync. Route planning and position
 * updates arrive asynchronously, so most checks wait with await for polylines, markers or panel
 * text. left reads views inside ll_left, and resource reports which drawable resource an ImageView
 * was built from. The tests cover the drawn route and car marker, the distance and time formats,
 * the right panel switch, coming back from the phone and tyre screens, and restoring the voice
 * switch when leaving.
 */
package com.bellanor.hud.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.bellanor.hud.R;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.ui.NavigationActivity;
import com.bellanor.hud.ui.TelephoneActivity;
import com.bellanor.hud.ui.TpmsActivity;
import com.github.anastr.speedviewlib.base.Speedometer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;

/** Navigation in mode 1: the AMap engine's route on the Mapbox map, guidance, and the panel's voice. */
public class NavigationActivityTest extends AmapScreens {
    /**
     * Filled by the getMapAsync callback and null until then, so it is read only after settle or
     * await.
     */
    private MapboxMap map;

    private void navigate(double fromLat, double fromLon, double toLat, double toLon) {
        HUDApplication.setStartLatitude(fromLat);
        HUDApplication.setStartLongitude(fromLon);
        HUDApplication.setLatEndLonPoint(new LatLonPoint(toLat, toLon));
        open(NavigationActivity.class, new Intent().putExtra("data", 1));
        ((MapView) host.view("mapView")).getMapAsync(m -> map = m);
        host.settle();
    }

    /** The navigation screen's own view (the fragment has views of the same ids). */
    private String left(int id) {
        return ((TextView) host.view("ll_left").findViewById(id)).getText().toString();
    }

    private int resource(String viewName, boolean background) {
        ImageView view = host.view(viewName);
        // Takes the background or the foreground drawable. Robolectric's shadow then gives the
        // resource id it was loaded from.
        return shadowOf(background ? view.getBackground() : view.getDrawable()).getCreatedFromResId();
    }

    private static void assertAt(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.getLatitude(), 1e-9);
        assertEquals(longitude, point.getLongitude(), 1e-9);
    }

    @Test
    public void theRouteIsDrivenOnTheMapWithGuidance() throws Exception {
        // from Tiananmen to Beijing railway station, 2.6 km east
        navigate(39.9087, 116.3975, 39.902842, 116.427088);
        // Waits for three polylines and a non-empty distance, which means the route is drawn and
        // the first guidance has arrived. The route itself is the first polyline.
        await(() -> map.getPolylines().size() == 3 && left(R.id.tv_km).length() > 0);
        PolylineOptions route = map.getPolylines().get(0);
        // The route must begin and end exactly at the stored start and end points, to within 1e-9
        // degrees.
        assertAt(39.9087, 116.3975, route.getPoints().get(0));
        assertAt(39.902842, 116.427088, route.getPoints().get(route.getPoints().size() - 1));
        assertEquals("2.6", left(R.id.tv_km));
        assertEquals("公里", left(R.id.tv_km1));
        // tv_hour1 holds the minutes left. tv_hour holds hours and stays empty under an hour.
        assertEquals("3", left(R.id.tv_hour1));
        assertEquals("2.6", text("tv_content"));
        assertEquals(R.mipmap.sou15, resource("myDirectionView", false));
        assertTrue(text("tv_time").matches("\\d\\d:\\d\\d"));
        // The latest spoken phrase is the engine's distance-to-destination guidance.
        String guidance = SpeechSynthesizer.spoken().get(SpeechSynthesizer.spoken().size() - 1);
        assertTrue(guidance, guidance.matches("前方\\d+米到达目的地"));

        // Moving the clock ten seconds moves the simulated car along the route.
        host.advance(10000);
        await(() -> left(R.id.tv_km).equals("2.1"));
        await(() -> map.getMarkers().size() == 1);
        // each position reaches the map on a thread of its own, so the car is on one of the last
        LatLng car = map.getMarkers().get(0).getPosition();
        // Checks route points 6 to 10: subList excludes index 11.
        assertTrue(route.getPoints().subList(6, 11).stream().anyMatch(point ->
                Math.abs(point.getLatitude() - car.getLatitude()) < 1e-9 && Math.abs(point.getLongitude() - car.getLongitude()) < 1e-9));

        // A fix with speed 12.5 m/s must appear as 45 km/h (12.5 × 3.6), both as text and on the
        // speedometer.
        fix(39.9050, 116.4100, 12.5f);
        assertEquals("45", text("tv_km"));
        assertEquals(45, ((Speedometer) host.view("speedometer")).getSpeed(), 0.01);
    }

    @Test
    public void distanceInKilometresOrMetresAndTimeInHoursAndMinutes() throws Exception {
        // 1.2 km west of the station
        navigate(39.902842, 116.413, 39.902842, 116.427088);
        await(() -> left(R.id.tv_km).length() > 0 && left(R.id.tv_km1).equals("公里"));
        assertEquals("1.2", left(R.id.tv_km));
        assertEquals("1", left(R.id.tv_hour1));
        assertEquals("", left(R.id.tv_hour));
        assertEquals("公里", text("tv_content1"));
        // After five more seconds the remaining distance falls below a kilometre, so the unit
        // switches to 米 and the value has three digits starting with 9.
        host.advance(5000);
        await(() -> left(R.id.tv_km1).equals("米"));
        assertTrue(left(R.id.tv_km).matches("9\\d\\d"));
        assertEquals("米", text("tv_content1"));
        drain();
        // Leaves the first navigation before starting the next one in the same test.
        host.back();

        // Beijing to the Bund in Shanghai, 1068 km along the route: about 96,000 s at 40 km/h
        navigate(39.9087, 116.3975, 31.24, 121.49);
        await(() -> left(R.id.tv_hour).length() > 0);
        assertTrue(left(R.id.tv_km), left(R.id.tv_km).matches("1068\\.\\d"));
        // Over a day's driving, the hours are shown as a plain count above 24 (26) rather than
        // being wrapped into days.
        assertEquals("26", left(R.id.tv_hour));
        assertEquals("43", left(R.id.tv_hour1));
    }

    @Test
    public void underAnHourLeftTheHoursGo() throws Exception {
        // 40.2 km north: just over an hour at the engine's 40 km/h
        navigate(39.9087, 116.3975, 40.2702, 116.3975);
        await(() -> left(R.id.tv_hour).length() > 0);
        assertEquals("1", left(R.id.tv_hour));
        host.advance(10000);
        // Ten seconds later less than an hour is left: the minutes read 59 and the hour field is
        // emptied, not set to "0".
        await(() -> left(R.id.tv_hour1).equals("59"));
        assertEquals("", left(R.id.tv_hour));
    }

    @Test
    public void theRightPanelSwitchesByTapAndVoice() throws Exception {
        navigate(39.9087, 116.3975, 39.902842, 116.427088);
        // Tapping the right panel icon shows the map view. The button text switches to the other
        // mode, and both ll_left and the first right panel are hidden.
        host.tap("iv_navigation_right");
        assertEquals("地图界面", text("tv_onclick"));
        assertEquals(View.GONE, host.view("ll_left").getVisibility());
        assertEquals(View.GONE, host.view("ll_navigation_right_one").getVisibility());
        host.advance(1000);
        await(() -> host.view("myDirectionView1").getBackground() != null);
        // The second direction arrow gets its image only after a simulated second, so the test
        // advances the clock and waits.
        assertEquals(R.mipmap.sou155, resource("myDirectionView1", true));

        // The wake phrase turns voice on and shows the list of phrases that can be said.
        say("你好爱驾");
        assertTrue(HUDApplication.getIsOpenVoice());
        assertEquals(host.app.getString(R.string.you_can_say), text("ianrb_tv_voice_tip"));
        // Each spoken mode name does what a tap would: the map and restore modes swap the panels
        // and the button text back and forth.
        say("地图界面");
        assertEquals("恢复界面", text("tv_onclick"));
        assertEquals(View.VISIBLE, host.view("ll_left").getVisibility());
        assertEquals(View.GONE, host.view("ll_navigation_right_two").getVisibility());
        say("恢复界面");
        assertEquals("地图界面", text("tv_onclick"));
        assertEquals(View.VISIBLE, host.view("ll_navigation_right_two").getVisibility());
    }

    @Test
    public void phoneAndTyrePressureComeBackToNavigation() {
        navigate(39.9087, 116.3975, 39.902842, 116.427088);
        host.tap("ll_phone");
        assertTrue(host.top() instanceof TelephoneActivity);
        SpeechSynthesizer.spoken().clear();
        // Coming back from the phone screen to navigation speaks a return notice.
        host.back();
        assertTrue(host.top() instanceof NavigationActivity);
        assertTrue(SpeechSynthesizer.spoken().contains("已回到导航"));

        say("你好爱驾");
        // "检测" alone leaves navigation on top; only "胎压" opens the tyre screen.
        say("检测");
        assertTrue(host.top() instanceof NavigationActivity);
        say("胎压");
        assertTrue(host.top() instanceof TpmsActivity);
        SpeechSynthesizer.spoken().clear();
        host.back();
        assertTrue(host.top() instanceof NavigationActivity);
        assertTrue(SpeechSynthesizer.spoken().contains("已回到导航"));
    }

    @Test
    public void leavingRestoresTheVoiceSwitch() throws Exception {
        HUDApplication.setIsOpenVoice(true);
        navigate(39.9087, 116.3975, 39.902842, 116.427088);
        // Opening navigation switches voice off even though it was on before.
        assertFalse(HUDApplication.getIsOpenVoice());
        drain();
        host.tap("an_iv_back");
        // The back icon restores the voice switch to its value before navigation, here on.
        assertTrue(HUDApplication.getIsOpenVoice());

        HUDApplication.setIsOpenVoice(false);
        navigate(39.9087, 116.3975, 39.902842, 116.427088);
        // "爱驾" without the greeting does not wake voice; the full phrase does.
        say("爱驾");
        assertFalse(HUDApplication.getIsOpenVoice());
        say("你好爱驾");
        assertTrue(HUDApplication.getIsOpenVoice());
        drain();
        host.back();
        // Leaving restores the value from before navigation, here off, even though voice was
        // switched on during it.
        assertFalse(HUDApplication.getIsOpenVoice());
    }
}
