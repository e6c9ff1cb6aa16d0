/*
 * Click handler that dismisses the AlertDialog2 given to its constructor, whichever view is
 * clicked.
 */
package com.taldedor.player.adapter;

import android.view.View;

import com.taldedor.player.activity.dialog.AlertDialog2;

class DialogDismissListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    DialogDismissListener(PostAdapter postadapter, AlertDialog2 AlertDialog2) {
        dialog = AlertDialog2;
        
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
