/*
 * Draws one dot per ViewPager page and fills the selected one. setViewPager must be called first:
 * it registers this view as a page-change listener and reads the pager's current item. Until then,
 * and while the pager has no adapter, nothing is drawn. Each selected page updates currentPage and
 * triggers a redraw. All three pager callbacks are passed on to the listener set with
 * setOnPageChangeListener.
 */
package com.melvirio.mcare.new_framework.activity.tutorials.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles under a ViewPager, one per page, the current one filled. The listener set with
 * setOnPageChangeListener hears the pager's page changes through it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float radius;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.LTGRAY);
        currentPaint.setColor(Color.DKGRAY);
        // The default radius is 3dp in pixels, so a density of 2 gives a radius of 6px.
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // Registering here is what keeps currentPage in step with later swipes.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for the dot's diameter plus vertical padding plus one pixel, and
        // resolveSize fits that to the parent's spec. For example, a radius of 6 with no padding
        // asks for 13px. The width takes the default size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dot centres are three radii apart, which leaves one radius of empty space between
        // neighbouring dots.
        float gap = radius * 3;
        // The first centre is placed so the row is centred. For example, a width of 100, a radius
        // of 6 and 3 pages give a gap of 18 and x = (100 - 36) / 2 = 32, so the centres fall at
        // 32, 50 and 68.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + gap * i, y, radius, i == currentPage ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot is updated before the outside listener hears about the change.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
