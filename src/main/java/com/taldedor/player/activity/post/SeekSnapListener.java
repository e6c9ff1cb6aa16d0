/*
 * On release, snaps NewsSubjectsFragment's seek bar to 0, 50 or 100, then animates over 200 ms
 * from the released value to the snapped one through ProgressAnimatorListener.
 */
package com.taldedor.player.activity.post;

import android.animation.ValueAnimator;
import android.widget.SeekBar;

class SeekSnapListener implements SeekBar.OnSeekBarChangeListener {
    final NewsSubjectsFragment host;

    SeekSnapListener(NewsSubjectsFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The boundaries fall as follows: 25 snaps to 0, 26 to 50, 75 to 50 and 76 to 100.
        int fromProgress = seekBar.getProgress();
        // snap to the nearest of 0, 50 and 100
        if (fromProgress <= 25)
        {
            seekBar.setProgress(0);
        }
        else if (25 < fromProgress && fromProgress <= 75)
        {
            seekBar.setProgress(50);
        }
        else if (75 < fromProgress)
        {
            seekBar.setProgress(100);
        }

        // The target is read from host.sbLocation, so it is the snapped value only when the
        // released bar is that one; a release at 60 animates from 60 to 50.
        int toProgress = host.sbLocation.getProgress();

        ValueAnimator positionAnimator = ValueAnimator.ofInt(fromProgress, toProgress);
        positionAnimator.setDuration(200);
        positionAnimator.addUpdateListener(new ProgressAnimatorListener(this));
        positionAnimator.start();

    }
}
