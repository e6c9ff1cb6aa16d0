/*
 * Pauses channel playback when the user touches the view, if something is playing, by clearing
 * play-when-ready on the player.
 */
package com.taldedor.player.activity;

import android.view.MotionEvent;
import android.view.View;

class ChannelDetailTouchListener implements View.OnTouchListener {
    final ChannelDetailActivity activity;

    ChannelDetailTouchListener(ChannelDetailActivity channelDetailActivity) {
        this.activity = channelDetailActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.playing) {
            this.activity.player.setPlayWhenReady(false);
        }
        // Not consuming the event lets the touched view react as usual.
        return false;
    }
}
