/*
 * Click handler that opens the system Wi-Fi settings screen and then dismisses the activity's
 * connection dialog, so the dialog is not left showing behind the settings screen.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class AvaaWifiSettingsListener implements View.OnClickListener {

    final AvaaActivity activity;

    AvaaWifiSettingsListener(AvaaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        activity.connectionDialog.dismiss();
    }
}
