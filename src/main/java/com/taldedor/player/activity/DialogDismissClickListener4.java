/*
 * Click listener that closes the BaseDialog it was built with when the bound view is tapped.
 */
package com.taldedor.player.activity;

import android.view.View;

import com.taldedor.player.activity.dialog.BaseDialog;

class DialogDismissClickListener4 implements View.OnClickListener {
    /**
     * Fixed at construction, so every click dismisses the same dialog.
     */
    final BaseDialog dialog;

    DialogDismissClickListener4(MediaPlayerActivity mediaPlayerActivity, BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
