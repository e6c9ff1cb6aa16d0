/*
 * Enforces a skim session on the reader. Each tick updates the remaining time and the remaining
 * page allowance on screen. The session ends with the activity finishing when either the time or
 * the pages run out. Page use is detected by comparing the activity's current page with the last
 * one counted.
 */
package com.taldedor.player.activity;

import android.widget.TextView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.CountDownTimer;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.Locale;

/** A countdown timer that limits the skim reading time and pages. */
class ReadCountdownTimer extends CountDownTimer {

    private final ReadActivity activity;
    private final TextView elapsedView;
    private final TextView pagesView;

    ReadCountdownTimer(ReadActivity activity, long millisInFuture, long countDownInterval,
                       TextView elapsedView, TextView pagesView) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.elapsedView = elapsedView;
        this.pagesView = pagesView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // At most one page is counted per tick, however many pages were turned in between, and
        // only when the pages adapter loads on demand.
        if (activity.lastPage != activity.pageIndex) {
            if (activity.pagesAdapter != null && activity.pagesAdapter.isLoadOnDemand()) {
                activity.lastPage = activity.pageIndex;
                activity.skimPageCount--;
            }
        }

        if (!activity.isFinishing()) {
            // Example: 125000 ms left gives 2 minutes and 5 seconds, shown as 2:05.
            int second = (int) ((millisUntilFinished / 1000) % 60);
            activity.skimMinutes = (int) (millisUntilFinished / 60000);
            String timeText = String.format(Locale.US, "%d:%02d", activity.skimMinutes, second);
            timeText = PersianTextUtils.prepareText(timeText);
            elapsedView.setText(timeText);

            // A count of zero still displays; the next counted page takes the count to -1 and ends
            // the session.
            if (activity.skimPageCount >= 0) {
                String pages = String.format(Locale.US, "%d", activity.skimPageCount);
                pages = PersianTextUtils.prepareText(pages);
                pagesView.setText(pages);
            } else {
                cancel();
                activity.skimTimer = null;
                PlayerApp.showShortToastRes(R.string.player_msg_skim_pages_finished);
                activity.finish();
            }
        } else {
            cancel();
        }
    }

    @Override
    public void onFinish() {
        if (!activity.isFinishing()) {
            activity.skimTimer = null;
            PlayerApp.showShortToastRes(R.string.player_msg_skim_finished);
            activity.finish();
        }
    }
}
