// Stand-in for the SpeedView library's base gauge: holds the speed between 0 and the maximum
// and draws it as text, with the unit under it or beside it.
package com.github.anastr.speedviewlib.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public abstract class Speedometer extends View {
    private static final String UNIT = "Km/h";
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxSpeed = 100;
    private float speed;
    private boolean unitUnderSpeedText;

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // 静态绘制, 指针不抖动
    public void setWithTremble(boolean withTremble) {
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        speedTo(speed);
    }

    public void setUnitUnderSpeedText(boolean unitUnderSpeedText) {
        this.unitUnderSpeedText = unitUnderSpeedText;
        invalidate();
    }

    /**
     * The speed is set at once, clamped to 0 through the maximum, while SpeedView's speedTo
     * animates the needle toward it; nor does the needle here ever tremble.
     */
    public void speedTo(float speed) {
        this.speed = Math.max(0, Math.min(maxSpeed, speed));
        invalidate();
    }

    public float getSpeed() {
        return speed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = String.format(Locale.ENGLISH, "%.0f", speed);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 6f);
        if (unitUnderSpeedText) {
            canvas.drawText(text, x, y, paint);
            canvas.drawText(UNIT, x, y + paint.getTextSize(), paint);
        } else {
            canvas.drawText(text + " " + UNIT, x, y, paint);
        }
    }
}
