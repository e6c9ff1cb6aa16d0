/*
 * Finishes HomeActivity whenever the dialog this listener is attached to is dismissed, however the
 * dismissal happens.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;

class HomeDismissListener implements DialogInterface.OnDismissListener {
    final HomeActivity activity;

    HomeDismissListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
