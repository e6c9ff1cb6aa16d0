/*
 * Turns user drags on a seek bar into volume changes on the audio player, restarting the controls'
 * hide timer each time.
 */
package com.taldedor.player.activity;

import android.widget.SeekBar;

class AudioPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayerActivity activity;

    AudioPlayerSeekListener(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code (fromUser false) are ignored, so moving the bar programmatically
        // never sets the volume again.
        if (fromUser) {
            this.activity.resetHideTimer();
            this.activity.setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
