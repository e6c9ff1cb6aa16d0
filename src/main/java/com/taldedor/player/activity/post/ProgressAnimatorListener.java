/*
 * Moves the host's location seek bar to each value of a ValueAnimator, so the thumb animates
 * instead of jumping. The animator must yield Integer values.
 */
package com.taldedor.player.activity.post;

import android.animation.ValueAnimator;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final SeekSnapListener outer;

    ProgressAnimatorListener(SeekSnapListener seekSnapListener) {
        outer = seekSnapListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int progress = (Integer) valueAnimator.getAnimatedValue();
        outer.host.sbLocation.setProgress(progress);
    }
}
