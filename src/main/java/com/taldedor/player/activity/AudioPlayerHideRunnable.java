/*
 * Hides the audio player's controls by clearing the shared controlsVisible flag and redrawing
 * them; when the controls are already hidden it does nothing.
 */
package com.taldedor.player.activity;

class AudioPlayerHideRunnable implements Runnable {
    final AudioPlayerActivity activity;

    AudioPlayerHideRunnable(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public void run() {
        if (this.activity.controlsVisible) {
            this.activity.controlsVisible = false;
            this.activity.updateControlsVisibility();
        }
    }
}
