/*
 * Touch listener that reports every touch as handled, so the view it is set on never reaches its
 * own click handling.
 */
package com.taldedor.player.activity.post;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    ConsumeTouchListener(SocialSearchTabListener fragment) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
