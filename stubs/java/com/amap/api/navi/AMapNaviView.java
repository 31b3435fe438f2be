// Stand-in for the AMap navigation view, whose real map is native. This plain view draws the route
// being navigated with the car on it, passes each turn to the NextTurnTipView handed to it, and
// shows its own layout (a settings button reporting onNaviSetting) unless the options hide it.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;

import java.util.List;

public class AMapNaviView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView settingButton;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private NextTurnTipView nextTurnTipView;
    private NaviInfo naviInfo;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        settingButton = new TextView(context);
        settingButton.setText("设置");
        settingButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNaviSetting();
            }
        });
        addView(settingButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /** 开始接收导航引擎的引导信息 */
    public void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is ignored because there is no map state to restore; AMap's view
        // passes it on to its map.
        AMapNavi.getInstance(getContext()).views.add(this);
    }

    public void onDestroy() {
        AMapNavi.getInstance(getContext()).views.remove(this);
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions viewOptions) {
        this.viewOptions = viewOptions;
        settingButton.setVisibility(viewOptions.isLayoutVisible() ? View.VISIBLE : View.GONE);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setLazyNextTurnTipView(NextTurnTipView nextTurnTipView) {
        this.nextTurnTipView = nextTurnTipView;
    }

    /** 导航引擎每秒送来的引导信息 */
    void update(NaviInfo info) {
        naviInfo = info;
        if (nextTurnTipView != null) {
            nextTurnTipView.setIconType(info.getIconType());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole route is fitted into the view each frame, with no camera following the car,
        // while AMap's view moves its map with the car during navigation.
        AMapNaviPath path = AMapNavi.getInstance(getContext()).getNaviPath();
        if (path == null || naviInfo == null) {
            return;
        }
        // 整条路线缩放到视图里，经度按所在纬度压缩
        List<NaviLatLng> coords = path.getCoordList();
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (NaviLatLng p : coords) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLon = Math.min(minLon, p.getLongitude());
            maxLon = Math.max(maxLon, p.getLongitude());
        }
        double lonFactor = Math.cos(Math.toRadians((minLat + maxLat) / 2));
        double scale = 0.9 * Math.min(getWidth() / Math.max((maxLon - minLon) * lonFactor, 1e-6),
                getHeight() / Math.max(maxLat - minLat, 1e-6));
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double midLat = (minLat + maxLat) / 2, midLon = (minLon + maxLon) / 2;
        Path line = new Path();
        for (int i = 0; i < coords.size(); i++) {
            float x = (float) (cx + (coords.get(i).getLongitude() - midLon) * lonFactor * scale);
            float y = (float) (cy - (coords.get(i).getLatitude() - midLat) * scale);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.rgb(0, 145, 255));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle((float) (cx + (naviInfo.getCoord().getLongitude() - midLon) * lonFactor * scale),
                (float) (cy - (naviInfo.getCoord().getLatitude() - midLat) * scale), 12, paint);
    }
}
