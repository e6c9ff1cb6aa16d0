/*
 * Click handler that records the dismissal in AppSettings and then closes the given AlertDialog2;
 * the HomeActivity passed to the constructor is not stored.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.dialog.AlertDialog2;

class HomeDialogDismissListener2 implements View.OnClickListener {
    final AppSettings settings;
    final AlertDialog2 dialog;

    HomeDialogDismissListener2(HomeActivity homeActivity, AppSettings appSettings, AlertDialog2 alertDialog2) {
        this.settings = appSettings;
        this.dialog = alertDialog2;
    }

    @Override
    public void onClick(View view) {
        this.settings.markDialogDismissed();
        this.dialog.dismiss();
    }
}
