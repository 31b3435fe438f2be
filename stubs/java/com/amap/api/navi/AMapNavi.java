// Stand-in for the AMap navigation engine (AMapNavi), whose real engine is native and needs AMap's
// servers. A route runs in straight lines from the start through the way points to the end, cut
// into points at most 50 m apart; navigation then moves one point per second on the main thread,
// reporting the position, the guidance computed from the route, spoken text and the arrival.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** 路线上相邻两点的最大间距（米） */
    private static final double POINT_SPACING = 50;
    /** 估算剩余时间用的平均车速（米/秒，约 40 km/h） */
    private static final double AVERAGE_SPEED = 11.1;
    private static final int ICON_DESTINATION = 15;
    /** 各转向图标类型的播报用语 */
    private static final String[] TURN_TEXT = {"", "", "左转", "右转", "向左前方行驶", "向右前方行驶",
            "向左后方行驶", "向右后方行驶", "左转掉头", "直行", "", "", "", "", "", "到达目的地"};

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    /** 导航视图（AMapNaviView）在 onCreate 和 onDestroy 之间登记在这里 */
    final List<AMapNaviView> views = new CopyOnWriteArrayList<>();
    private AMapNaviPath naviPath;
    /** 每个点离起点的路程（米） */
    private double[] distances;
    /** 每段路（两个相邻途经点之间）最后一个点的序号 */
    private int[] stepEnds;
    /** 每段路尽头的转向图标类型 */
    private int[] stepIcons;
    /** 下一个要报告的点的序号 */
    private int position;

    private final Runnable move = new Runnable() {
        @Override
        public void run() {
            report(position);
            if (position < distances.length - 1) {
                position++;
                handler.postDelayed(this, 1000);
            } else {
                for (AMapNaviListener listener : listeners) {
                    listener.onArriveDestination();
                }
            }
        }
    };

    public static void setApiKey(Context context, String apiKey) {
        // 替身引擎不访问高德服务器，不需要密钥
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        listeners.add(listener);
        handler.post(listener::onInitNaviSuccess);
    }

    /**
     * 把路线偏好合成策略值。直线路线不受策略影响，这里只按位记下各项偏好。
     */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highSpeed,
                               boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (cost ? 4 : 0) | (highSpeed ? 8 : 0)
                | (multipleRoute ? 16 : 0);
    }

    /**
     * 从 from 的第一个点经过 wayPoints 到 to 的第一个点算出路线，算好后回调 onCalculateRouteSuccess。
     */
    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                    int strategy) {
        // Every call succeeds here, because this listener interface has no failure callback. The
        // only failure is an exception from an empty from or to list. AMap's engine can instead
        // report a failed calculation to its listener.
        List<NaviLatLng> vertices = new ArrayList<>();
        vertices.add(from.get(0));
        if (wayPoints != null) {
            vertices.addAll(wayPoints);
        }
        vertices.add(to.get(0));
        int steps = vertices.size() - 1;
        List<NaviLatLng> coords = new ArrayList<>();
        coords.add(vertices.get(0));
        stepEnds = new int[steps];
        stepIcons = new int[steps];
        for (int k = 0; k < steps; k++) {
            NaviLatLng a = vertices.get(k);
            NaviLatLng b = vertices.get(k + 1);
            int n = Math.max(1, (int) Math.ceil(distance(a, b) / POINT_SPACING));
            for (int j = 1; j <= n; j++) {
                coords.add(new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * j / n,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * j / n));
            }
            stepEnds[k] = coords.size() - 1;
            stepIcons[k] = k + 1 < steps ? turnIcon(bearing(a, b), bearing(b, vertices.get(k + 2))) : ICON_DESTINATION;
        }
        distances = new double[coords.size()];
        for (int i = 1; i < coords.size(); i++) {
            distances[i] = distances[i - 1] + distance(coords.get(i - 1), coords.get(i));
        }
        naviPath = new AMapNaviPath(coords);
        handler.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess();
            }
        });
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /**
     * 沿算好的路线从起点开始导航。替身只做模拟导航：不论类型，每秒前进一个点。
     */
    public void startNavi(int naviType) {
        handler.removeCallbacks(move);
        position = 0;
        handler.post(move);
    }

    public void stopNavi() {
        handler.removeCallbacks(move);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        views.clear();
        naviPath = null;
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private void report(int i) {
        List<NaviLatLng> coords = naviPath.getCoordList();
        int last = coords.size() - 1;
        int step = 0;
        while (stepEnds[step] < i) {
            step++;
        }
        NaviLatLng coord = coords.get(i);
        int direction = (int) (i < last ? bearing(coord, coords.get(i + 1)) : bearing(coords.get(i - 1), coord));
        int pathRetain = (int) Math.round(distances[last] - distances[i]);
        NaviInfo info = new NaviInfo(coord, direction, pathRetain, (int) Math.round(pathRetain / AVERAGE_SPEED),
                (int) Math.round(distances[stepEnds[step]] - distances[i]), stepIcons[step]);
        AMapNaviLocation location = new AMapNaviLocation(coord, direction);
        // 在起点和每个途经点播报下一段路，在终点播报到达
        String text = null;
        if (i == last) {
            text = TURN_TEXT[ICON_DESTINATION];
        } else if (i == 0 || i == stepEnds[step]) {
            int next = i == 0 ? 0 : step + 1;
            text = "前方" + Math.round(distances[stepEnds[next]] - distances[i]) + "米" + TURN_TEXT[stepIcons[next]];
        }
        for (AMapNaviListener listener : listeners) {
            listener.onLocationChange(location);
            listener.onNaviInfoUpdate(info);
            if (text != null) {
                listener.onGetNavigationText(1, text);
            }
        }
        for (AMapNaviView view : views) {
            view.update(info);
        }
    }

    /** 由进入路口和离开路口的方向之差得出转向图标类型，右转为正 */
    private static int turnIcon(double bearingIn, double bearingOut) {
        double turn = (bearingOut - bearingIn + 540) % 360 - 180;
        double angle = Math.abs(turn);
        if (angle < 20) {
            return 9;
        } else if (angle < 60) {
            return turn > 0 ? 5 : 4;
        } else if (angle < 120) {
            return turn > 0 ? 3 : 2;
        } else if (angle < 160) {
            return turn > 0 ? 7 : 6;
        }
        return 8;
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    /** 从 a 看 b 的方位角（度），正北为 0，顺时针 */
    private static double bearing(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
