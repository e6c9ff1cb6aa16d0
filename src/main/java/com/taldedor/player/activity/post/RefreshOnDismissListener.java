/*
 * Reloads the ProfileFragment's credit each time the dialog it is attached to is dismissed,
 * however the dismissal happened.
 */
package com.taldedor.player.activity.post;

import android.content.DialogInterface;

class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    final ProfileFragment owner;

    RefreshOnDismissListener(ProfileFragment t) {
        owner = t;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // refresh credit
        owner.loadCredit();
    }
}
