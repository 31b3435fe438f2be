// Stand-in for the AMap navigation SDK's AMapNaviViewOptions: whether the navigation view shows its
// own layout (here, its settings button).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean layoutVisible = true;

    public void setLayoutVisible(boolean layoutVisible) {
        this.layoutVisible = layoutVisible;
    }

    public boolean isLayoutVisible() {
        return layoutVisible;
    }
}
