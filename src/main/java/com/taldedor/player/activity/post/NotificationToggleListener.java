/*
 * Sends the opposite of the current notification setting for the user's chat and closes the dialog
 * at once, without waiting for the reply; NotificationStateCallback updates the user only on
 * success.
 */
package com.taldedor.player.activity.post;

import app.util.ApiUtils;

import android.view.View;

import com.taldedor.player.activity.dialog.MoreDialog;

class NotificationToggleListener implements View.OnClickListener {

    final OwnerFragment fragment;
    final boolean notificationEnabled;
    final MoreDialog dialog;

    NotificationToggleListener(OwnerFragment fragment, boolean notificationEnabled, MoreDialog dialog) {
        this.fragment = fragment;
        this.notificationEnabled = notificationEnabled;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ApiUtils.setChatNotification(fragment.getActivity(), fragment.user.userCahtId, !notificationEnabled, new NotificationStateCallback(this));
        dialog.dismiss();
    }

}
