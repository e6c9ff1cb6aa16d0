/*
 * Draws a circular progress ring: a faint full circle in the configured color at 30% of its alpha,
 * with an arc over it whose sweep is the progress share of 360 degrees, starting at the top.
 * Attributes are read once in the constructor, onMeasure makes the view square and sizes the oval,
 * and onDraw draws from that oval.
 */
package com.taldedor.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import resources.attrs.styleable.StyleableAttrs;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class CircleProgressBar extends View
{
    private float _strokeWidth = 4;
    private float _progress = 0;
    private int _startOffset = 0;
    private int _max = 100;
    // -90 degrees is the 12 o'clock position in Canvas angles, where 0 is 3 o'clock.
    private int _startAngle = -90;
    private int _color = Color.DKGRAY;
    private Paint backgroundPaint;
    private Paint progressPaint;

    public CircleProgressBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet,
                StyleableAttrs.circleProgressBar,
                0, 0);

        try
        {
            //reading properties
            _strokeWidth = a.getDimension(3, _strokeWidth);
            _progress = a.getFloat(2, _progress);
            _color = a.getInt(4, _color);
            _startOffset = a.getInt(1, _startOffset);
            _max = a.getInt(0, _max);
        } finally
        {
            // The TypedArray is recycled in finally so it is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(withAlpha(_color, .3f));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(_strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(_color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(_strokeWidth);
    }

    // Scales only the alpha channel. Example: DKGRAY has alpha 255, and 255 * 0.3 = 76.5 rounds to
    // 77.
    public int withAlpha(int color, float coefficient) { return Color.argb(Math.round(Color.alpha(color) * coefficient), Color.red(color), Color.green(color), Color.blue(color)); }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.drawOval(oval, backgroundPaint);
        //drawing the arc
        float angle = 360 * _progress / _max;
        canvas.drawArc(oval, _startAngle, angle, false, progressPaint);
    }

    private RectF oval = new RectF();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The smaller of the two sizes is used for both sides, so the ring is always a circle.
        int min = Math.min(width, height);
        //setting the measured values to resize the view to a certain width and height
        setMeasuredDimension(min, min);
        //setting the oval size and padding for the circle
        oval.set(0 + _strokeWidth / 2, 0 + _strokeWidth / 2, min - _strokeWidth / 2, min - _strokeWidth / 2);
    }
}
