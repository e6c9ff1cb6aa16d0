package com.taldedor.player.activity.dialog;

import android.view.View;

/**
 * Click listener that dismisses its SubjectListDialog; that dialog uses it for the imgDismiss
 * view.
 */
class DismissClickListener2 implements View.OnClickListener {
    final SubjectListDialog dialog;

    DismissClickListener2(SubjectListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
