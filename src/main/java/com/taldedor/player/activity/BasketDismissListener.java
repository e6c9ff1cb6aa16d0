/*
 * A dismiss listener whose constructor and onDismiss contain no statements, so a dismissal
 * triggers nothing further.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;

class BasketDismissListener implements DialogInterface.OnDismissListener {

    BasketDismissListener(BasketActivity activity) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
