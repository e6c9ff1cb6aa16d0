/*
 * Handler for a MoreDialog item that calls the static FestivalProfileActivity.shareFestival with
 * the bound activity and then dismisses the dialog, so sharing starts before the menu closes.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class FestivalProfileDismissListener2 implements View.OnClickListener {

    final FestivalProfileActivity activity;
    final MoreDialog dialog;

    FestivalProfileDismissListener2(FestivalProfileActivity activity, MoreDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FestivalProfileActivity.shareFestival(activity);
        dialog.dismiss();
    }
}
