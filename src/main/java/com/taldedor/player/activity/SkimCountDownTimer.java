/*
 * Countdown for a limited preview in AudioPlayerActivity. Each tick writes the remaining time as
 * minutes and seconds to one view and the activity's skimPages count to another. When skimPages
 * turns negative or the time runs out, the player's product is cleared, a message is shown and the
 * activity finishes.
 */
package com.taldedor.player.activity;

import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.CountDownTimer;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.Locale;

class SkimCountDownTimer extends CountDownTimer {
    final AudioPlayerActivity activity;
    final TextView timeView;
    final TextView pagesView;

    SkimCountDownTimer(AudioPlayerActivity audioPlayerActivity, long millisInFuture, long countDownInterval, TextView txtSkimTime, TextView txtPagesRemainig) {
        super(millisInFuture, countDownInterval);
        this.activity = audioPlayerActivity;
        this.timeView = txtSkimTime;
        this.pagesView = txtPagesRemainig;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stops ticking once the activity is closing, so the views and fields of a finishing
        // activity are no longer updated.
        if (this.activity.isFinishing()) {
            cancel();
            return;
        }
        // Example: 125000 ms left gives 125 s, so sec is 5 and skimPageCount is 2, formatted as
        // "2:05". Locale.US keeps the digits ASCII before prepareText.
        int sec = (int) ((millisUntilFinished / 1000) % 60);
        this.activity.skimPageCount = (int) (millisUntilFinished / 60000);
        this.timeView.setText(PersianTextUtils.prepareText(String.format(Locale.US, "%d:%02d", new Object[]{Integer.valueOf(this.activity.skimPageCount), Integer.valueOf(sec)}), new int[0]));
        if (this.activity.skimPages >= 0) {
            this.pagesView.setText(PersianTextUtils.prepareText(String.format(Locale.US, "%d", new Object[]{Integer.valueOf(this.activity.skimPages)}), new int[0]));
            return;
        }
        // A negative skimPages ends the preview at once, even with time left.
        cancel();
        this.activity.playerManager.product = null;
        PlayerApp.showShortToastRes(R.string.player_msg_skim_pages_finished);
        this.activity.finish();
    }

    @Override
    public void onFinish() {
        // Skipped when the activity is already finishing, so the tick path's message and finish
        // are not repeated.
        if (!this.activity.isFinishing()) {
            this.activity.playerManager.product = null;
            PlayerApp.showShortToastRes(R.string.player_msg_skim_finished);
            this.activity.finish();
        }
    }
}
