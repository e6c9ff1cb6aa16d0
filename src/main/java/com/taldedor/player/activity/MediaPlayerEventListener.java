/*
 * Reacts to ExoPlayer callbacks by updating fields of MediaPlayerActivity and starting or stopping
 * its helpers, and it restarts the seek-bar updater after each seek.
 */
package com.taldedor.player.activity;

import com.google.android.exoplayer2.Player;

import ir.mehr.app.R;

/**
 * Keeps the activity's play flag, play/pause icon, seek updater and notification in step with
 * ExoPlayer state changes; at the end it moves on to the next product when there is one.
 */
class MediaPlayerEventListener implements Player.EventListener {
    final MediaPlayerActivity activity;

    MediaPlayerEventListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        if (playWhenReady) {
            // Once ready, the playback helper started in the buffering branch is stopped. The seek
            // updater is removed before being reposted, so repeated ready events leave only one
            // pending run, 500 ms out.
            if (state == Player.STATE_READY) {
                activity.getPlaybackHelper().stop();
                activity.updateProgressInfo();
                activity.isPlaying = true;
                activity.playPauseButton.setImageResource(R.drawable.selector_pause);
                activity.navigationBar.removeCallbacks(activity.updateSeekRunnable);
                activity.navigationBar.postDelayed(activity.updateSeekRunnable, 500);
            } else if (state == Player.STATE_ENDED) {
                activity.isPlaying = false;
                activity.playPauseButton.setImageResource(R.drawable.selector_play);
                // An enabled fast-forward button is taken as meaning a next item exists; otherwise
                // playback pauses and rewinds to the start.
                if (activity.fastForwardButton.isEnabled()) {
                    activity.skipToNext();
                } else {
                    activity.player.setPlayWhenReady(false);
                    activity.player.seekTo(0);
                }
            } else {
                activity.isPlaying = false;
                activity.playPauseButton.setImageResource(R.drawable.selector_play);
                // Any other state while playWhenReady is set (for example, buffering) shows the
                // play icon and starts the playback helper if the position has not passed the
                // duration.
                if (activity.player.getCurrentPosition() <= activity.player.getDuration()) {
                    activity.getPlaybackHelper().start();
                }
            }
        } else {
            activity.isPlaying = false;
            activity.playPauseButton.setImageResource(R.drawable.selector_play);
        }
        // Called on every state change, including pauses, so the notification follows the play
        // flag set above.
        activity.scheduleNotificationUpdate();
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
        // Clearing before reposting keeps a single updater queued; its first run comes 500 ms
        // after the seek lands.
        activity.navigationBar.removeCallbacks(activity.updateSeekRunnable);
        activity.navigationBar.postDelayed(activity.updateSeekRunnable, 500);
    }
}
