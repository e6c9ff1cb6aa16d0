/*
 * Touch listener that never consumes an event; it returns false so the view's own touch handling
 * and click listeners still run.
 */
package com.taldedor.player.activity.post;

import android.view.MotionEvent;
import android.view.View;

class ReturnFalseTouchListener implements View.OnTouchListener {

    ReturnFalseTouchListener(SocialSearchFragment socialSearchFragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
