// Stand-in for the AMap navigation SDK's NextTurnTipView: an image of the next turn. The navigation
// view it is handed to (AMapNaviView.setLazyNextTurnTipView) sets the turn on every guidance update.
package com.amap.api.navi.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NextTurnTipView extends ImageView {
    private Resources resources;
    /** 按转向图标类型排列的图片资源 */
    private int[] iconIds;

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomIconTypes(Resources resources, int[] iconIds) {
        this.resources = resources;
        this.iconIds = iconIds;
    }

    /** 显示该转向图标类型的图片；没有对应图片时保持原样 */
    public void setIconType(int iconType) {
        if (iconIds != null && iconType >= 0 && iconType < iconIds.length) {
            setImageDrawable(resources.getDrawable(iconIds[iconType], null));
        }
    }
}
