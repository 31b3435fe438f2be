/*
 * Turns a driving route from the Google Directions web service into a dense list of route points,
 * then matches live positions against that list to drive a heads-up navigation view. loadData
 * fetches the route between the application's stored start and end points. On a good reply,
 * calculateData decodes each step's polyline into MapboxModel entries that hold the bearing,
 * remaining distance, remaining time and next maneuver for every point. updateRoute and
 * updateRouteDetail then walk those entries, find the segment the position lies on, mark earlier
 * points as passed, and push location, maneuver, distances and voice prompts to the view.
 * mapboxModelList, isFirst and the HUDApplication position fields are state shared across these
 * calls, and updateRoute finds nothing until calculateData has filled the list.
 */
package com.bellanor.hud.googlemap;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.bellanor.hud.base.HUDApplication;
import com.bellanor.hud.model.CallGoogleResponse;
import com.bellanor.hud.model.GoogleRouteListModel;
import com.bellanor.hud.model.MapboxModel;
import com.bellanor.hud.until.OkNetUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Listens to user actions from the UI
 * 用户交互组件
 */

public class GoogleMapPresenter implements GoogleMapContract.Presenter {

    private static final int TASK_LOGIN = 0x02;
    /**
     * The view receives every location, maneuver, distance and speech update and is fixed at
     * construction.
     */
    @NonNull
    private final GoogleMapContract.View mGoogleMapView;

    @Nullable
    private String mTaskId;
    /**
     * 目的地路线规划
     */
    private List<LatLng> coordList = new ArrayList<>();
    /**
     * One entry per decoded route point in driving order, rebuilt on each route reply and changed
     * in place as positions are matched.
     */
    private List<MapboxModel> mapboxModelList = new ArrayList<>();
    private int lastID;
    /**
     * True until the first route summary is spoken; replans started from updateRoute clear it
     * first so they stay silent.
     */
    private boolean isFirst;
    private int drive = 0;

    /**
     * Registers itself with the view before start(), so loadData can run straight away when a task
     * id is given; isFirst set here makes the first successful plan speak its summary.
     */
    public GoogleMapPresenter(@Nullable String taskId, @NonNull GoogleMapContract.View googleMapView) {
        mTaskId = taskId;
        mGoogleMapView = googleMapView;
        mGoogleMapView.setPresenter(this);
        isFirst = true;
        start();
    }

    @Override
    public void start() {
        // Only a non-null task id triggers a route request; with null nothing is loaded.
        if (!isNewTask()) {
            loadData();
        }
    }


    private boolean isNewTask() {
        return mTaskId == null;
    }

    /**
     * 沿已规划的点模拟位置更新----测试专用
     */
    int ii = 0;

