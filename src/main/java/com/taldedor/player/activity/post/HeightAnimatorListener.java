/*
 * Drives a view's height from a ValueAnimator, applying each animated value as the layout height
 * in pixels.
 */
package com.taldedor.player.activity.post;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final View target;

    HeightAnimatorListener(NewsSubjectsFragment fragment, View view) {
        target = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // The animator must produce Integer values, as ofInt does, or this cast throws.
        int height = (Integer) valueAnimator.getAnimatedValue();

        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.height = height;
        target.setLayoutParams(params);
    }
}
