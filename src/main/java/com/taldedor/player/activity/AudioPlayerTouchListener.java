/*
 * Restarts the audio player's hide timer on every touch event on the view it is attached to.
 */
package com.taldedor.player.activity;

import android.view.MotionEvent;
import android.view.View;

class AudioPlayerTouchListener implements View.OnTouchListener {
    final AudioPlayerActivity activity;

    AudioPlayerTouchListener(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.resetHideTimer();
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
