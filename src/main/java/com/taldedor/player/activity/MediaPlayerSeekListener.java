/*
 * Seek bar listener that, for user drags only, passes the bar position to
 * MediaPlayerActivity.setBrightness after calling scheduleHideControls.
 */
package com.taldedor.player.activity;

import android.widget.SeekBar;

class MediaPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayerActivity activity;

    MediaPlayerSeekListener(MediaPlayerActivity mediaPlayerActivity) {
        this.activity = mediaPlayerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Changes made from code are ignored, so setting the bar programmatically never feeds back
        // into the brightness.
        if (z) {
            this.activity.scheduleHideControls();
            this.activity.setBrightness(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
