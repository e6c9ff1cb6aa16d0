package com.taldedor.player.activity;

import android.view.View;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Result handler for sending festival votes.
 */
class FestivalVoteCallback2 implements ResponseCallback {
    final FestivalVoteActivity activity;

    FestivalVoteCallback2(FestivalVoteActivity festivalVoteActivity) {
        this.activity = festivalVoteActivity;
    }

    @Override
    public void onError(int i, String message) {
        PlayerApp.showLongToast(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Shows a fixed confirmation toast, then reloads the vote data.
        PlayerApp.showLongToast("رای شما ثبت شد");
        this.activity.loadVoteData();
        // After 500 ms, scrolls to the bottom of the page. The delay
        // gives the reloaded content time to lay out.
        this.activity.scrollView.postDelayed(() -> this.activity.scrollView.fullScroll(View.FOCUS_DOWN), 500);
    }
}
