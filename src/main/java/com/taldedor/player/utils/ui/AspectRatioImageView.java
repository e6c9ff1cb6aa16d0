/*
 * Measures an image view so its box keeps the drawable's intrinsic aspect ratio. The free
 * dimension is derived from the fixed one and clamped to the max width or height, and FIT_XY then
 * stretches the image to that box. The standard measurement is used when there is no drawable with
 * a positive intrinsic height, or when the result is not positive in both dimensions.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        setScaleType(ScaleType.FIT_XY);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_XY);
    }

    public AspectRatioImageView(final Context context) {
        super(context, null, 0);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        final Drawable d = getDrawable();

        if (d != null && d.getIntrinsicHeight() > 0) {
            int h, w;

            final int width = getLayoutParams().width;
            final int height = getLayoutParams().height;

            // Width-driven case: a 400x200 drawable in a 300 px width spec gives a height of 150.
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT || (width > 0 && width < 10000)) {
                w = MeasureSpec.getSize(widthMeasureSpec);
                h = w > 0 ? w * d.getIntrinsicHeight() / d.getIntrinsicWidth() : height;
                if (h > getMaxHeight()) {
                    h = getMaxHeight();
                    w = h * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                }
            } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT || (height > 0 && height < 10000)) {
                // Height-driven case, mirroring the branch above; the max-width check keeps the
                // ratio by recomputing the height.
                h = height > 0 ? height : MeasureSpec.getSize(heightMeasureSpec);
                w = h > 0 ? h * d.getIntrinsicWidth() / d.getIntrinsicHeight() : width;
                if (w > getMaxWidth()) {
                    w = getMaxWidth();
                    h = w * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                }
            } else {
                // Both sizes come straight from the layout params; match-parent and other negative
                // constants fail the check below and fall back to super.
                w = width;
                h = height;
            }

            if (w > 0 && h > 0) {
                setMeasuredDimension(w, h);
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
