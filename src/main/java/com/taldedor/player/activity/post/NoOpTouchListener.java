/*
 * Touch listener for SocialSearchFragment that returns false, so every event still reaches the
 * view's own handling.
 */
package com.taldedor.player.activity.post;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {

    NoOpTouchListener(SocialSearchFragment socialSearchFragment) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
