// Stand-in for the SpeedView library's dial gauge: an arc filled in proportion to the speed,
// with the speed as text from the base gauge.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.anastr.speedviewlib.base.Speedometer;

public class SpeedView extends Speedometer {

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 20f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, 135, 270, false, paint);
        paint.setColor(Color.CYAN);
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, 135, 270 * getSpeed() / getMaxSpeed(), false, paint);
        super.onDraw(canvas);
    }
}
