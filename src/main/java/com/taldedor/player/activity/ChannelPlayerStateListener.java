/*
 * Player listener that keeps the activity's playing flag true only while playback is requested and
 * the player is in STATE_READY. Paused, buffering, idle and ended states all clear it.
 */
package com.taldedor.player.activity;

import com.google.android.exoplayer2.Player;

class ChannelPlayerStateListener implements Player.EventListener {

    final ChannelDetailActivity activity;

    ChannelPlayerStateListener(ChannelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        activity.playing = playWhenReady && playbackState == Player.STATE_READY;
    }
}