    /**
     * Simulates driving for testing: one background thread steps through the point list once per
     * second. For each point that has a successor, it starts another thread that feeds the
     * midpoint of that point and the next into updateRoute. The index ii is a field rather than a
     * local so the inner Runnable can read it.
     */
    private void test() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ii = 0; ii < mapboxModelList.size(); ii++) {
                    if (ii < mapboxModelList.size() - 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                updateRoute((mapboxModelList.get(ii).getLat() + mapboxModelList.get(ii + 1).getLat()) / 2, (mapboxModelList.get(ii).getLon() + mapboxModelList.get(ii + 1).getLon()) / 2);
                            }
                        }).start();
                    }
                    // The one-second pause sets the simulated pace; an interrupt is ignored and
                    // the walk continues.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {

                    }
                }
            }
        }).start();

    }

    @Override
    public void loadData() {
        // Asks for driving directions in English from HUDApplication's start coordinates to its
        // end point; the base URL can be overridden through the google.maps.url system property.
        OkNetUtils.onSuccessResponse(System.getProperty("google.maps.url", "https://maps.googleapis.com") + "/maps/api/directions/json?mode=driving&language=en&origin=" + HUDApplication.getStartLatitude() + "," + HUDApplication.getStartLongitude() + "&destination=" + HUDApplication.getLatEndLonPoint().getLatitude() + "," + HUDApplication.getLatEndLonPoint().getLongitude() + "&key=YOUR_GOOGLE_MAPS_API_KEY", null)
                .execute(new StringCallback() {
                    // Network failures are dropped, so the view keeps whatever route it already
                    // had.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Any parse or processing failure, including one thrown inside
                        // calculateData, is swallowed by the catch below, leaving the lists in
                        // whatever state they had reached.
                        try {
                            CallGoogleResponse callResponse = JSON.parseObject(response, CallGoogleResponse.class);
                            // Only a reply with status OK, at least one route and a first leg goes
                            // on; other replies change nothing.
                            if (callResponse != null && ("OK").equals(callResponse.getStatus())) {
                                List<GoogleRouteListModel> googleRouteListModelList = callResponse.getResultList(GoogleRouteListModel.class);
                                if (googleRouteListModelList != null && googleRouteListModelList.size() > 0) {
                                    if (googleRouteListModelList.get(0).getLegs().size() > 0) {
                                        // Old points are cleared here, not in calculateData, so
                                        // the new route's ids restart from zero.
                                        lastID = 0;
                                        if (mapboxModelList.size() > 0) {
                                            mapboxModelList.clear();
                                        }

                                        // The stored current position and time are reset to the
                                        // route start before the points are built.
                                        HUDApplication.setNowTime(System.currentTimeMillis());
                                        HUDApplication.setNowlat(HUDApplication.getStartLatitude());
                                        HUDApplication.setNowLon(HUDApplication.getStartLongitude());
                                        calculateData(googleRouteListModelList);
                                    }


                                }
                            }
                        } catch (Exception e) {

                        }

                    }
                });


    }

    private double mUpDis;
    String mUpMod;

    /**
     * Uses only the first leg of the first route. Each decoded polyline point becomes one
     * MapboxModel. coordList gets the leg start, then for each step its start, its decoded points
     * and its end, then the leg end, and is drawn as the route line. Example: a leg with two steps
     * of 3 and 4 points gives 7 models and 1 + (1+3+1) + (1+4+1) + 1 = 13 line points.
     */
    @Override
    public void calculateData(List<GoogleRouteListModel> googleRouteListModelList) {
        //规划路线的起点
        int mDistance = googleRouteListModelList.get(0).getLegs().get(0).getDistance().getValue();
        // Only coordList is cleared here; if mapboxModelList still held entries, new points would
        // be appended after them with continuing ids.
        if (coordList != null) {
            coordList.clear();
        }
        // distance1 and time start at the leg totals and lose each step's value in the loop, so
        // after step j they hold what remains of the leg beyond that step; mDistance and mTime
        // keep the totals.
        int distance1 = googleRouteListModelList.get(0).getLegs().get(0).getDistance().getValue();
        int time = googleRouteListModelList.get(0).getLegs().get(0).getDuration().getValue();
        int mTime = googleRouteListModelList.get(0).getLegs().get(0).getDuration().getValue();
        int sizeJ = googleRouteListModelList.get(0).getLegs().get(0).getSteps().size();
        final com.google.android.gms.maps.model.LatLng start = new com.google.android.gms.maps.model.LatLng(googleRouteListModelList.get(0).getLegs().get(0).getStart_location().getLat(), googleRouteListModelList.get(0).getLegs().get(0).getStart_location().getLng());
        final com.google.android.gms.maps.model.LatLng end = new com.google.android.gms.maps.model.LatLng(googleRouteListModelList.get(0).getLegs().get(0).getEnd_location().getLat(), googleRouteListModelList.get(0).getLegs().get(0).getEnd_location().getLng());
        //获取初始的角度
        googleRouteListModelList.get(0).getLegs().get(0).setBearing(SphericalUtil.computeHeading(start, end));
        LatLng naviLatLng = new LatLng();
        naviLatLng.setLatitude(start.latitude);
        naviLatLng.setLongitude(start.longitude);
        coordList.add(naviLatLng);

        Location location1 = new Location("qwe1");
        location1.setLatitude(start.latitude);
        location1.setLongitude(start.longitude);
        // The marker is placed on the leg start, pointing toward the end of the first step rather
        // than the leg end; a leg with no steps throws here.
        mGoogleMapView.upLoction(location1, (int) SphericalUtil.computeHeading(start, new com.google.android.gms.maps.model.LatLng(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(0).getEnd_location().getLat(), googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(0).getEnd_location().getLng())));
        //目的地导航规则
        for (int j = 0; j < sizeJ; j++) {
            //解码当前步骤的路线
            List<com.google.android.gms.maps.model.LatLng> decodedPath = PolyUtil.decode(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getPolyline().getPoints());
            // The decoded points are stored back on the step, so the route model carries them as
            // coordinates.
            googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getPolyline().setLatLngs(decodedPath);
            final com.google.android.gms.maps.model.LatLng start2 = new com.google.android.gms.maps.model.LatLng(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getStart_location().getLat(), googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getStart_location().getLng());
            final com.google.android.gms.maps.model.LatLng end2 = new com.google.android.gms.maps.model.LatLng(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getEnd_location().getLat(), googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getEnd_location().getLng());
            googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).setBearing(SphericalUtil.computeHeading(start2, end2));
            //每次规划剩余的路程
            distance1 = distance1 - googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDistance().getValue();
            time = time - googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDuration().getValue();

            String value;
            double dis;
            // A step is labelled with the maneuver that ends it, taken from the next step, and the
            // last step ends at the destination. dis starts at the full step distance and shrinks
            // point by point below.
            if (j == sizeJ - 1) {
                value = "destination";
                dis = googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDistance().getValue();
            } else {
                value = googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j + 1).getManeuver();
                dis = googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDistance().getValue();
                // When the service gives no maneuver, the next step's instruction text is stripped
                // of HTML and matched against phrases in this order. The first hit wins, and
                // anything unmatched counts as straight. Ferry train must come before Ferry,
                // because the longer phrase contains the shorter one.
                if (TextUtils.isEmpty(value)) {
                    String msg = Html.fromHtml(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j + 1).getHtml_instructions()).toString();
                    if (msg.contains("Turn right")) {
                        value = "turn-right";
                    } else if (msg.contains("Turn left")) {
                        value = "turn-left";
                    } else if (msg.contains("Make a U-turn")) {
                        // A generic U-turn instruction is labelled as a left U-turn.
                        value = "uturn-left";
                    } else if (msg.contains("Turn sharp left")) {
                        value = "turn-sharp-left";
                    } else if (msg.contains("Uturn right")) {
                        value = "uturn-right";
                    } else if (msg.contains("Turn slight right")) {
                        value = "turn-slight-right";
                    } else if (msg.contains("Merge")) {
                        value = "merge";
                    } else if (msg.contains("Roundabout left")) {
                        value = "roundabout-left";
                    } else if (msg.contains("Roundabout right")) {
                        value = "roundabout-right";
                    } else if (msg.contains("Uturn left")) {
                        value = "uturn-left";
                    } else if (msg.contains("Turn slight left")) {
                        value = "turn-slight-left";
                    } else if (msg.contains("Ramp right")) {
                        value = "ramp-right";
                    } else if (msg.contains("Fork right")) {
                        value = "fork-right";
                    } else if (msg.contains("Straight")) {
                        value = "straight";
                    } else if (msg.contains("Fork left")) {
                        value = "fork-left";
                    } else if (msg.contains("Ferry train")) {
                        value = "ferry-train";
                    } else if (msg.contains("Turn sharp right")) {
                        value = "turn-sharp-right";
                    } else if (msg.contains("Ramp left")) {
                        value = "ramp-left";
                    } else if (msg.contains("Ferry")) {
                        value = "ferry";
                    } else if (msg.contains("Destination")) {
                        value = "destination";
                    } else if (msg.contains("Keep left")) {
                        value = "keep-left";
                    } else if (msg.contains("Keep right")) {
                        value = "keep-right";
                    } else {
                        value = "straight";
                    }
                }
            }

            //每次约束点都加一个
            LatLng naviLatLng22 = new LatLng();
            naviLatLng22.setLatitude(start2.latitude);
            naviLatLng22.setLongitude(start2.longitude);
            // The step start is added as an extra line point before its decoded points, so the
            // drawn line passes through each step's start and end as well as its polyline.
            coordList.add(naviLatLng22);
            for (int m = 0; m < decodedPath.size(); m++) {
                LatLng naviLatLng2 = new LatLng();
                naviLatLng2.setLatitude(decodedPath.get(m).latitude);
                naviLatLng2.setLongitude(decodedPath.get(m).longitude);
                coordList.add(naviLatLng2);
                MapboxModel mapboxModel = new MapboxModel();
                // The id equals the entry's index in mapboxModelList, because the size is read
                // before the add below.
                mapboxModel.setId(mapboxModelList.size());
                // For every point but a step's last, bearing, distance and time refer to the next
                // point of the same polyline.
                if (m < decodedPath.size() - 1) {

                    mapboxModel.setBearings(SphericalUtil.computeHeading(new com.google.android.gms.maps.model.LatLng(decodedPath.get(m).latitude, decodedPath.get(m).longitude), new com.google.android.gms.maps.model.LatLng(decodedPath.get(m + 1).latitude, decodedPath.get(m + 1).longitude)));

                    //计算每次的路程
                    dis = dis - SphericalUtil.computeDistanceBetween(new com.google.android.gms.maps.model.LatLng(decodedPath.get(m).latitude, decodedPath.get(m).longitude), new com.google.android.gms.maps.model.LatLng(decodedPath.get(m + 1).latitude, decodedPath.get(m + 1).longitude));
                    // dis is the distance left in the step once the next point is reached.
                    // Example: a 500 m step with points 100 m apart gives 400, 300, 200 and so on.
                    mapboxModel.setDistance(dis);
                    //计算每次的时间
                    double time2 = dis / ((double) googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDistance().getValue() / googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDuration().getValue());
                    // Time left is that distance divided by the step's average speed: 500 m in 50
                    // s is 10 m/s, so 400 m left gives 40 s.
                    mapboxModel.setDuration((int) time2);
                } else {
                    // The last point of a non-final step measures to the next step's start,
                    // bridging the gap between the two polylines.
                    if (j < sizeJ - 1) {
                        final com.google.android.gms.maps.model.LatLng start3 = new com.google.android.gms.maps.model.LatLng(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j + 1).getStart_location().getLat(), googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j + 1).getStart_location().getLng());

                        mapboxModel.setBearings(SphericalUtil.computeHeading(new com.google.android.gms.maps.model.LatLng(decodedPath.get(m).latitude, decodedPath.get(m).longitude), new com.google.android.gms.maps.model.LatLng(start3.latitude, start3.longitude)));
                        //计算每次的路程
                        dis = dis - SphericalUtil.computeDistanceBetween(new com.google.android.gms.maps.model.LatLng(decodedPath.get(m).latitude, decodedPath.get(m).longitude), new com.google.android.gms.maps.model.LatLng(start3.latitude, start3.longitude));
                        mapboxModel.setDistance(dis);
                        //计算每次的时间
                        double time2 = dis / ((double) googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDistance().getValue() / googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDuration().getValue());
                        mapboxModel.setDuration((int) time2);

                    } else {
                        // The route's final point has nothing left to go, so distance and time are
                        // zero and it keeps the bearing of the last step.
                        mapboxModel.setDistance(0);
                        mapboxModel.setDuration(0);
                        mapboxModel.setBearings(SphericalUtil.computeHeading(start2, end2));

                    }
                }

                mapboxModel.setLat(decodedPath.get(m).latitude);
                mapboxModel.setLon(decodedPath.get(m).longitude);
                // Modifier and message both hold the step's ending maneuver.
                mapboxModel.setModifier(value);
                // mDistance and mDuration hold what remains of the leg after this whole step;
                // adding the in-step distance later gives the total left.
                mapboxModel.setmDistance(distance1);
                mapboxModel.setmDuration(time);
                // Status 1 marks a point not yet reached; updateRouteDetail sets 2 for the current
                // point and 3 for passed ones.
                mapboxModel.setStatus(1);
                mapboxModel.setMsg(value);
                // The sound value is the step index, so all points of one step share it;
                // updateRouteDetail uses it to announce each step once.
                mapboxModel.setSound(j);
                mapboxModel.setMapSize(j);
                mapboxModel.setMapDistance(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDistance().getValue());
                mapboxModel.setMapDuration(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(j).getDuration().getValue());
                mapboxModelList.add(mapboxModel);

            }
            //每次约束点都加一个
            LatLng naviLatLng3 = new LatLng();
            naviLatLng3.setLatitude(end2.latitude);
            naviLatLng3.setLongitude(end2.longitude);
            coordList.add(naviLatLng3);


        }
        //目的地导航规则点


        LatLng naviLatLng1 = new LatLng();
        naviLatLng1.setLatitude(end.latitude);
        naviLatLng1.setLongitude(end.longitude);
        coordList.add(naviLatLng1);
        // 这里在规划完路线后在道路上
        updateRoute(HUDApplication.getStartLatitude(), HUDApplication.getStartLongitude());
        if (coordList != null && coordList.size() > 0) {
            mGoogleMapView.upDrawLine(coordList);
        }
        // The left panel gets the leg totals in meters and seconds.
        mGoogleMapView.updateleftUI(mDistance, mTime);

        //建立转换工具
        DecimalFormat df = new DecimalFormat("#.0");

        // The route summary is spoken once. Example: 12500 m and 1530 s give 12.5 km and 25
        // minute, since seconds are divided by 60 as integers; under 1000 m the raw meters and
        // seconds are spoken.
        if (isFirst) {
            //转换数据
            if (googleRouteListModelList.get(0).getLegs().get(0).getDistance().getValue() >= 1000) {
                //播放语音
                mGoogleMapView.speak("Navigation route planning is successful , Route length " + String.valueOf(df.format((double) googleRouteListModelList.get(0).getLegs().get(0).getDistance().getValue() / 1000)) + " km ," + "It takes about " + googleRouteListModelList.get(0).getLegs().get(0).getDuration().getValue() / 60 + " minute" + ",Remember say hi honey to wake me");

            } else {
                mGoogleMapView.speak("Navigation route planning is successful , Route length " + googleRouteListModelList.get(0).getLegs().get(0).getDistance().getValue() + " meters ," + "It takes about " + googleRouteListModelList.get(0).getLegs().get(0).getDuration().getValue() + " second" + ",Remember say hi honey to wake me");
            }

            isFirst = false;
        }


        // The first maneuver shown is the first step's own. If that is empty or nodata, the second
        // step's maneuver is used when there is one.
        mUpMod = googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(0).getManeuver();
        if (!TextUtils.isEmpty(mUpMod) && !mUpMod.equals("nodata")) {
            //更新方向

            mGoogleMapView.upMod(mUpMod);
        } else {
            //更新方向
            if (googleRouteListModelList.get(0).getLegs().get(0).getSteps().size() > 1) {
                mGoogleMapView.upMod(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(1).getManeuver());
            }
        }


        //更新方向的数据
        if (googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(0).getDistance().getValue() < 1000) {
            // Distance to the first maneuver is shown in whole meters below 1000, otherwise in
            // kilometers with one decimal, e.g. 2400 gives 2.4 Km.
            mGoogleMapView.updateRightUI(String.valueOf(googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(0).getDistance().getValue()), "m");
        } else {
            DecimalFormat dff = new DecimalFormat("#.0");
            mGoogleMapView.updateRightUI(String.valueOf(dff.format((double) googleRouteListModelList.get(0).getLegs().get(0).getSteps().get(0).getDistance().getValue() / 1000)), "Km");
        }
    }


    /**
     * 根据当前坐标更新状态
     * 循环获取线路
     */
    private int mapSize;

    /**
     * Scans point pairs in order, skips passed points with status 3, and stops at the first pair
     * the position falls near. mapSize counts the candidates tried in this call and caps the
     * search at 20 non-passed pairs, so only the stretch just after the passed points is searched;
     * a position further along matches nothing and nothing is updated. The loop stops one short of
     * the end because updateRouteDetail reads point i+1.
     */
    @Override
    public void updateRoute(double lat, double lon) {
        mapSize = 0;
        for (int i = 0; i < mapboxModelList.size() - 1; i++) {
            try {

                if (mapboxModelList.get(i).getStatus() == 3) {
                    // Once a passed point lies past index 500, the route is requested again
                    // without the spoken summary; the request is asynchronous, so this scan
                    // carries on over the current list.
                    if (i > 500) {
                        isFirst = false;
                        loadData();
                    }

                    continue;
                } else {
                    boolean resultSt = false;
                    if (mapSize < 20) {
                        mapSize++;
                        resultSt = updateRouteDetail(lat, lon, i);
                    }
                    if (resultSt) {
                        //发现真实点成功
                        return;
                    }
                }
            } catch (Exception e) {


            }
        }
    }

    /*
     * 更新当前真实点的相关数据
     * */
    @Override
    public boolean updateRouteDetail(double lat, double lon, int i) {
        // Returns true only when the position matched segment i, after updating the shared state
        // and the view; on false nothing is changed.
        boolean resultSt = false;

        // distance is the length of segment i to i+1, and distance2 is the distance from the
        // position to the segment's far end. distance2Dao is the distance to the segment's
        // midpoint, taken as the plain average of latitudes and longitudes.
        double distance = SphericalUtil.computeDistanceBetween(new com.google.android.gms.maps.model.LatLng(mapboxModelList.get(i).getLat(), mapboxModelList.get(i).getLon()), new com.google.android.gms.maps.model.LatLng(mapboxModelList.get(i + 1).getLat(), mapboxModelList.get(i + 1).getLon()));
        double distance2 = SphericalUtil.computeDistanceBetween(new com.google.android.gms.maps.model.LatLng(lat, lon), new com.google.android.gms.maps.model.LatLng(mapboxModelList.get(i + 1).getLat(), mapboxModelList.get(i + 1).getLon()));
        com.google.android.gms.maps.model.LatLng newlng = new com.google.android.gms.maps.model.LatLng((mapboxModelList.get(i).getLat() + mapboxModelList.get(i + 1).getLat()) / 2, (mapboxModelList.get(i).getLon() + mapboxModelList.get(i + 1).getLon()) / 2);
        double distance2Dao = SphericalUtil.computeDistanceBetween(new com.google.android.gms.maps.model.LatLng(lat, lon), newlng);
        // 当前位置是否落在这段线附近
        if (distance2Dao * 2 <= distance + 20) {

            // The test above accepts a position inside a circle around the midpoint whose diameter
            // is the segment length plus 20 m. Example: a 60 m segment accepts up to 40 m from its
            // midpoint, and a 0 m segment still accepts 10 m.
            resultSt = true;

            //保存以前的数据
            HUDApplication.setNowlat(lat);
            // The matched position and time become the stored current state.
            HUDApplication.setNowLon(lon);
            HUDApplication.setNowTime(System.currentTimeMillis());
            //更新状态
            for (int s = 0; s < mapboxModelList.size() - 1; s++) {
                // Every point before the match is marked passed, so updateRoute skips them from
                // then on, even if the position later moves back.
                if (s < i && mapboxModelList.get(s).getStatus() != 3) {

                    mapboxModelList.get(s).setStatus(3);
                }
            }
            // The matched point becomes current; points after it keep their status.
            mapboxModelList.get(i).setStatus(2);
            //定位到那个点
            Location location = new Location("qwe");
            location.setLatitude(lat);
            location.setLongitude(lon);
            // The marker uses the raw position, not a point snapped onto the route, with the
            // segment's bearing cut to whole degrees.
            mGoogleMapView.upLoction(location, (int) mapboxModelList.get(i).getBearings());
            //更新方向
            mUpMod = mapboxModelList.get(i).getModifier();
            // Distance to the next maneuver is what remains of the step after point i+1 plus the
            // way to i+1, truncated to whole meters. Example: 150 m left after i+1 and 40 m to
            // reach it gives 190.
            mUpDis = (int) (mapboxModelList.get(i).getDistance() + distance2);

            // The first prompt fires once per step, when within 300 m of its maneuver and before
            // the step has been announced; point 0 never triggers it. After speaking, every point
            // of the step gets sound value -1, so no other point repeats this prompt.
            if (i > 0 && mapboxModelList.get(i).getSound() != -1 && mUpDis <= 300 && !mapboxModelList.get(i).isSound()) {


                //判断是否进入语音提示
                mapboxModelList.get(i).setSound(true);
                if (!TextUtils.isEmpty(mapboxModelList.get(i).getMsg())) {
                    if (mapboxModelList.get(i).getMsg().equals("destination")) {
                        // Speaking the destination prompt also calls setArrivals(false) on the
                        // application.
                        HUDApplication.setArrivals(false);
                        mGoogleMapView.speak("You have to the end of the destination");
                    } else {
                        mGoogleMapView.speak("Please " + mapboxModelList.get(i).getMsg() + " at " + mUpDis + " meters ahead");
                    }
                }

                //更改相同ID数据
                int sound = mapboxModelList.get(i).getSound();
                for (int s = 0; s < mapboxModelList.size(); s++) {
                    if (sound == mapboxModelList.get(s).getSound()) {
                        mapboxModelList.get(s).setSound(-1);
                    }
                }

            } else if (i > 0 && mapboxModelList.get(i).getSound() == -1 && mUpDis <= 50 && mUpDis >= 48) {
                // The second prompt repeats an announced step's instruction while the distance is
                // between 48 and 50 m inclusive, so it sounds once for each matched fix in that
                // band.
                if (!TextUtils.isEmpty(mapboxModelList.get(i).getMsg())) {
                    if (mapboxModelList.get(i).getMsg().equals("destination")) {
                        HUDApplication.setArrivals(false);
                        mGoogleMapView.speak("You have to the end of the destination");
                    } else {
                        mGoogleMapView.speak("Please " + mapboxModelList.get(i).getMsg() + " at " + mUpDis + " meters ahead");
                    }
                }
            }

            /*1更新距离
             * */
            if (!TextUtils.isEmpty(mUpMod)) {
                //更新方向
                mGoogleMapView.upMod(mUpMod);
            }


            //更新方向的数据
            if (mUpDis > 0) {
                // The right panel shows the distance to the next maneuver in meters below 1000,
                // otherwise in kilometers with one decimal; zero or less leaves it unchanged.
                if (mUpDis < 1000) {
                    mGoogleMapView.updateRightUI(String.valueOf((int) mUpDis), "m");
                } else {
                    DecimalFormat df = new DecimalFormat("#.0");
                    mGoogleMapView.updateRightUI(String.valueOf(df.format(mUpDis / 1000)), "Km");
                }
            }


            /*
             * 2更新总的距离和时间
             * 当前段的距离
             * 当前段的时间
             * */
            if ((int) (mapboxModelList.get(i).getDistance() + mapboxModelList.get(i).getmDistance() + distance2) > 0) {

                // The left panel's distance is the in-step distance after i+1, plus the way to
                // i+1, plus what remains of the leg after this step. Its time adds the point's
                // in-step time to the remaining leg time, without counting the way to i+1.
                mGoogleMapView.updateleftUI((int) (mapboxModelList.get(i).getDistance() + mapboxModelList.get(i).getmDistance() + distance2), mapboxModelList.get(i).getDuration() + mapboxModelList.get(i).getmDuration());
            }
        }
        // updateRoute stops scanning when this is true.
        return resultSt;
    }


    /**
     * Heron's formula: z is half the perimeter, s is the triangle's area, and 2s/c is the height
     * onto side c, that is, how far the vertex opposite c lies from the line through it. Example:
     * sides 3, 4, 5 give z = 6, s = 6 and 2.4. Sides that break the triangle inequality make the
     * root NaN, and c = 0 divides by zero.
     */
    private double deviation(double a, double b, double c) {
        double z = (a + b + c) / 2;
        double s = Math.sqrt(z * (z - a) * (z - b) * (z - c));
        return 2 * s / c;
    }
}
