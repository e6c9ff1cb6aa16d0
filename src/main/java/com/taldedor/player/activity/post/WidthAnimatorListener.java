/*
 * Width counterpart of HeightAnimatorListener: each Integer value from the animator becomes the
 * target view's layout width in pixels.
 */
package com.taldedor.player.activity.post;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final View target;

    WidthAnimatorListener(NewsSubjectsFragment fragment, View view) {
        target = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int size = (Integer) valueAnimator.getAnimatedValue();

        // Setting the same params again through setLayoutParams is what makes the view lay out
        // anew.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = size;
        target.setLayoutParams(params);
    }
}
