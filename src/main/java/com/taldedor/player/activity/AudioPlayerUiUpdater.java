/*
 * Runnable holding a reference to the audio player activity. Each run checks the two control
 * layouts separately and hands hiding to the activity, so posting it again once both are hidden
 * has no effect.
 */
package com.taldedor.player.activity;

import android.view.View;

/**
 * Hides the volume and brightness panels if they are visible.
 */
class AudioPlayerUiUpdater implements Runnable {

    final AudioPlayerActivity activity;

    AudioPlayerUiUpdater(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.volumeControlLayout.getVisibility() == View.VISIBLE)
            activity.hideVolumeControl();

        if (activity.brightnessControlLayout.getVisibility() == View.VISIBLE)
            activity.hideBrightnessControl();
    }
}
