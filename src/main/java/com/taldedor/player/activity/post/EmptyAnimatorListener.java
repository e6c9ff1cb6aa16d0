/*
 * Animator listener whose end callback does nothing; the fragment passed in is not stored.
 */
package com.taldedor.player.activity.post;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EmptyAnimatorListener extends AnimatorListenerAdapter {
    EmptyAnimatorListener(NewsSubjectsFragment fragment) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
