/*
 * Keeps all placement in one Matrix, applied through the MATRIX scale type. fit sets a centred,
 * fitted scale whenever the size or image changes and resets zoom to 1. The pinch listener and the
 * one-finger pan then add scales and translations on top. Each is followed by keepInside before
 * the matrix is applied, so the image stays centred or against the view's edges.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image on screen, zooms it by pinching up to the given maximum, and
 * pans it with one finger while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    private float maxZoom = 3.0f;
    /**
     * Zoom relative to the fitted size, not the raw image scale: 1 means fitted, and maxZoom is
     * the ceiling.
     */
    private float zoom = 1.0f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom stays between the fitted size and maxZoom times it.
                float factor = Math.max(1.0f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                // Example: zoom 2.5, maxZoom 3 and a pinch factor of 1.5 cap the factor at 3 / 2.5
                // = 1.2, so zoom ends at exactly 3.
                zoom *= factor;
                // Scaling about the focus point keeps the spot between the fingers under them.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fit();
    }

    /**
     * Scales the image to fit the view and centres it; zoom starts again from there.
     */
    private void fit() {
        Drawable d = getDrawable();
        // Returns while the view is unmeasured or the drawable has no intrinsic size;
        // onSizeChanged calls it again once a size exists.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // The smaller ratio makes the whole image fit: a 2000×2000 image in a 1000×500 view gets
        // 0.25, which shows 500×500 shifted 250 px right to centre it.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        zoom = 1.0f;
        setImageMatrix(matrix);
    }

    /**
     * An image smaller than the view is centred on that axis; a larger one may not leave a gap at
     * either edge.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the image bounds through the current matrix to find where the image sits on screen
        // now.
        matrix.mapRect(r);
        // Example: an image wider than the view with its left edge at 20 moves by -20. If instead
        // its right edge ends 30 short of the view width, it moves by +30.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so a pinch can begin during a pan.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                    setImageMatrix(matrix);
                }
                // last is updated even during a pinch, so the pan resumes from the current finger
                // position without a jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the pan from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
        }
        // Taking every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
