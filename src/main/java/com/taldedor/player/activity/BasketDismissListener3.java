/*
 * Closes the basket activity whenever the dialog this listener is attached to is dismissed, by any
 * means.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;

class BasketDismissListener3 implements DialogInterface.OnDismissListener {
    BasketDismissListener3(BasketActivity activity) {
        this.activity = activity;
    }

    final BasketActivity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
