// Stand-in for the Mapbox SDK's IconFactory: makes marker icons from drawable resources.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class IconFactory {
    private final Context context;

    private IconFactory(Context context) {
        this.context = context;
    }

    public static IconFactory getInstance(Context context) {
        // Each call makes a new factory here, unlike Mapbox, whose getInstance keeps one instance.
        return new IconFactory(context);
    }

    /** 把图片资源（位图或矢量图）画成位图 */
    public Icon fromResource(int resourceId) {
        Drawable drawable = context.getDrawable(resourceId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return new Icon(bitmap);
    }
}
