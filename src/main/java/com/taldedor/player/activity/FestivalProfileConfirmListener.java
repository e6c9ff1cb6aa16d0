/*
 * Dialog button handler that asks the festival profile activity to pick an avatar image and then
 * dismisses the dialog it was created with.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class FestivalProfileConfirmListener implements View.OnClickListener {
    final FestivalProfileActivity activity;
    final MoreDialog dialog1;

    FestivalProfileConfirmListener(FestivalProfileActivity festivalProfileActivity, MoreDialog dialog) {
        activity = festivalProfileActivity;
        dialog1 = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.pickAvatarImage();
        dialog1.dismiss();
    }
}
