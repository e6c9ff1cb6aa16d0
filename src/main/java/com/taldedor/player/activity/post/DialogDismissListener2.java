/*
 * Takes a ProfileFragment but keeps no reference to it, and does nothing when the dialog is
 * dismissed.
 */
package com.taldedor.player.activity.post;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    DialogDismissListener2(ProfileFragment fragment) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
