/*
 * Click handler that first asks AppUtils to switch mobile data on, and falls back to the system
 * wireless settings screen only if that call returns false.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.taldedor.player.utils.AppUtils;

class AvaaWirelessSettingsListener implements View.OnClickListener {

    final AvaaActivity activity;

    AvaaWirelessSettingsListener(AvaaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean result = AppUtils.setMobileDataEnabled(true);
        // When enabling succeeds, the connection dialog is left open.
        if (!result) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            activity.connectionDialog.dismiss();
        }
    }
}
