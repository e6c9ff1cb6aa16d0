/*
 * Reacts to a sync run started from LocalProductInfoFragment. Error and success messages are shown
 * as long toasts. On success the host activity is finished and started again with its own intent,
 * which rebuilds its screen.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.net.sync.SyncListener;

class RestartCallback implements SyncListener {

    final LocalProductInfoFragment owner;

    RestartCallback(LocalProductInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int error, String message) {
        PlayerApp.showLongToast(message);

    }

    @Override
    public void onFetched(String message) {
        PlayerApp.showLongToast(message);
        Activity activity = owner.getActivity();
        Intent intent = activity.getIntent();
        // Zero transitions before and after finish suppress the closing and opening animations
        // during the restart.
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.startActivity(intent);
    }
}
