/*
 * Horizontal scroll view whose content page fills the view, so the menu lies just beyond its right
 * edge; releasing a drag snaps open or closed, and both toggle methods flip a stored open state
 * and scroll to match it.
 */
package com.bellanor.hud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 右侧滑出的菜单。唯一的子 View 是水平的 LinearLayout，其中先是内容（宽度撑满本控件），
 * 再是菜单（宽度取其布局中的宽度）。滚到最左为关闭，滚过菜单宽度为打开。
 */
public class SlidingMenu extends HorizontalScrollView {

    private boolean mOpen;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = ((ViewGroup) getChildAt(0)).getChildAt(0);
        // Setting the content width to this view's width before measuring makes the content
        // exactly one screen wide; this assumes the child layout described above.
        content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getMenuWidth() {
        // Uses the laid-out width, so it is meaningful only after layout.
        return ((ViewGroup) getChildAt(0)).getChildAt(1).getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 松手时拉出超过一半就打开，否则收回（取代惯性滑动）
            mOpen = getScrollX() > getMenuWidth() / 2;
            // Example: with a 300-px menu, releasing at scrollX 160 is past 150, so the menu opens
            // and scrolls to 300; at 140 it closes to 0.
            smoothScrollTo(mOpen ? getMenuWidth() : 0, 0);
        }
        return handled;
    }

    /**
     * 打开或关闭菜单，平滑滚动
     */
    public void toggle() {
        mOpen = !mOpen;
        // mOpen is also updated on release, so a toggle after a drag flips the real current state.
        smoothScrollTo(mOpen ? getMenuWidth() : 0, 0);
    }

    /**
     * 打开或关闭菜单，直接到位（设置入口用）
     */
    public void toggleAtOnce() {
        mOpen = !mOpen;
        scrollTo(mOpen ? getMenuWidth() : 0, 0);
    }
}
