package com.taldedor.player.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

/**
 * Click handler for the rate-the-app dialog: opens this app's details page in the market app,
 * marks the app as rated when that launch succeeds, and dismisses the dialog either way.
 */
class RateAppClickListener implements View.OnClickListener {
    RateAppClickListener(HomeActivity activity, AppSettings appState, AlertDialog2 dialog) {
        this.activity = activity;
        this.appState = appState;
        this.dialog = dialog;
    }

    final HomeActivity activity;
    final AppSettings appState;
    final AlertDialog2 dialog;

    @Override
    public void onClick(View v) {
        // The package name fills the {0} argument of the details URI template, and the intent
        // starts in a new task.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(StringUtils.format("bazaar://details?id={0}", new String[]{activity.getPackageName()})));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            // Runs only if startActivity did not throw, so when no app handles the URI the rated
            // flag stays unset and the not-installed message appears.
            appState.setAppRated();
        } catch (Exception e) {
            PlayerApp.showLongToast(StringUtils.formatResource(R.string.player_err_market_not_installed, new String[]{""}));
        }
        dialog.dismiss();
    }
}
