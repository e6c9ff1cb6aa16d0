/*
 * Arranges children in lines that wrap: along the width when orientation is horizontal, otherwise
 * along the height. onMeasure measures each visible child, decides whether it starts a new line,
 * and stores its final padded position in its LayoutParams. onLayout then places each child at
 * that stored position. Spacing comes from layout-wide attributes unless a child's own
 * LayoutParams give a gap, and an optional debug mode draws the gaps and line breaks as colored
 * arrows.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import resources.attrs.styleable.StyleableAttrs;

public class FlowLayout extends ViewGroup
{
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = 0;
    private boolean debugDraw = false;

    public FlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private Paint createDebugPaint(int color)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2);
        return paint;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        // Debug marks are drawn after the child, so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);

        if (debugDraw)
        {
            // Paints are created on every child draw, but only while debug drawing is on.
            Paint horizontalPaint = createDebugPaint(Color.YELLOW);
            Paint verticalPaint = createDebugPaint(Color.GREEN);
            Paint breakPaint = createDebugPaint(Color.RED);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Yellow arrows show a gap set on the child itself; the green ones in the else branch
            // show the layout-wide spacing used when the child has none. Each arrow is a line with
            // two 4 px head strokes.
            if (lp.horizontalGap > 0)
            {
                float x = child.getRight();
                float y = child.getTop();
                float ymid = y + (child.getHeight() / 2.0f);
                canvas.drawLine(x, ymid, x + lp.horizontalGap, ymid, horizontalPaint);
                canvas.drawLine(x + lp.horizontalGap - 4, ymid - 4, x + lp.horizontalGap, ymid, horizontalPaint);
                canvas.drawLine(x + lp.horizontalGap - 4, ymid + 4, x + lp.horizontalGap, ymid, horizontalPaint);
            } else if (horizontalSpacing > 0)
            {
                float x = child.getRight();
                float y = child.getTop();
                float ymid = y + (child.getHeight() / 2.0f);
                canvas.drawLine(x, ymid, x + horizontalSpacing, ymid, verticalPaint);
                canvas.drawLine(x + horizontalSpacing - 4, ymid - 4, x + horizontalSpacing, ymid, verticalPaint);
                canvas.drawLine(x + horizontalSpacing - 4, ymid + 4, x + horizontalSpacing, ymid, verticalPaint);
            }
            if (lp.verticalGap > 0)
            {
                float x = child.getLeft();
                float xmid = x + (child.getWidth() / 2.0f);
                float y = child.getBottom();
                canvas.drawLine(xmid, y, xmid, y + lp.verticalGap, horizontalPaint);
                canvas.drawLine(xmid - 4, y + lp.verticalGap - 4, xmid, y + lp.verticalGap, horizontalPaint);
                canvas.drawLine(xmid + 4, y + lp.verticalGap - 4, xmid, y + lp.verticalGap, horizontalPaint);
            } else if (verticalSpacing > 0)
            {
                float x = child.getLeft();
                float xmid = x + (child.getWidth() / 2.0f);
                float y = child.getBottom();
                canvas.drawLine(xmid, y, xmid, y + verticalSpacing, verticalPaint);
                canvas.drawLine(xmid - 4, y + verticalSpacing - 4, xmid, y + verticalSpacing, verticalPaint);
                canvas.drawLine(xmid + 4, y + verticalSpacing - 4, xmid, y + verticalSpacing, verticalPaint);
            }
            // A red 12 px tick at the child's leading edge marks a forced break: vertical for
            // horizontal flow, horizontal for vertical flow.
            if (lp.breakBefore)
            {
                float x1, y1, x2, y2;
                if (orientation == LinearLayout.HORIZONTAL)
                {
                    x1 = child.getLeft();
                    y1 = child.getTop() + (child.getHeight() / 2.0f) - 6;
                    x2 = child.getLeft();
                    y2 = child.getTop() + (child.getHeight() / 2.0f) + 6;
                } else
                {
                    x1 = child.getLeft() + (child.getWidth() / 2.0f) - 6;
                    y1 = child.getTop();
                    x2 = child.getLeft() + (child.getWidth() / 2.0f) + 6;
                    y2 = child.getTop();
                }
                canvas.drawLine(x1, y1, x2, y2, breakPaint);
            }
        }

        return more;
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        // Spacing defaults to 0 and orientation to horizontal when the attributes are absent.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.flowLayout);
        try
        {
            horizontalSpacing = a.getDimensionPixelSize(3, 0);
            verticalSpacing = a.getDimensionPixelSize(8, 0);
            orientation = a.getInteger(7, LinearLayout.HORIZONTAL);
            debugDraw = a.getBoolean(2, false);
        } finally
        {
            a.recycle();
        }
    }

    // Override to allow type-checking of LayoutParams.
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        // Because generateLayoutParams converts any params that fail this check, onMeasure and
        // onLayout can cast child params to FlowLayout.LayoutParams.
        return p instanceof FlowLayout.LayoutParams;
    }

    @Override
    protected FlowLayout.LayoutParams generateDefaultLayoutParams()
    {
        return new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected FlowLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new FlowLayout.LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The given bounds are ignored; positions were fixed in onMeasure and already include
            // padding, so a layout pass must follow a measure pass.
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        /**
         * -1 means no gap was given for this child, so the layout-wide spacing is used.
         */
        private static int UNSET = -1;
        private int horizontalGap = UNSET;
        private int verticalGap = UNSET;
        private boolean breakBefore = false;
        private int x;
        private int y;

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, StyleableAttrs.flowLayoutParams);
            try
            {
                // An attribute that is missing keeps UNSET, while an explicit 0 counts as set and
                // overrides the layout spacing.
                horizontalGap = a.getDimensionPixelSize(1, UNSET);
                verticalGap = a.getDimensionPixelSize(3, UNSET);
                breakBefore = a.getBoolean(2, false);
            } finally
            {
                a.recycle();
            }
        }

        public LayoutParams(int w, int h)
        {
            super(w, h);
        }

        /**
         * Params converted from another type get no per-child gaps and no forced break.
         */
        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }

        /**
         * Called from onMeasure with padded coordinates, which onLayout reads back.
         */
        public void setPosition(int x, int y)
        {
            this.x = x;
            this.y = y;
        }

        public boolean hasHorizontalGap() { return horizontalGap != UNSET; }

        public boolean hasVerticalGap() { return verticalGap != UNSET; }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Available space excludes padding; it limits both the child measure specs and the wrap
        // check.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int orientableMaxSize;
        int orientableMode;
        // From here on "primary" is the flow axis and "secondary" is the axis lines stack along,
        // so one loop serves both orientations.
        if (orientation == LinearLayout.HORIZONTAL)
        {
            orientableMaxSize = width;
            orientableMode = widthMode;
        } else
        {
            orientableMaxSize = height;
            orientableMode = heightMode;
        }

        int rowSecondarySize = 0;
        int rowSecondarySizeWithGap = 0;
        // rowPrimaryPos is the offset of the current line along the secondary axis; primaryPos is
        // where the next child starts along the primary axis, trailing gap included.
        int rowPrimaryPos = 0;
        int maxPrimarySize = 0;
        int maxSecondarySize = 0;
        int primaryPos = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // EXACTLY is turned into AT_MOST so a child can be smaller than the whole
                // available size instead of being forced to fill it.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int horizontalGap;
                if (lp.hasHorizontalGap())
                { horizontalGap = lp.horizontalGap; } else
                { horizontalGap = horizontalSpacing; }

                int verticalGap;
                if (lp.hasVerticalGap())
                { verticalGap = lp.verticalGap; } else
                { verticalGap = verticalSpacing; }

                int childPrimarySize = orientation == LinearLayout.HORIZONTAL ? child.getMeasuredWidth() : child.getMeasuredHeight();
                int childSecondarySize = orientation == LinearLayout.HORIZONTAL ? child.getMeasuredHeight() : child.getMeasuredWidth();
                int childPrimaryGap = orientation == LinearLayout.HORIZONTAL ? horizontalGap : verticalGap;
                int childSecondaryGap = orientation == LinearLayout.HORIZONTAL ? verticalGap : horizontalGap;

                // end of the child along the primary axis, without its trailing gap
                int primaryEnd = primaryPos + childPrimarySize;
                int primaryPosWithGap = primaryEnd + childPrimaryGap;
                // The wrap test uses the child's end without its trailing gap, and UNSPECIFIED
                // mode never wraps. Example: width 100, widths 40 and gap 10: the first child ends
                // at 40, the second at 90, and the third would end at 140, so it starts a new line
                // at x 0.
                if (lp.breakBefore || (orientableMode != MeasureSpec.UNSPECIFIED && primaryEnd > orientableMaxSize))
                {
                    // The new line begins after the previous line's largest size plus gap, and the
                    // first child's size and gap start the new line's maxima.
                    rowPrimaryPos += rowSecondarySizeWithGap;
                    rowSecondarySizeWithGap = childSecondarySize + childSecondaryGap;
                    rowSecondarySize = childSecondarySize;
                    primaryPos = childPrimarySize + childPrimaryGap;
                    // After a break the child sits at the line start, so its end is just its own
                    // size.
                    primaryEnd = childPrimarySize;
                } else
                {
                    primaryPos = primaryPosWithGap;
                    // A line is as thick as its largest child; the version with gap is what the
                    // next line is offset by.
                    rowSecondarySizeWithGap = Math.max(rowSecondarySizeWithGap, childSecondarySize + childSecondaryGap);
                    rowSecondarySize = Math.max(rowSecondarySize, childSecondarySize);
                }

                if (orientation == LinearLayout.HORIZONTAL)
                { lp.setPosition(getPaddingLeft() + primaryEnd - childPrimarySize, getPaddingTop() + rowPrimaryPos); } else
                { lp.setPosition(getPaddingLeft() + rowPrimaryPos, getPaddingTop() + primaryEnd - childPrimarySize); }

                maxPrimarySize = Math.max(maxPrimarySize, primaryEnd);
                // Total secondary size is the last line's offset plus that line's size without a
                // trailing gap.
                maxSecondarySize = rowPrimaryPos + rowSecondarySize;
            }
        }

        int finalWidth;
        int finalHeight;
        if (orientation == LinearLayout.HORIZONTAL)
        {
            // resolveSize keeps the content size within the parent's limit, or uses the exact size
            // when one is given.
            finalWidth = resolveSize(maxPrimarySize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            finalHeight = resolveSize(maxSecondarySize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        } else
        {
            finalWidth = resolveSize(maxSecondarySize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            finalHeight = resolveSize(maxPrimarySize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }

        setMeasuredDimension(finalWidth, finalHeight);
    }
}
