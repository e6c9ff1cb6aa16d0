package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.content.Intent;
import android.view.View;

/**
 * Returns to the parent activity.
 */
class SharedContentHomeClickListener implements View.OnClickListener {
    final SharedContentFromOutsideActivity activity;

    SharedContentHomeClickListener(SharedContentFromOutsideActivity sharedContentFromOutsideActivity) {
        this.activity = sharedContentFromOutsideActivity;
    }

    @Override
    public void onClick(View v) {
        Intent homeIntent = ApiUtils.getParentIntent(this.activity);
        // 335544320 is 0x14000000, which is FLAG_ACTIVITY_NEW_TASK combined with
        // FLAG_ACTIVITY_CLEAR_TOP.
        homeIntent.setFlags(335544320);
        this.activity.startActivity(homeIntent);
    }
}
