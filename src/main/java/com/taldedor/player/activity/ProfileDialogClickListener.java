/*
 * Click handler that holds the festival profile activity and the dialog it acts on.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

// Publishes the festival and closes the dialog.
class ProfileDialogClickListener implements View.OnClickListener {

    final FestivalProfileActivity activity;
    final AlertDialog2 dialog;

    ProfileDialogClickListener(FestivalProfileActivity profileActivity, AlertDialog2 ad) {
        activity = profileActivity;
        dialog = ad;
    }

    @Override
    public void onClick(View v) {
        // Publishing starts before the dialog is dismissed, and the activity stays open.
        activity.publishFestival();
        dialog.dismiss();
    }
}
