/*
 * Seek bar listener for the reading screen. On changes made by the user, it restarts the controls'
 * hide timer and sets the volume percent to the bar's progress.
 */
package com.taldedor.player.activity;

import android.widget.SeekBar;

class ReadSeekBarScrubListener implements SeekBar.OnSeekBarChangeListener {

    final ReadActivity activity;

    ReadSeekBarScrubListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Calls to setProgress from code pass false here, so syncing the bar from code does not
        // change the volume.
        if (b) {
            ReadActivity.restartHideTimer(activity);
            activity.setVolumePercent(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
