/*
 * Click handler that closes the given dialog, then reports no location to AppUtils.gpsCallback by
 * passing null.
 */
package com.taldedor.player.utils;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DismissClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    DismissClickListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        AppUtils.gpsCallback.onLocation(null);
    }
}
