/*
 * Draws a ProgressBar as a thick arc: a background arc over the full angular range, a progress arc
 * over the filled share, round caps at the ends, and a transparent centre. onSizeChanged sizes the
 * bounds and creates an offscreen bitmap and canvas with a vertically flipped matrix. onDraw
 * paints onto that canvas and then copies the bitmap to the view, so a size change must come
 * before the first draw. Angles, stroke width, colours and direction come from styled attributes
 * read once in the constructor.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import resources.attrs.styleable.StyleableAttrs;

import ir.mehr.app.R;

public class ArcProgressBar extends ProgressBar {

    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint clearPaint;
    Paint progressCapPaint;
    private Paint backgroundCapPaint;
    /**
     * Value 0 makes the progress arc sweep the opposite way; any other value keeps the positive
     * sweep.
     */
    private int direction = 1;

    private RectF arcBounds;
    private RectF progressBounds;
    private RectF innerBounds;

    private int startAngle = -45;
    /**
     * Used as the end angle of the arc, not as a sweep length; the drawn span is sweepAngle -
     * startAngle, which is 270 degrees with the defaults.
     */
    private int sweepAngle = 225;
    private float arcWidth = 60;

    private Bitmap bitmap;
    private Canvas drawCanvas;

    private int progressColor = getResources().getColor(R.color.app_color);
    private int backgroundColor = getResources().getColor(R.color.gray_dark);

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ArcProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by their index in StyleableAttrs.ARC_PROGRESS_BAR, and the field
        // defaults above remain when an attribute is absent.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.ARC_PROGRESS_BAR, defStyle, 0);
        arcWidth = a.getDimension(1, arcWidth);
        backgroundColor = a.getColor(0, backgroundColor);
        progressColor = a.getColor(4, progressColor);
        direction = a.getInteger(2, direction);
        startAngle = a.getInteger(5, startAngle);
        sweepAngle = a.getInteger(3, sweepAngle);
        a.recycle();

        arcBounds = new RectF();
        progressBounds = new RectF();
        innerBounds = new RectF();

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint(progressPaint);
        backgroundPaint.setColor(backgroundColor);

        clearPaint = new Paint();
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode erases pixels, so drawing the inner oval with this paint cuts the centre out
        // of the offscreen bitmap.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);

        progressCapPaint = new Paint();
        progressCapPaint.setColor(progressColor);
        progressCapPaint.setAntiAlias(true);

        backgroundCapPaint = new Paint(progressCapPaint);
        backgroundCapPaint.setColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            super.onDraw(canvas);
            // Draw background
            drawCanvas.drawArc(arcBounds, startAngle, sweepAngle - startAngle, true, backgroundPaint);
            // Cap centre is the point on the progressBounds ellipse at startAngle, shifted half
            // the stroke width along the tangent; the circle has half the stroke width as its
            // radius.
            double sa = Math.cos(Math.toRadians(startAngle));
            double cx = progressBounds.width() * sa / 2 + arcWidth * Math.sin(Math.toRadians(startAngle)) / 2 + progressBounds.centerX();
            double cy = progressBounds.height() * Math.sin(Math.toRadians(startAngle)) / 2 - arcWidth * sa / 2 + progressBounds.centerY();
            drawCanvas.drawCircle((float) cx, (float) cy, (float) (arcWidth / 2d), progressCapPaint);
            double ea = Math.cos(Math.toRadians(sweepAngle));
            cx = progressBounds.width() * ea / 2 - arcWidth * Math.sin(Math.toRadians(sweepAngle)) / 2 + progressBounds.centerX();
            cy = progressBounds.height() * Math.sin(Math.toRadians(sweepAngle)) / 2 + arcWidth * ea / 2 + progressBounds.centerY();
            drawCanvas.drawCircle((float) cx, (float) cy, (float) (arcWidth / 2d), backgroundCapPaint);
            // Draw progress
            if (getProgress() > 0) {
                // Filled share of the span: with the defaults (span 270), min 0, max 100 and
                // progress 50, the arc sweeps 135 degrees.
                float progress = (float) (sweepAngle - startAngle) * getProgress() / (getMax() - getMin());
                if (direction == 0) {
                    progress = -progress;
                }
                drawCanvas.drawArc(progressBounds, startAngle, progress, true, progressPaint);
                double pa = Math.cos(Math.toRadians(progress + startAngle));
                cx = progressBounds.width() * pa / 2 - arcWidth * Math.sin(Math.toRadians(progress + startAngle)) / 2 + progressBounds.centerX();
                cy = progressBounds.height() * Math.sin(Math.toRadians(progress + startAngle)) / 2 + arcWidth * pa / 2 + progressBounds.centerY();
                drawCanvas.drawCircle((float) cx, (float) cy, (float) (arcWidth / 2d), progressCapPaint);
            }
            // Draw "inner" circle
            drawCanvas.drawOval(innerBounds, clearPaint);
            // Draw this mixed bitmap on canvas
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Arc bounds are inset by half the stroke width, so the stroke, which is centred on the
        // path, stays inside the view; innerBounds is inset by the full width, which is the
        // stroke's inner edge.
        final float actualArcWidth = arcWidth / 2;
        arcBounds.set(actualArcWidth, actualArcWidth, w - actualArcWidth, h - actualArcWidth);
        progressBounds.set(actualArcWidth, actualArcWidth, w - actualArcWidth, h - actualArcWidth);
        innerBounds.set(arcWidth, arcWidth, w - arcWidth, h - arcWidth);

        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);

        drawCanvas = new Canvas(bitmap);
        final Matrix matrix = new Matrix();
        // Scaling y by -1 and then shifting by h flips the offscreen canvas vertically, so
        // positive angles run counterclockwise on screen.
        matrix.postScale(1, -1);
        matrix.postTranslate(0, h);
        drawCanvas.setMatrix(matrix);
    }

}
