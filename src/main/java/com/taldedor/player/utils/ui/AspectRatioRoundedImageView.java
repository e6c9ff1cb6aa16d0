/*
 * Extends the aspect-ratio image view so bitmap images are shown with 6 dp rounded corners.
 * setImageDrawable wraps each BitmapDrawable in a RoundedBitmapDrawable that uses the current
 * radius. initCornerRadius runs after each super constructor; it computes the radius and applies
 * it to a rounded drawable that may already be set.
 */
package com.taldedor.player.utils.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class AspectRatioRoundedImageView extends AspectRatioImageView {

    private float cornerRadius;

    public AspectRatioRoundedImageView(final Context context) {
        super(context);
        initCornerRadius(context);
    }

    public AspectRatioRoundedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initCornerRadius(context);
    }

    public AspectRatioRoundedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initCornerRadius(context);
    }

    private void initCornerRadius(final Context context) {
        // Set the corner radius
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        // Apply it to an image already set by the super constructor
        final Drawable current = getDrawable();
        // While the super constructor runs, cornerRadius is still 0, so a drawable wrapped at that
        // point has no rounding until it is set here.
        if (current instanceof RoundedBitmapDrawable)
            ((RoundedBitmapDrawable) current).setCornerRadius(cornerRadius);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Check if it's a BitmapDrawable
        if (drawable instanceof BitmapDrawable) {
            // Convert it to a RoundedBitmapDrawable
            final RoundedBitmapDrawable roundedFrawable =
                    RoundedBitmapDrawableFactory.create(getResources(), ((BitmapDrawable) drawable).getBitmap());
            roundedFrawable.setCornerRadius(cornerRadius);
            super.setImageDrawable(roundedFrawable);
        } else
            // Set it as-is
            super.setImageDrawable(drawable);
    }

}
