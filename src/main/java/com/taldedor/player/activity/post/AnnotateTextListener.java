/*
 * Click handler for a detail dialog's confirm action: it stores the dialog's input as the
 * Annotate's text, marks the Annotate dirty, closes the dialog, then runs an optional callback.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.DetailDialog;
import com.taldedor.player.data_access.structure.Annotate;

class AnnotateTextListener implements View.OnClickListener {
    final Annotate annotate;
    final DetailDialog dialog;
    final Runnable callback;

    AnnotateTextListener(Annotate annotate, DetailDialog dialog, Runnable callback) {
        this.annotate = annotate;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        annotate.text = dialog.getInput();
        annotate.isDirty = true;
        dialog.dismiss();
        // The callback runs last, after the new text is stored and the dialog is closed. A null
        // callback means no follow-up.
        if (callback != null)
            callback.run();
    }
}
