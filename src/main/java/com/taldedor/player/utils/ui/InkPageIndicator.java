/*
 * Draws a centred row of equal circles, one per pager page, sized from fixed dp values and the
 * screen density. setViewPager hooks the indicator to the pager as a page-change listener and to
 * its adapter through a data observer. Both paths only update pageCount or currentPage and ask for
 * a redraw. A count change also asks for a new measure, because the width depends on it.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The dots under a ViewPager: one per page, the current page's dot in the active colour and the
 * others in the inactive colour. It follows the pager it is given (page changes and changes of the
 * adapter's page count).
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Dot diameter and the space between dots, in dp; both are multiplied by density before use.
     */
    private static final float DOT_DP = 8f;
    private static final float GAP_DP = 8f;

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;

    /**
     * Reads the count from the pager each time, so a null adapter gives zero dots.
     */
    private final DataSetObserver pageCountObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setPageCount(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        }
    };

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Opaque white for the current page and half-transparent white for the others, until the
        // setters change them.
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setColor(0x80FFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().registerDataSetObserver(pageCountObserver);
        // Reading the current item and then running the observer once shows the right state at
        // once, without waiting for a page change or data change.
        currentPage = viewPager.getCurrentItem();
        pageCountObserver.onChanged();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setActiveColor(int color) {
        activePaint.setColor(color);
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    private void setPageCount(int count) {
        pageCount = count;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = (int) (DOT_DP * density);
        // Example: 3 pages at density 2 give 16 px dots and 16 px gaps, so 3×16 + 2×16 = 80 px
        // plus horizontal padding. With no pages, the max keeps the gap count at zero.
        int width = pageCount * dot + Math.max(0, pageCount - 1) * (int) (GAP_DP * density) + getPaddingLeft() + getPaddingRight();
        int height = dot + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps this wanted size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pages the row width would come out negative, so nothing is drawn.
        if (pageCount == 0)
            return;
        float dot = DOT_DP * density;
        float step = dot + GAP_DP * density;
        float total = pageCount * dot + (pageCount - 1) * GAP_DP * density;
        // The row is centred in the measured width: at width 100 and a row of 80, left is 10 and
        // the three centres fall at 18, 50 and 82.
        float left = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++)
            canvas.drawCircle(left + i * step + dot / 2f, cy, dot / 2f, i == currentPage ? activePaint : inactivePaint);
    }
}
