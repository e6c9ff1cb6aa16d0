/*
 * Click listener that only dismisses the given alert dialog; FileDialog uses it for its
 * unreadable-folder error.
 */
package com.taldedor.player.activity.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    DismissClickListener(FileDialog fileDialog, AlertDialog2 dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
