/*
 * Drives the timed preview in the media player: each tick writes the minutes and seconds left to
 * one label, stores whole minutes in the activity and shows the remaining page count in another.
 * When the page count drops below zero or the timer finishes, the product is cleared, a toast
 * explains why and the activity closes.
 */
package com.taldedor.player.activity;

import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.CountDownTimer;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.Locale;

class MediaPlayerCountDownTimer extends CountDownTimer {
    final MediaPlayerActivity activity;
    final TextView timeView, pagesView;

    MediaPlayerCountDownTimer(MediaPlayerActivity activity, long millisInFuture, long countDownInterval, TextView t, TextView p) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        timeView = t;
        pagesView = p;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!this.activity.isFinishing()) {
            // Example: 125000 ms left gives 2 minutes and 5 seconds, shown as 2:05.
            final int seconds = (int) ((millisUntilFinished / 1000) % 60);
            this.activity.skimMinutes = (int) (millisUntilFinished / (1000 * 60));
            timeView.setText(PersianTextUtils.prepareText(String.format(Locale.US, "%d:%02d", this.activity.skimMinutes, seconds)));
            if (this.activity.skimPages >= 0) {
                pagesView.setText(PersianTextUtils.prepareText(String.format(Locale.US, "%d", this.activity.skimPages)));
            } else {
                cancel();
                this.activity.product = null;
                PlayerApp.showShortToastRes(R.string.player_msg_skim_pages_finished);
                this.activity.finish();
            }
        } else {
            // A finishing activity cancels the timer so no further ticks touch its views.
            cancel();
        }
    }

    @Override
    public void onFinish() {
        if (!this.activity.isFinishing()) {
            this.activity.product = null;
            PlayerApp.showShortToastRes(R.string.player_msg_skim_finished);
            this.activity.finish();
        }
    }
}
