/*
 * setSize sets the number of dots and bindViewPager sets which dot is highlighted, and both redraw
 * the view. onDraw works out all the geometry from the view's current width and height.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page, centred in a row; the dot of the current page is drawn in white.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int current;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void bindViewPager(ViewPager viewPager) {
        // The current item is read at once, so the right dot is white before any page changes.
        // Each call adds another listener.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a quarter of the height and dot centres are four radii apart. For example,
        // width 200, height 20 and size 3 give radius 5, step 20 and start 80, so the dots sit at
        // 80, 100 and 120.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float startX = (getWidth() - step * (size - 1)) / 2f;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
