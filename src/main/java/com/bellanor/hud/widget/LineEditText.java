/*
 * Edit text that paints a line along its bottom edge in the current text colour, drawn after the
 * normal content so it stays on top.
 */
package com.bellanor.hud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 底部带一条下划线的输入框，线的颜色与文字相同
 */
public class LineEditText extends AppCompatEditText {

    private final Paint mPaint = new Paint();

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp converted to pixels with the screen density.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(getCurrentTextColor());
        // 内容滚动时画布随之平移，线要跟着滚动量画在可见区域底部
        float y = getScrollY() + getHeight() - mPaint.getStrokeWidth() / 2;
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, mPaint);
    }
}
