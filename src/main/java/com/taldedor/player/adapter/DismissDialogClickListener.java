/*
 * Button listener that closes the AlertDialog2 it was built for; SubscriptionCallback attaches it
 * to its confirm button.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DismissDialogClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }

    DismissDialogClickListener(SubscriptionCallback callback, AlertDialog2 dialog) {
        this.dialog = dialog;
    }
}
