/*
 * When clicked, marks an annotation for deletion by setting its action to DELETE and flagging it
 * dirty, closes the dialog, and then runs the callback if one was given.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.activity.dialog.DetailDialog;
import com.taldedor.player.data_access.structure.Annotate;

class DeleteAnnotateClickListener implements View.OnClickListener {
    final Annotate annotate;
    final DetailDialog dialog;
    final Runnable callback;

    DeleteAnnotateClickListener(Annotate item, DetailDialog dlg, Runnable run) {
        annotate = item;
        dialog = dlg;
        callback = run;
    }

    @Override
    public void onClick(View view) {
        annotate.action = "DELETE";
        annotate.isDirty = true;
        dialog.dismiss();
        Runnable run = callback;
        // The callback is optional. With null, the annotation is still marked and the dialog still
        // closes.
        if (run == null) {
            return;
        }
        run.run();
    }
}
