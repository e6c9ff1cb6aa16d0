/*
 * Confirm button of the festival notice dialog in FestivalProfileActivity; the festival's state
 * decides whether the ranking is submitted.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;

class FestivalNoticeConfirmListener implements View.OnClickListener {
    final FestivalProfileActivity activity;

    final AlertDialog2 dialog;

    FestivalNoticeConfirmListener(FestivalProfileActivity festivalProfileActivity, AlertDialog2 alertdialog2) {
        activity = festivalProfileActivity;
        dialog = alertdialog2;
    }

    /**
     * Ranking is submitted only when the festival stage is 4 or higher. Earlier stages show a
     * toast instead. The dialog is dismissed either way.
     */
    @Override
    public void onClick(View view) {
        // With state 3 only the toast appears and nothing is sent; with 4 or more, submitRank
        // runs. The state is read at click time, not when the dialog was built.
        if (activity.festival.getState() >= 4)
            activity.submitRank();
        else
            PlayerApp.showLongToast("\u0628\u0631\u0627\u06cc \u0627\u0639\u0644\u0627\u0645 \u0646\u062a\u0627\u06cc\u062c \u0628\u0627\u06cc\u062f \u0627\u0628\u062a\u062f\u0627 \u062c\u0634\u0646\u0648\u0627\u0631\u0647 \u0631\u0627 \u0627\u06a9\u0631\u0627\u0646 \u06a9\u0646\u06cc\u062f.");
        // Placed after the branch, so the dialog closes whichever path ran.
        dialog.dismiss();
    }
}
