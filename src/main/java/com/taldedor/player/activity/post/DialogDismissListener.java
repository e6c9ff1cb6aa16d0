/*
 * When the activation success dialog closes, returns to HomeActivity, started from the
 * registration fragment's activity.
 */
package com.taldedor.player.activity.post;

import android.content.DialogInterface;
import android.content.Intent;

import com.taldedor.player.activity.HomeActivity;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final ActivationCallback owner;

    DialogDismissListener(ActivationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent(owner.owner.activity, HomeActivity.class);
        // CLEAR_TOP removes activities above an existing HomeActivity in the task instead of
        // stacking a new copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.owner.activity.startActivity(intent);
        dialog.dismiss();
    }
}
