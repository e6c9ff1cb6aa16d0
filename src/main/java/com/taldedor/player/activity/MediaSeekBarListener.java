/*
 * Seek bar listener that, for user drags only, passes the bar position to
 * MediaPlayerActivity.setVolume after calling scheduleHideControls.
 */
package com.taldedor.player.activity;

import android.widget.SeekBar;

class MediaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MediaPlayerActivity activity;

    MediaSeekBarListener(MediaPlayerActivity mediaPlayerActivity) {
        this.activity = mediaPlayerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Changes made from code are ignored, so setting the bar programmatically never changes
        // the volume.
        if (z) {
            this.activity.scheduleHideControls();
            this.activity.setVolume(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
