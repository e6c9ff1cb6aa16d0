/*
 * Returns from the shared-content screen to its parent screen when clicked.
 */
package com.taldedor.player.activity;

import app.util.ApiUtils;

import android.content.Intent;
import android.view.View;

class SharedContentHomeClickListener implements View.OnClickListener {
    final SharedContentFromOutsideActivity activity;

    SharedContentHomeClickListener(SharedContentFromOutsideActivity sharedContentFromOutsideActivity) {
        this.activity = sharedContentFromOutsideActivity;
    }

    @Override
    public void onClick(View v) {
        Intent homeIntent = ApiUtils.getParentIntent(this.activity);
        // CLEAR_TOP closes the activities above an existing instance of the target, and NEW_TASK
        // lets it start as a new task when needed.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(homeIntent);
    }
}
