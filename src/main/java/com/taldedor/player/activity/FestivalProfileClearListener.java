/*
 * Handler for a MoreDialog item that asks the festival profile activity to show its publish notice
 * and then dismisses the dialog; nothing else is changed.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class FestivalProfileClearListener implements View.OnClickListener {

    final FestivalProfileActivity activity;
    final MoreDialog dialog;

    FestivalProfileClearListener(FestivalProfileActivity activity, MoreDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.showPublishNotice();
        dialog.dismiss();
    }
}
