/*
 * Touch listener that never consumes an event, so each touched view keeps its normal handling.
 */
package com.taldedor.player.activity.post;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener2 implements View.OnTouchListener {
    NoOpTouchListener2(SocialSearchFragment socialSearchFragment) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
