/*
 * When the dialog is cancelled, tells the shared AppUtils.gpsCallback that no location is
 * available by passing null.
 */
package com.taldedor.player.utils;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AppUtils.gpsCallback.onLocation(null);
    }
}
