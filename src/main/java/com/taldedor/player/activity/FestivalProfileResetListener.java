/*
 * Handler for a MoreDialog item that asks the festival profile activity to show its result notice
 * and then dismisses the dialog; nothing else is changed.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class FestivalProfileResetListener implements View.OnClickListener {

    final FestivalProfileActivity activity;
    final MoreDialog dialog;

    FestivalProfileResetListener(FestivalProfileActivity activity, MoreDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.showResultNotice();
        dialog.dismiss();
    }
}
