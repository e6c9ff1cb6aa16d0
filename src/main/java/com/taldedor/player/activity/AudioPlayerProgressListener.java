/*
 * Applies a seek bar's value as the audio player's screen brightness, reacting only to drags made
 * by the user; each such change also restarts the controls' hide timer.
 */
package com.taldedor.player.activity;

import android.widget.SeekBar;

class AudioPlayerProgressListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayerActivity activity;

    AudioPlayerProgressListener(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.activity.resetHideTimer();
            // A manual value overrides automatic mode, so auto brightness is switched off before
            // the new level is stored; dragging to 120, for example, stores 120 and then applies
            // it.
            if (this.activity.audioSettings.isAutoBrightness()) {
                this.activity.audioSettings.setAutoBrightness(false);
            }
            this.activity.audioSettings.setBrightness(progress);
            this.activity.applyBrightness();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
