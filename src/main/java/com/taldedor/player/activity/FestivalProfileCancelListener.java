/*
 * Dialog button handler that removes the avatar through FestivalProfileActivity's static
 * removeAvatar method and then dismisses the dialog it was created with.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class FestivalProfileCancelListener implements View.OnClickListener {
    final FestivalProfileActivity activity;
    final MoreDialog dialog;

    FestivalProfileCancelListener(FestivalProfileActivity festivalProfileActivity, MoreDialog dialog) {
        activity = festivalProfileActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FestivalProfileActivity.removeAvatar(activity);
        dialog.dismiss();
    }
}
