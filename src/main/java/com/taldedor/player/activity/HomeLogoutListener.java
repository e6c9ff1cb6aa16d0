/*
 * Dialog button handler that, in this order, cancels the update notification, starts the app
 * update download, shows the home activity's update panel and dismisses the dialog.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.download.AppUpdateTask;
import com.taldedor.player.notify.AppNotifications;

class HomeLogoutListener implements View.OnClickListener {
    final HomeActivity activity;
    final AlertDialog2 dialog;

    HomeLogoutListener(HomeActivity homeActivity, AlertDialog2 alertDialog2) {
        activity = homeActivity;
        dialog = alertDialog2;
    }

    @Override
    public void onClick(View v) {
        AppNotifications.cancelUpdateNotification();
        AppUpdateTask.startDownload();
        activity.showUpdatePanel();
        dialog.dismiss();
    }
}
