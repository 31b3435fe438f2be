/*
 * Draws a battery: outline, terminal and a green fill sized by charge, with a centred percentage
 * or a lightning mark on top. setters store state and redraw; startAnim swaps the fill level for
 * an animated value that loops from the current charge to 100 until stopAnim or detachment.
 */
package com.bellanor.hud.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图：外框加正极，内部按电量填充；可显示电量数字和充电标志，充电时填充从当前电量循环涨到满
 */
public class BatteryLoading extends View {

    public enum BatteryOrientation {
        HORIZONTAL, VERTICAL
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mLogo = new Path();
    private BatteryOrientation mOrientation = BatteryOrientation.VERTICAL;
    /**
     * Stored as given; onDraw clamps it to 0-100 only for the fill.
     */
    private int mValue;
    private boolean mShowNum = true;
    private boolean mShowLogo;
    /**
     * Non-null exactly while the charging animation runs; onDraw uses this to pick the level
     * source.
     */
    private ValueAnimator mAnimator;
    /** 动画中显示的电量 */
    private int mAnimValue;

    public BatteryLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 电量 0-100 */
    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    public void setShowNum(boolean showNum) {
        mShowNum = showNum;
        invalidate();
    }

    public void setShowLogo(boolean showLogo) {
        mShowLogo = showLogo;
        invalidate();
    }

    public void setBatteryOrientation(BatteryOrientation orientation) {
        mOrientation = orientation;
        invalidate();
    }

    public void startAnim() {
        if (mAnimator != null) {
            // A second start while running is ignored, so only one animator exists.
            return;
        }
        // The start value is fixed here; a setValue during the animation does not move it until
        // stopAnim and startAnim again.
        mAnimator = ValueAnimator.ofInt(mValue, 100);
        mAnimator.setDuration(1500);
        // Infinite repeats restart from the start value, so the fill keeps rising to full and
        // jumping back.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimValue = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the reference lets onDraw return to mValue and lets startAnim run again.
            mAnimator = null;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach ends the infinite animator, which would otherwise keep invalidating a
        // view no longer shown.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (mOrientation == BatteryOrientation.VERTICAL) {
            // 竖直时把画布转 90 度，正极朝上，按横向画
            canvas.translate(0, h);
            // After moving the origin to the bottom and rotating -90 degrees, drawing x runs up
            // the view, so swapping w and h lets one horizontal drawing serve both orientations.
            canvas.rotate(-90);
            float t = w;
            w = h;
            h = t;
        }
        // Example: a 100×200 vertical view becomes w=200, h=100, so stroke≈8.3, capWidth≈16.7 and
        // bodyRight≈183.3.
        float stroke = h / 12;
        float capWidth = w / 12;
        float bodyRight = w - capWidth;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // Half a stroke inset keeps the whole outline line inside the view, because strokes are
        // centred on the rectangle edge.
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, h - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // The terminal spans the middle 40% of the height to the right of the body.
        canvas.drawRect(bodyRight, h * 0.3f, w, h * 0.7f, mPaint);

        int level = mAnimator != null ? mAnimValue : mValue;
        level = Math.max(0, Math.min(100, level));
        // Example continued: inset 12.5 leaves a gap between outline and fill, fullWidth≈158.3,
        // and 50% fills up to about 91.7.
        float inset = stroke * 1.5f;
        float fullWidth = bodyRight - 2 * inset;
        mPaint.setColor(Color.GREEN);
        // fullWidth * level is computed before dividing by 100, so the fill width is not cut to
        // whole percent steps by integer division.
        canvas.drawRect(inset, inset, inset + fullWidth * level / 100, h - inset, mPaint);

        mPaint.setColor(Color.WHITE);
        float cx = bodyRight / 2;
        // The lightning mark takes precedence; the number shows only when the mark is off.
        if (mShowLogo) {
            // 闪电形的充电标志
            float s = h / 2 - inset;
            mLogo.reset();
            mLogo.moveTo(cx + s * 0.3f, h / 2 - s);
            mLogo.lineTo(cx - s * 0.5f, h / 2 + s * 0.15f);
            mLogo.lineTo(cx, h / 2 + s * 0.15f);
            mLogo.lineTo(cx - s * 0.3f, h / 2 + s);
            mLogo.lineTo(cx + s * 0.5f, h / 2 - s * 0.15f);
            mLogo.lineTo(cx, h / 2 - s * 0.15f);
            mLogo.close();
            canvas.drawPath(mLogo, mPaint);
        } else if (mShowNum) {
            mPaint.setTextSize(h / 2);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The text shows mValue even during the animation; shifting the baseline by
            // -(descent+ascent)/2 centres the glyphs vertically on h/2.
            canvas.drawText(mValue + "%", cx, h / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
