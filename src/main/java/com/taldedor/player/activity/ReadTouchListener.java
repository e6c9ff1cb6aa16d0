/*
 * Refreshes the reader's bar visibility on every touch and returns false so the touch still
 * reaches the view's own handling.
 */
package com.taldedor.player.activity;

import android.view.MotionEvent;
import android.view.View;

class ReadTouchListener implements View.OnTouchListener {
    final ReadActivity activity;

    ReadTouchListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.updateBarsVisibility();
        return false;
    }
}
