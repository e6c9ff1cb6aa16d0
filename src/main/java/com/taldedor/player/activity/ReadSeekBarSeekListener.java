/*
 * Seek bar listener for the reading screen's brightness. Changes made by the user restart the hide
 * timer, turn automatic brightness off, store the progress as the brightness and apply it.
 */
package com.taldedor.player.activity;

import android.widget.SeekBar;

class ReadSeekBarSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ReadActivity activity;

    ReadSeekBarSeekListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b) {
            ReadActivity.restartHideTimer(activity);
            // Auto brightness is cleared before the value is stored, so after any drag the
            // settings hold a manual brightness equal to the bar's progress.
            if (activity.settings.isAutoBrightness()) {
                activity.settings.setAutoBrightness(false);
            }
            activity.settings.setBrightness(i);
            activity.applyBrightness();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
