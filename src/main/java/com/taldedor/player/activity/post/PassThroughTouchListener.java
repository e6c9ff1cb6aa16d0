/*
 * Touch listener that never handles a touch; it returns false so the view's normal touch handling
 * still runs.
 */
package com.taldedor.player.activity.post;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {

    PassThroughTouchListener(SocialSearchFragment socialSearchFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
