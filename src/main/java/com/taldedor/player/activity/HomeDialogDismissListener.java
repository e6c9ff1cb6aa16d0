/*
 * Click handler for a home screen dialog: it always dismisses the dialog and, when built with
 * finishOnClick set, also finishes HomeActivity.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class HomeDialogDismissListener implements View.OnClickListener {
    final HomeActivity homeActivity;
    final AlertDialog2 dialog;
    /**
     * Chosen per dialog at construction; true makes the click close the whole screen as well as
     * the dialog.
     */
    final boolean finishOnClick;

    HomeDialogDismissListener(HomeActivity homeActivity, AlertDialog2 dialog, boolean finishOnClick) {
        this.homeActivity = homeActivity;
        this.dialog = dialog;
        this.finishOnClick = finishOnClick;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (finishOnClick)
            homeActivity.finish();
    }
}
